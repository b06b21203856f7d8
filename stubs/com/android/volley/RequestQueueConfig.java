// Stand-in for a part of the modified Volley the app was built with: the settings of a queue made
// by VolleySingleton.newRequestQueue(Context, RequestQueueConfig).
package com.android.volley;

public class RequestQueueConfig {
    int threadPoolSize = 4;
    volatile ThreadPriorityEnum threadPriority;

    public void setThreadPoolSize(int threadPoolSize) {
        this.threadPoolSize = threadPoolSize;
    }

    /** Applies to the queue's network threads from their next request on. */
    public void setThreadPriority(ThreadPriorityEnum threadPriority) {
        this.threadPriority = threadPriority;
    }
}
