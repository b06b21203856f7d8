package com.common.route;

/**
 * Joins the launch task that waits for the splash (com.common.tasks.WelcomeHelperTask) and the
 * welcome screen that shows it. The welcome screen hands in how its splash starts and reports the
 * end with finishSplash; with no splash handed in, startSplashTask ends at once with success.
 */
public class WelcomeActRoute {
    private static final WelcomeActRoute instance = new WelcomeActRoute();

    private WelcomeActCompleteInterface splashCallback;
    private Runnable splashTask;

    public static WelcomeActRoute getInstance() {
        return instance;
    }

    public synchronized void setSplashCallback(WelcomeActCompleteInterface callback) {
        splashCallback = callback;
    }

    public synchronized void setSplashTask(Runnable task) {
        splashTask = task;
    }

    public void startSplashTask() {
        Runnable task;
        synchronized (this) {
            task = splashTask;
        }
        if (task != null) {
            task.run();
        } else {
            finishSplash(true);
        }
    }

    /**
     * Tells the waiting task once that the splash is over.
     */
    public void finishSplash(boolean success) {
        WelcomeActCompleteInterface callback;
        synchronized (this) {
            callback = splashCallback;
            splashCallback = null;
        }
        if (callback == null) {
            return;
        }
        if (success) {
            callback.onSuccess();
        } else {
            callback.onFail();
        }
    }

    public interface WelcomeActCompleteInterface {
        void onFail();

        void onSuccess();
    }
}
