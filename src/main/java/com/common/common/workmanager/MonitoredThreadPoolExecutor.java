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
     * Per worker thread, so tasks running at once keep their own timing and name.
     */
    private final ThreadLocal<Long> startTime = new ThreadLocal<>();
    private final ThreadLocal<String> currentName = new ThreadLocal<>();
    private final ArrayList<ThreadInfoBean> threadInfos = new ArrayList<>();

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
        // startTime is unset when sampling turned on mid-task, so beforeExecute never stamped this
        // run and it is skipped.
        Long start = startTime.get();
        if (null != start) {
            synchronized (threadInfos) {
                //距采样开始的时间
                long timeFromSample = System.currentTimeMillis() - SamplingLogger.sampleTime;
                long runTime = System.currentTimeMillis() - start;
                threadInfos.add(new ThreadInfoBean(currentName.get(), timeFromSample, runTime));
            }
        }
        // Reset so the next task on this thread does not reuse a stale start time or name.
        startTime.remove();
        currentName.remove();
    }

    @Override
    //在线程执行之前做统计
    protected void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
        if (!SamplingLogger.sampled) {
            return;
        }
        startTime.set(System.currentTimeMillis());
        if (r instanceof NamedRunnable) {
            currentName.set(((NamedRunnable) r).getRunnableName());
        } else {
            currentName.set(r.toString());
        }
    }
}
