package com.common.common.utils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Named timestamps: when something started, and how long ago that was.
 */
public class DurationTracker {
    private static final DurationTracker INSTANCE = new DurationTracker();
    /**
     * This is a concurrent map because the one shared instance is marked and read from any thread.
     */
    private final ConcurrentHashMap<String, Long> timestamps = new ConcurrentHashMap<>();

    public static DurationTracker getInstance() {
        return INSTANCE;
    }

    public void putTimestamp(String key, long time) {
        timestamps.put(key, time);
    }

    /** The stored timestamp, or 0 when none is stored. */
    public long getTimestamp(String key) {
        Long t = timestamps.get(key);
        // A stored timestamp of 0 cannot be told apart from no timestamp.
        return t == null ? 0 : t;
    }

    /** Milliseconds since the stored timestamp, or null when none is stored. */
    public Long getElapsed(String key) {
        Long t = timestamps.get(key);
        // This uses wall-clock time, so a clock change between the mark and the read shifts the
        // result and can make it negative.
        return t == null ? null : System.currentTimeMillis() - t;
    }

    public void markStart(String tag) {
        putTimestamp(tag, System.currentTimeMillis());
    }

    /** Writes the time since markStart(tag) to the log and forgets the mark. */
    public void stopAndReport(String tag) {
        Long elapsed = getElapsed(tag);
        // The mark is removed even when nothing is logged, so a second stopAndReport for the same
        // tag logs nothing.
        timestamps.remove(tag);
        if (elapsed != null) {
            LogUtil.log("COM-DurationTracker", tag + " duration:" + elapsed + "ms");
        }
    }
}
