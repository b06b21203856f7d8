/*
 * Runs on the UI thread once SDK init succeeds and passes the ids kept in the ApiInitCallback on
 * to the adapter's loadAd.
 */
package com.jh.mediation.adapters;

class ApiLoadAdRunnable implements Runnable {

    final ApiInitCallback callback;

    ApiLoadAdRunnable(ApiInitCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ApiInterstitialAdapter adapter = callback.adapter;
        adapter.loadAd(callback.apiId, callback.placementId, callback.appId);
    }
}
