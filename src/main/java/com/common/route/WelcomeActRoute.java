package com.common.route;

/**
 * Joins the launch task that waits for the splash (com.common.tasks.WelcomeHelperTask) and the
 * splash's end (finishSplash). No splash screen runs in the game screen, so startSplashTask ends at
 * once with success.
 */
public class WelcomeActRoute {
    private static final WelcomeActRoute instance = new WelcomeActRoute();

    private WelcomeActCompleteInterface splashCallback;

    public static WelcomeActRoute getInstance() {
        return instance;
    }

    public synchronized void setSplashCallback(WelcomeActCompleteInterface callback) {
        splashCallback = callback;
    }

    public void startSplashTask() {
        finishSplash(true);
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
