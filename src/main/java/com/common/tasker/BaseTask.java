package com.common.tasker;

/**
 * One step of a start sequence run by {@link TaskerDispatcher}. A task that starts work it must
 * wait for returns true from waitForNotifyFinish() and calls notifyWaitFinish() when that work is
 * over; the dispatcher starts the next task only then.
 */
public abstract class BaseTask implements Runnable {
    protected final String mName = getClass().getSimpleName();
    private Runnable onFinish;

    void setOnFinish(Runnable onFinish) {
        this.onFinish = onFinish;
    }

    /**
     * By default the task counts as done as soon as run() returns.
     */
    protected boolean waitForNotifyFinish() {
        return false;
    }

    /** Tells the dispatcher that a waiting task is done; later calls do nothing. */
    protected void notifyWaitFinish() {
        // Cleared before running, so a second call, or one made from inside next, cannot start the
        // rest of the sequence twice.
        Runnable next = onFinish;
        onFinish = null;
        if (next != null) {
            next.run();
        }
    }
}
