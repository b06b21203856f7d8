/*
 * Runnable that calls the splash adapter's loadSplash with the callback's ad unit id, once the SDK
 * is ready.
 */
package com.jh.mediation.adapters;

class SplashLoadRunnable implements Runnable {
    final SplashSdkInitCallback callback;
    SplashLoadRunnable(SplashSdkInitCallback callback) {
        this.callback = callback;
    }
    @Override
    public void run() {
        callback.adapter.loadSplash(callback.adUnitId);
    }
}
