/*
 * Hands SDK initialisation results back to ApiInterstitialAdapter. It holds the api id, placement
 * id and app id the adapter resolved. On success it posts an ApiLoadAdRunnable to the adapter's
 * Activity UI thread, which then calls loadAd; a failure is only logged.
 */
package com.jh.mediation.adapters;

import android.app.Activity;

class ApiInitCallback implements ApplovinBaseInitManager.SdkInitCallback {

    final ApiInterstitialAdapter adapter;
    final int apiId;
    final String placementId;
    final String appId;

    ApiInitCallback(ApiInterstitialAdapter interstitialAdapter, int apiId, String placementId, String appId) {
        adapter = interstitialAdapter;
        this.apiId = apiId;
        this.placementId = placementId;
        this.appId = appId;
    }

    @Override
    public void onInitSucceed(Object o) {
        // init success.
        adapter.log(" onInitSucceed ");
        ((Activity) adapter.ctx).runOnUiThread(new ApiLoadAdRunnable(this));
    }

    @Override
    public void onInitFail(Object o) {
        // init fail.
        adapter.log(" onInitFail ");
    }
}
