// Stand-in for the Yandex Mobile Ads SDK (not served by any registry): a plain ad network that fills at once.
package com.yandex.mobile.ads.appopenad;

import android.content.Context;

import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;

import standin.AdStandIn;

public class AppOpenAdLoader {
    private AppOpenAdLoadListener listener;

    public AppOpenAdLoader(Context context) {
    }

    public void setAdLoadListener(AppOpenAdLoadListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequestConfiguration configuration) {
        final AppOpenAdLoadListener l = listener;
        AdStandIn.answerLoad(new Runnable() {
            @Override
            public void run() {
                l.onAdLoaded(new AppOpenAd());
            }
        }, new Runnable() {
            @Override
            public void run() {
                l.onAdFailedToLoad(new AdRequestError(204, "no fill"));
            }
        });
    }
}
