/*
 * Runnable that calls the interstitial adapter's load with the callback's ad unit id, once the SDK
 * is ready.
 */
package com.jh.mediation.adapters;

class InterInitLoadRunnable implements Runnable {
    final InterSdkInitCallback callback;
    InterInitLoadRunnable(InterSdkInitCallback callback) {
        this.callback = callback;
    }
    @Override
    public void run() {
        callback.adapter.load(callback.adUnitId);
    }
}
