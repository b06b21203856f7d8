/*
 * Delivers events on the thread of the given Looper by sending messages to itself. enqueue adds a
 * post and sends a message only when none is pending or running. handleMessage drains the queue
 * until it is empty or maxMillisInLoop has elapsed, then sends a new message and returns, so a
 * long queue does not hold the looper in one message.
 */
package eventbus;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import org.greenrobot.eventbus.EventBusException;

public class HandlerPoster extends Handler implements Poster {

    private final PendingPostQueue queue;
    private final int maxMillisInLoop;
    private final AdManager eventBus;

    /**
     * Guarded by this object's lock in enqueue and in the empty-queue recheck. True while a
     * message is pending or being handled.
     */
    private boolean handlerActive;

    public HandlerPoster(AdManager eventBus, Looper looper, int maxMillisInLoop) {
        super(looper);
        this.eventBus = eventBus;
        this.maxMillisInLoop = maxMillisInLoop;
        queue = new PendingPostQueue();
    }

    @Override
    public void enqueue(Subscription subscription, Object event) {
        PendingPost pendingPost = PendingPost.obtainPendingPost(subscription, event);
        synchronized (this) {
            queue.enqueue(pendingPost);
            if (!handlerActive) {
                handlerActive = true;
                // Failing to send throws right away, while handlerActive stays true.
                if (!sendMessage(obtainMessage())) {
                    throw new EventBusException("Could not send handler message");
                }
            }
        }
    }

    @Override
    public void handleMessage(Message message) {
        boolean rescheduled = false;
        try {
            long started = SystemClock.uptimeMillis();
            while (true) {
                PendingPost pendingPost = queue.poll();
                if (pendingPost == null) {
                    synchronized (this) {
                        // Check again, this time in synchronized
                        pendingPost = queue.poll();
                        if (pendingPost == null) {
                            handlerActive = false;
                            return;
                        }
                    }
                }
                eventBus.invokeSubscriber(pendingPost);
                long timeInMethod = SystemClock.uptimeMillis() - started;
                // For example, with maxMillisInLoop 10 and posts taking 4 ms each, elapsed time
                // reaches 12 after the third post, so the handler sends a new message and returns.
                if (timeInMethod >= maxMillisInLoop) {
                    if (!sendMessage(obtainMessage())) {
                        throw new EventBusException("Could not send handler message");
                    }
                    rescheduled = true;
                    return;
                }
            }
        } finally {
            // Stays true only when a message was resent. A subscriber exception leaves it false,
            // so the next enqueue sends a new message.
            handlerActive = rescheduled;
        }
    }
}
