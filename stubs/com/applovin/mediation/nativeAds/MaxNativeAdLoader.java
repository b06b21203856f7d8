// Stand-in for the AppLovin MAX SDK (not served by any registry): loads native ads. A load answers through
// standin.AdStandIn with an ad the app renders itself (no SDK template view).
package com.applovin.mediation.nativeAds;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;

import java.util.HashMap;
import java.util.Map;

import standin.AdStandIn;

public class MaxNativeAdLoader {
    private final String adUnitId;
    private final Map<String, String> extraParameters = new HashMap<>();
    private MaxNativeAdListener listener;
    private MaxAdReviewListener reviewListener;
    private boolean destroyed;

    public MaxNativeAdLoader(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void setAdReviewListener(MaxAdReviewListener reviewListener) {
        this.reviewListener = reviewListener;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public void loadAd() {
        MaxAd ad = new MaxAd(adUnitId, MaxAdFormat.NATIVE, new MaxNativeAd());
        AdStandIn.answerLoad(() -> {
            if (!destroyed && listener != null) listener.onNativeAdLoaded(null, ad);
        }, () -> {
            if (!destroyed && listener != null) listener.onNativeAdLoadFailed(adUnitId, new MaxError(204, "No fill"));
        });
    }

    /** Puts the ad into the view; the stand-in's ad has no assets to fill in. */
    public boolean render(MaxNativeAdView view, MaxAd ad) {
        return !destroyed && view != null && ad != null && ad.getNativeAd() != null;
    }

    /**
     * Does nothing here; the real loader frees that ad's resources.
     */
    public void destroy(MaxAd ad) {
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
