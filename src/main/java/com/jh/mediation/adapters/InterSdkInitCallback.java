/*
 * Receives the SDK init result for one interstitial request. On success it posts an
 * InterInitLoadRunnable to the adapter's Activity UI thread, so load runs there, and does nothing
 * if the context is null or finishing. On failure it only logs, with no request-failure
 * notification.
 */
package com.jh.mediation.adapters;

import android.app.Activity;

class InterSdkInitCallback implements ApplovinBaseInitManager.SdkInitCallback {
    final YandexCustomIntersAdapter adapter;
    final String adUnitId;
    InterSdkInitCallback(YandexCustomIntersAdapter adapter, String adUnitId) {
        this.adapter = adapter;
        this.adUnitId = adUnitId;
    }
    @Override
    public void onInitFail(Object o) {
        adapter.log("init fail");
    }

    @Override
    public void onInitSucceed(Object o) {
        // ctx must be an Activity, because it is cast without a type check and a
        // ClassCastException would follow otherwise.
        if (adapter.ctx != null && !((Activity) adapter.ctx).isFinishing()) {
            ((Activity) adapter.ctx).runOnUiThread(new InterInitLoadRunnable(this));
        }
    }
}
