package onlinetime;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.common.common.AppStateListener;
import com.common.common.UserAppHelper;
import com.common.common.utils.ActivityLifecycleTracker;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.analytics.OnlineTimeStore;

/**
 * Counts the time the app is in front: every minute in front it adds the minute to the
 * {@link OnlineTimeStore} and tells its callbacks, on the main looper.
 */
public class OnlineTimeHub implements AppStateListener {
    static final int TICK_SECONDS = 60;
    private static volatile OnlineTimeHub instance;

    private final List<TimeCallback> callbacks = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Each tick adds a whole TICK_SECONDS. A part minute before going to the back is never
            // added to the store.
            long total = OnlineTimeStore.getInstance().addOnlineTime(TICK_SECONDS);
            for (TimeCallback callback : callbacks) {
                callback.onOnlineTime(total, TICK_SECONDS);
            }
            // The tick posts itself again, one per minute while in front. removeCallbacks in
            // onAppEnterBackground ends the chain.
            handler.postDelayed(this, TICK_SECONDS * 1000L);
        }
    };
    private boolean inFront;
    /** elapsedRealtime when the app came to the front. */
    private long frontSince;
    /** Milliseconds in front in this run before frontSince. */
    private long frontBefore;

    /**
     * The hub, which follows the app's activities from its first call.
     */
    public static OnlineTimeHub getInstance() {
        if (instance == null) {
            synchronized (OnlineTimeHub.class) {
                if (instance == null) {
                    // The hub is fully set up, with its listener added and its foreground state
                    // caught up, before instance makes it visible to other threads.
                    OnlineTimeHub hub = new OnlineTimeHub();
                    ActivityLifecycleTracker tracker = ActivityLifecycleTracker.getInstance(UserAppHelper.getApplication());
                    tracker.addListener(hub);
                    // If the app is already in front, counting starts now rather than at the next
                    // foreground event.
                    if (!tracker.isInBackground()) {
                        hub.onAppEnterForeground();
                    }
                    instance = hub;
                }
            }
        }
        return instance;
    }

    public void addCallback(TimeCallback callback) {
        callbacks.add(callback);
    }

    public void addListener(TimeCallback callback) {
        addCallback(callback);
    }

    /**
     * Milliseconds the app has been in front in this run.
     */
    public synchronized long getActiveDuration() {
        // For example, 90 s in front, then the back, then 30 s in front so far gives 120000.
        return frontBefore + (inFront ? SystemClock.elapsedRealtime() - frontSince : 0);
    }

    @Override
    public synchronized void onAppEnterForeground() {
        // The guard keeps a repeated foreground call from starting a second tick chain or
        // resetting frontSince.
        if (!inFront) {
            inFront = true;
            frontSince = SystemClock.elapsedRealtime();
            // The first tick comes a full minute after reaching the front, and the minute starts
            // over on every return.
            handler.postDelayed(tick, TICK_SECONDS * 1000L);
        }
    }

    @Override
    public synchronized void onAppEnterBackground() {
        if (inFront) {
            inFront = false;
            frontBefore += SystemClock.elapsedRealtime() - frontSince;
            handler.removeCallbacks(tick);
        }
    }
}
