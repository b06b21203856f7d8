// Stand-in for the Yandex Mobile Ads SDK (not served by any registry): a plain ad network that fills at once.
package com.yandex.mobile.ads.nativeads;

import android.content.Context;

import com.yandex.mobile.ads.common.AdRequestError;

import standin.AdStandIn;

public class NativeAdLoader {
    private NativeAdLoadListener listener;

    public NativeAdLoader(Context context) {
    }

    public void setNativeAdLoadListener(NativeAdLoadListener listener) {
        this.listener = listener;
    }

    /**
     * No network request is made here; AdStandIn decides the answer.
     */
    public void loadAd(final NativeAdRequestConfiguration configuration) {
        final NativeAdLoadListener l = listener;
        AdStandIn.answerLoad(new Runnable() {
            @Override
            public void run() {
                l.onAdLoaded(new NativeAd(configuration.adUnitId));
            }
        }, new Runnable() {
            @Override
            public void run() {
                l.onAdFailedToLoad(new AdRequestError(204, "no fill"));
            }
        });
    }
}
