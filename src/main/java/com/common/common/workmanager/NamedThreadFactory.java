/*
 * Creates threads named either by a fixed prefix or, when none is given, by a counter, and gives
 * each one a handler that prints and may report uncaught exceptions.
 */
package com.common.common.workmanager;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import sampling.log.SamplingLogger;

import java.util.HashMap;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class NamedThreadFactory implements ThreadFactory {
    private AtomicInteger threadCounter;
    private String namePrefix;
    private Thread.UncaughtExceptionHandler exceptionHandler = (t, e) -> handleUncaught(t, e);
    
    public NamedThreadFactory() {
        this(null);
    }
    
    public NamedThreadFactory(String prefix) {
        //未指定名称时使用自增序号命名线程
        if (TextUtils.isEmpty(prefix)) {
            // A null or empty prefix switches to counter naming, so threads become cmwm-0, cmwm-1
            // and so on.
            threadCounter = new AtomicInteger(0);
        }
        namePrefix = prefix;
    }
    
    private void handleUncaught(Thread t, Throwable e) {
        // Reports only while sampling is on and enabled is off; when enabled is on, the error is
        // rethrown instead.
        if (!SamplingLogger.enabled && SamplingLogger.sampled) {
            HashMap report = new HashMap<>(1);
            report.put("exception", namePrefix + " catch exception: " + e.getMessage());
            SamplingLogger.reportEvent(report);
        }
        e.printStackTrace();
        if (SamplingLogger.enabled) {
            throw new RuntimeException(e.getMessage());
        }
    }

    @Override
    public Thread newThread(@NonNull Runnable r) {
        if (null != threadCounter) {
            // namePrefix is overwritten with each counter name, so handleUncaught reports the most
            // recently created thread's name.
            namePrefix = "cmwm-" + threadCounter.getAndIncrement();
        }
        Thread result = new Thread(null, r, namePrefix, 0);
        result.setUncaughtExceptionHandler(exceptionHandler);
        return result;
    }
}
