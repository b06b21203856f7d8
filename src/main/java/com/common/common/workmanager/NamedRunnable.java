/*
 * Wraps a task so the worker running it is renamed to a fixed prefix plus the task name before
 * execute() runs; "play_message" gives "cmwm-play_message". run is final, so every subclass gets
 * the rename, and the name stays on the thread afterwards.
 */
package com.common.common.workmanager;

import androidx.annotation.NonNull;

/**
 * NamedRunnable为具名任务，执行时以任务名称命名当前线程
 *
 * 使用样例
 * <pre>
 * {@code
 *      NamedRunnable runnalbe = new NamedRunnable("play_message") {
 *          protected void execute() {
 *              //处理播放消息的任务
 *          }
 *      };
 * }
 *</pre>
 *
 */
public abstract class NamedRunnable implements Runnable {
    public static final String THREAD_PREFIX = "cmwm-";
    private final String runnableName;

    public NamedRunnable(@NonNull String name) {
        runnableName = THREAD_PREFIX + name;
    }

    public String getRunnableName() {
        return runnableName;
    }

    @Override
    public final void run() {
        Thread.currentThread().setName(runnableName);
        execute();
    }

    /**
     * 执行任务
     */
    protected abstract void execute();
}
