/*
 * Receives the SDK init result for one app-open request. On success it posts a SplashLoadRunnable
 * to the adapter's Activity UI thread unless the context is null or finishing. On failure it only
 * logs and sends no request-failure notification.
 */
package com.jh.mediation.adapters;

import android.app.Activity;

class SplashSdkInitCallback implements ApplovinBaseInitManager.SdkInitCallback {
    final YandexHotSplashAdapter adapter;
    final String adUnitId;

    SplashSdkInitCallback(YandexHotSplashAdapter adapter, String adUnitId) {
        this.adapter = adapter;
        this.adUnitId = adUnitId;
    }
    @Override
    public void onInitFail(Object o) {
        adapter.log("sdk init fail");
    }

    @Override
    public void onInitSucceed(Object o) {
        if (adapter.ctx != null && !((Activity) adapter.ctx).isFinishing()) {
            ((Activity) adapter.ctx).runOnUiThread(new SplashLoadRunnable(this));
        }
    }
}
