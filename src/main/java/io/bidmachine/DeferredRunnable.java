package io.bidmachine;

import io.bidmachine.RequestDispatcher.DispatchQueue.Dispatcher;
import io.bidmachine.internal.utils.LogSafeRunnable;

/**
 * Runnable that passes the given kind on to its dispatcher when run.
 */
public final class DeferredRunnable implements LogSafeRunnable {

    /**
     * Both fields are final and set once, so each run forwards the same pair that was captured at
     * construction.
     */
    public final Dispatcher target;
    public final int kind;

    public DeferredRunnable(Dispatcher target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onRun() {
        Dispatcher.dispatch(target, kind);
    }

}
