/*
 * Static entry points over the shared pools: the execute and run methods forward to the
 * ExecutorManager singleton, and getExecutor and runTask are aliases for the cached pool.
 * newScheduledExecutor and newSingleExecutor instead build a fresh one-thread executor on each
 * call, which the caller owns and must shut down, with its thread named by the given name.
 */
package com.common.common.workmanager;

import androidx.annotation.NonNull;

import sampling.log.LogListener;
import sampling.log.SamplingLogger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 定义WorkManager工具集，不建议用户自行创建线程池
 *
 */
public class WorkManagerExecutors {
    /**
     * 获取动态线程池，请尽量使用{@link #executeCached(NamedRunnable)}接口提交任务
     *
     * @return 返回共享的线程池
     */
    public static MonitoredThreadPoolExecutor getCachedPool() {
        return ExecutorManager.getInstance().getCachedPool();
    }

    /**
     * 指定名称，创建单线程的定时任务线程池
     *
     * @param name 线程池的名称
     * @return 返回单线程的定时任务线程池
     */
    public static ScheduledExecutorService newScheduledExecutor(String name) {
        // The thread takes the given name as is; a null or empty name falls back to cmwm-N counter
        // names.
        return Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory(name));
    }

    /**
     * 提交线程池任务，该线程池为共享线程池，核心线程数为CPU核数，最多64个线程
     *
     * @param runnable 待执行的任务
     */
    public static void executeBounded(@NonNull NamedRunnable runnable) {
        // Work beyond the bounded pool's capacity spills into the cached pool, and from there onto
        // the calling thread.
        ExecutorManager.getInstance().executeBounded(runnable);
    }

    /**
     * 指定名称，创建单线程的线程池
     *
     * @param name 线程池的名称
     * @return 返回单线程的处理线程池
     */
    public static ExecutorService newSingleExecutor(String name) {
        return Executors.newSingleThreadExecutor(new NamedThreadFactory(name));
    }

    /**
     * 配置采样监控
     */
    public static void configureMonitor(boolean enabled, String logTag, LogListener listener) {
        // Settings are handed to SamplingLogger, whose sampled and enabled flags gate task timing
        // and uncaught-exception reporting.
        SamplingLogger.init(enabled, logTag, listener);
    }

    /**
     * 推荐使用的线程池提交接口，任务由线程池{@link WorkManagerExecutors#getCachedPool()}执行
     * 推荐使用场景如下：
     * 短时间的任务可以采用此线程池
     * 简单任务
     * 无关业务（自身业务不要依赖提交任务结果）的异步执行切换
     *
     * @param runnable 待执行的任务
     */
    public static void executeCached(@NonNull NamedRunnable runnable) {
        ExecutorManager.getInstance().executeCached(runnable);
    }

    /**
     * 共享线程池，同{@link #getCachedPool()}
     */
    public static ExecutorService getExecutor() {
        return getCachedPool();
    }

    /**
     * 提交任务到共享线程池，同{@link #executeCached(NamedRunnable)}
     */
    public static void runTask(@NonNull NamedRunnable runnable) {
        executeCached(runnable);
    }

    /**
     * 提交任务到共享的单线程池，任务按提交顺序逐个执行
     */
    public static void runSingleTask(@NonNull NamedRunnable runnable) {
        // One lazily created thread is shared by every caller, so a long task delays all later
        // ones.
        ExecutorManager.getInstance().executeSingle(runnable);
    }
}
