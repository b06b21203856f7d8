package com.common.common.utils;

/**
 * Start-time marks, kept in {@link DurationTracker}.
 */
public class yd {
    private static final yd INSTANCE = new yd();

    public static yd ywrX() {
        return INSTANCE;
    }

    /** Stores a time under the key. */
    public void UoC(String key, long time) {
        DurationTracker.getInstance().putTimestamp(key, time);
    }

    /** The time stored under the key, or 0. */
    public long eekXX(String key) {
        return DurationTracker.getInstance().getTimestamp(key);
    }
}
