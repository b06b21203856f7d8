package com.common.common.utils;

/**
 * Start-time marks, kept in {@link DurationTracker}.
 */
public class StartTimes {
    private static final StartTimes INSTANCE = new StartTimes();

    public static StartTimes getInstance() {
        return INSTANCE;
    }

    /** Stores a time under the key. */
    public void put(String key, long time) {
        DurationTracker.getInstance().putTimestamp(key, time);
    }

    /** The time stored under the key, or 0. */
    public long get(String key) {
        // Marks go to DurationTracker, so keys put here share one key space with marks stored
        // there directly.
        return DurationTracker.getInstance().getTimestamp(key);
    }
}
