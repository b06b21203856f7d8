// Stand-in for a part of the modified Volley the app was built with: the priority of a queue's
// network threads (see RequestQueueConfig).
package com.android.volley;

import android.os.Process;

public enum ThreadPriorityEnum {
    /** A little above Volley's usual background priority. */
    SLIGHT_HIGH(Process.THREAD_PRIORITY_BACKGROUND + Process.THREAD_PRIORITY_MORE_FAVORABLE);

    final int priority;

    ThreadPriorityEnum(int priority) {
        this.priority = priority;
    }
}
