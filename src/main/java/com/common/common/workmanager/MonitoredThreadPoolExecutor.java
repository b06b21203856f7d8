package com.common.common.workmanager;

import sampling.log.SamplingLogger;

import com.common.common.workmanager.monitor.ThreadInfoBean;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 在采样开启时统计任务执行耗时的线程池
 */
public class MonitoredThreadPoolExecutor extends ThreadPoolExecutor {

    /**
     * Shared by all worker threads, not per thread; with several tasks running at once, one task's
     * timing and name can overwrite another's.
     */
    private long startTime = 0L;
    private String currentName = null;
    private ArrayList<ThreadInfoBean> threadInfos;

    public MonitoredThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit timeUnit,
                                       BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, timeUnit, workQueue, threadFactory, handler);
    }

    /**
     * The pools are process-wide singletons, so shutdown is ignored to keep one caller from
     * stopping work for everyone.
     */
    @Override
    @Deprecated
    public void shutdown() {
        //空实现，共享线程池不会被关闭
    }

    @Override
    @Deprecated
    protected void terminated() {
        //空实现
    }

    @Override
    //在线程执行之后做统计时间
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        if (!SamplingLogger.sampled) {
            return;
        }
        // startTime is zero when sampling turned on mid-task, so beforeExecute never stamped this
        // run and it is skipped.
        if (0 != startTime) {
            // Locking on threadInfos throws NullPointerException if it is still null, so the null
            // check further down never protects this lock.
            synchronized (threadInfos) {
                //距采样开始的时间
                long timeFromSample = System.currentTimeMillis() - SamplingLogger.sampleTime;
                long runTime = System.currentTimeMillis() - startTime;
                ThreadInfoBean threadInfo = new ThreadInfoBean(currentName, timeFromSample, runTime);
                if (null != threadInfos) {
                    threadInfos.add(threadInfo);
                }
            }
        }
        // Reset so the next task on any thread does not reuse a stale start time or name.
        startTime = 0;
        currentName = null;
    }

    @Override
    //在线程执行之前做统计
    protected void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
        if (!SamplingLogger.sampled) {
            return;
        }
        if (null == threadInfos) {
            threadInfos = new ArrayList<>();
        }

        startTime = System.currentTimeMillis();
        if (r instanceof NamedRunnable) {
            currentName = ((NamedRunnable) r).getRunnableName();
        } else {
            currentName = r.toString();
        }
    }
}
