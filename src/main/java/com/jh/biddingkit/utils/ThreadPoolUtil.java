package com.jh.biddingkit.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs short background jobs (the bid notices) off the calling thread, on one shared pool. */
public class ThreadPoolUtil {
    /**
     * A cached pool reuses idle threads and gives each job a new thread when none is idle, with no
     * cap on the count.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static void runOnThreadPool(Runnable runnable) {
        POOL.execute(runnable);
    }
}
