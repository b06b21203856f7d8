package com.common.common;

import com.common.common.utils.DurationTracker;

/**
 * Start timing marks.
 */
public class EEQOt {

    public static class ywrX {
        /** Marks the start of the named step now. */
        public static void ywrX(String tag) {
            DurationTracker.getInstance().markStart(tag);
        }
    }
}
