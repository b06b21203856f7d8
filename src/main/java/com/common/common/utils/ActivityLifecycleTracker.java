package com.common.common.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.common.common.AppStateListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the app's activities: the stack of live ones, the current one, and whether the app is
 * in the background; tells listeners when the app goes to the background or comes back.
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    private static volatile ActivityLifecycleTracker instance;

    /**
     * Kept in creation order, so the last entry is the current activity. Copy-on-write lets
     * readers iterate while callbacks change the list.
     */
    private final List<Activity> activityStack = new CopyOnWriteArrayList<>();
    private final List<AppStateListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Counts activities between started and stopped, and 0 means background. Only lifecycle
     * callbacks change it, and they run on the main thread.
     */
    private int startedCount;

    /** The tracker; made and registered with the application on the first call. */
    public static ActivityLifecycleTracker getInstance(Context context) {
        if (instance == null) {
            synchronized (ActivityLifecycleTracker.class) {
                if (instance == null) {
                    // Registered before it is published, so no caller gets an instance that misses
                    // callbacks.
                    ActivityLifecycleTracker tracker = new ActivityLifecycleTracker();
                    ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(tracker);
                    instance = tracker;
                }
            }
        }
        return instance;
    }

    public List<Activity> getActivityStack() {
        // Returns a copy, so callers can't change the tracked stack.
        return new ArrayList<>(activityStack);
    }

    public Activity getCurrentActivity() {
        int n = activityStack.size();
        return n == 0 ? null : activityStack.get(n - 1);
    }

    public boolean isActivityRunning() {
        return startedCount > 0;
    }

    public boolean isInBackground() {
        // Also true before any activity has started.
        return startedCount == 0;
    }

    public void addListener(AppStateListener listener) {
        listeners.add(listener);
    }

    public void removeListener(AppStateListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityStack.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Only the step from 0 to 1 counts as returning to the foreground. Example: A opens B, and
        // B starts (2) before A stops (1), so no background event fires.
        if (startedCount++ == 0) {
            for (AppStateListener l : listeners) {
                l.onAppEnterForeground();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps a stop without a matching start from driving the count below 0.
        if (startedCount > 0 && --startedCount == 0) {
            for (AppStateListener l : listeners) {
                l.onAppEnterBackground();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The activity is removed wherever it sits in the stack, not only from the top.
        activityStack.remove(activity);
    }
}
