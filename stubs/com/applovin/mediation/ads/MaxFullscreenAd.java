// Stand-in for the AppLovin MAX SDK (not served by any registry): what the full-screen ads share. A load
// answers through standin.AdStandIn; a show calls back displayed, revenue and hidden on the main looper.
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;

import java.util.HashMap;
import java.util.Map;

import standin.AdStandIn;

abstract class MaxFullscreenAd {
    private final String adUnitId;
    private final MaxAdFormat format;
    private final Map<String, Object> extraParameters = new HashMap<>();
    MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAdReviewListener reviewListener;
    private MaxAd loaded;
    private boolean destroyed;

    MaxFullscreenAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void setAdReviewListener(MaxAdReviewListener reviewListener) {
        this.reviewListener = reviewListener;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public void setLocalExtraParameter(String key, Object value) {
        extraParameters.put(key, value);
    }

    public void loadAd() {
        MaxAd ad = new MaxAd(adUnitId, format, null);
        AdStandIn.answerLoad(() -> {
            if (destroyed) return;
            loaded = ad;
            if (listener != null) listener.onAdLoaded(ad);
        }, () -> {
            if (!destroyed && listener != null) listener.onAdLoadFailed(adUnitId, new MaxError(204, "No fill"));
        });
    }

    public boolean isReady() {
        return loaded != null;
    }

    public void destroy() {
        destroyed = true;
        loaded = null;
    }

    void show() {
        MaxAd ad = loaded;
        loaded = null;
        if (ad == null) {
            MaxAd none = new MaxAd(adUnitId, format, null);
            tell(() -> listener.onAdDisplayFailed(none, new MaxError(-24, "Ad not ready")));
            return;
        }
        tell(() -> listener.onAdDisplayed(ad));
        AdStandIn.post(() -> {
            if (!destroyed && revenueListener != null) revenueListener.onAdRevenuePaid(ad);
        });
        beforeHidden(ad);
        // Hidden is posted right after display, with no time on screen; the real ad hides only
        // when the user closes it.
        tell(() -> listener.onAdHidden(ad));
    }

    /** Posts the rewarded ad's reward, between display and hide. */
    void beforeHidden(MaxAd ad) {
    }

    /** Runs an event for the listener set at that time, on the main looper. */
    void tell(Runnable event) {
        AdStandIn.post(() -> {
            if (!destroyed && listener != null) event.run();
        });
    }
}
