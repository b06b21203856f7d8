/*
 * Delivers events on background executor threads through one runnable that drains a shared queue.
 * enqueue submits this runnable only when it is not already queued. run waits up to one second per
 * poll. On an empty poll it rechecks under the lock before clearing queued, so a concurrently
 * enqueued event is either found by the recheck or triggers a fresh submission.
 */
package eventbus;

import java.util.logging.Level;

/**
 * Posts events in background.
 * 
 */
final class AsyncPoster implements Runnable, Poster {

    private final PendingPostQueue queue;
    private final AdManager eventBus;

    private volatile boolean queued;

    AsyncPoster(AdManager eventBus) {
        this.eventBus = eventBus;
        queue = new PendingPostQueue();
    }

    @Override
    public void enqueue(Subscription subscription, Object event) {
	    PendingPost pendingPost = PendingPost.obtainPendingPost(subscription, event);
        synchronized (this) {
            queue.enqueue(pendingPost);
            if (!queued) {
                queued = true;
                eventBus.getBackgroundExecutor().execute(this);
            }
        }
    }

    @Override
    public void run() {
        try {
            try {
                while (true) {
	                PendingPost pendingPost = queue.poll(1000);
                    if (pendingPost == null) {
                        synchronized (this) {
                            // Check again, this time in synchronized
                            pendingPost = queue.poll();
                            if (pendingPost == null) {
                                queued = false;
                                return;
                            }
                        }
                    }
                    eventBus.invokeSubscriber(pendingPost);
                }
            } catch (InterruptedException e) {
                eventBus.getLogger().log(Level.WARNING, Thread.currentThread().getName() + " was interruppted", e);
            }
        } finally {
            queued = false;
        }
    }

}
