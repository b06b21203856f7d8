package com.common.common;

import com.common.common.utils.DurationTracker;

/**
 * Start timing marks.
 */
public class Timing {

    public static class Start {
        /** Marks the start of the named step now. */
        public static void mark(String tag) {
            // The tag is the key under which DurationTracker keeps this start.
            DurationTracker.getInstance().markStart(tag);
        }
    }
}
