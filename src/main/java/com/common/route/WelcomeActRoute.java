package com.common.route;

/**
 * Joins the launcher's splash and those that wait for its end: the launcher, which goes on to the
 * game screen, and the game screen's launch task (com.common.tasks.WelcomeHelperTask). The ads
 * (com.jh.sdk.SdkManager) start the splash (startSplash) when the launcher requests one, and end it
 * (finishSplash) when it has closed or failed; with no splash running, startSplashTask ends at once
 * with the last splash's result.
 */
public class WelcomeActRoute {
    private static final WelcomeActRoute instance = new WelcomeActRoute();

    private WelcomeActCompleteInterface splashCallback;
    private boolean splashRunning;
    /**
     * Starts true, so startSplashTask with no splash ever started reports success.
     */
    private boolean splashSuccess = true;

    public static WelcomeActRoute getInstance() {
        return instance;
    }

    public synchronized void setSplashCallback(WelcomeActCompleteInterface callback) {
        splashCallback = callback;
    }

    /** The launcher has requested a splash: the waiting ones wait for its end. */
    public synchronized void startSplash() {
        splashRunning = true;
    }

    public void startSplashTask() {
        boolean success;
        synchronized (this) {
            // While a splash runs, this returns at once; finishSplash tells the callback later.
            if (splashRunning) {
                return;
            }
            success = splashSuccess;
        }
        // Called outside the lock, so the callback never runs while the lock is held.
        finishSplash(success);
    }

    /**
     * The splash is over: tells the waiting one once.
     */
    public void finishSplash(boolean success) {
        WelcomeActCompleteInterface callback;
        synchronized (this) {
            splashRunning = false;
            splashSuccess = success;
            callback = splashCallback;
            // Cleared so each callback is told at most once, even if finishSplash is called again.
            splashCallback = null;
        }
        // With no callback set, the result is still kept for a later startSplashTask.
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
