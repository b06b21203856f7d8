/*
 * Owns three shared executors behind one lazily created instance and routes NamedRunnable tasks to
 * them. The bounded pool's rejected tasks spill into the cached pool, and the cached pool's
 * rejected tasks run on the submitting thread. Every getter and execute method synchronizes on the
 * manager, so each pool is built once and submissions are serialized.
 */
package com.common.common.workmanager;

import androidx.annotation.NonNull;

import sampling.log.SamplingLogger;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * SDK不保证线程池的稳定性，若需要提交任务的，请尽量使用{@link WorkManagerExecutors#executeCached(NamedRunnable)}
 * 接口，并且提交任务内部捕获所有异常，避免线程失活
 *
 */
class ExecutorManager {
    private static volatile ExecutorManager instance;
    private MonitoredThreadPoolExecutor boundedPool;
    private MonitoredThreadPoolExecutor cachedPool;
    private ExecutorService singlePool;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see only a fully
     * constructed instance.
     */
    static ExecutorManager getInstance() {
        if (instance == null) {
            synchronized (WorkManagerExecutors.class) {
                if (instance == null) {
                    instance = new ExecutorManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取线程池，首次调用时创建
     *
     * @return 返回线程池
     */
    synchronized MonitoredThreadPoolExecutor getBoundedPool() {
        if (boundedPool == null) {
            int cpuCount = Runtime.getRuntime().availableProcessors();
            // Tasks fill cpuCount core threads, then queue up to 20, then add threads up to 64;
            // with every task long-running, the 85th one (64 running plus 20 queued) is rejected.
            boundedPool = new MonitoredThreadPoolExecutor(cpuCount, 64, 30, TimeUnit.SECONDS,
                    new ArrayBlockingQueue<>(20), new NamedThreadFactory(), new RejectedExecutionHandler() {
                @Override
                public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                    // Rejected work moves to the cached pool, re-entering this manager's lock,
                    // unless the bounded pool is shut down, in which case the task is dropped.
                    if (!executor.isShutdown()) {
                        getCachedPool().execute(r);
                    }
                }
            });
        }
        return boundedPool;
    }

    synchronized void executeBounded(@NonNull NamedRunnable runnable) {
        getBoundedPool().execute(runnable);
    }

    synchronized MonitoredThreadPoolExecutor getCachedPool() {
        if (cachedPool == null) {
            // With zero core threads and a SynchronousQueue, each task goes straight to an idle or
            // new thread, idle threads exit after 30 ms, and tasks beyond 400 busy threads are
            // rejected.
            cachedPool = new MonitoredThreadPoolExecutor(0, 400, 30, TimeUnit.MILLISECONDS,
                    new SynchronousQueue<>(), new NamedThreadFactory(), new RejectedExecutionHandler() {
                @Override
                public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                    if (!executor.isShutdown()) {
                        // The queue is always empty here, so poll removes nothing; the task then
                        // runs on the submitting thread.
                        executor.getQueue().poll();
                        // The caller still holds the manager's lock from executeCached here, so
                        // other submissions wait until this task finishes.
                        r.run();
                        if (r instanceof NamedRunnable) {
                            SamplingLogger.log("rejectedExecution----name:" +((NamedRunnable) r).getRunnableName());
                        }
                    }
                }
            });
        }
        return cachedPool;
    }

    synchronized void executeCached(@NonNull NamedRunnable runnable) {
        getCachedPool().execute(runnable);
    }

    synchronized void executeSingle(@NonNull NamedRunnable runnable) {
        // Built on first use; all these tasks share one thread and run in submission order.
        if (singlePool == null) {
            singlePool = WorkManagerExecutors.newSingleExecutor("single");
        }
        singlePool.execute(runnable);
    }
}
