// Stand-in for the Moloco SDK (not served by any registry): a full-screen ad; show runs through shown,
// clicked and hidden, each on the main looper.
package com.moloco.sdk.publisher;

import standin.AdStandIn;

public class InterstitialAd {
    private final MolocoAd ad;
    private boolean loaded;

    InterstitialAd(String adUnitId) {
        ad = new MolocoAd(adUnitId);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void load(String bidResponseJson, AdLoad.Listener listener) {
        Moloco.answerLoad(ad, listener, () -> loaded = true);
    }

    public void show(InterstitialAdShowListener listener) {
        if (listener == null) return;
        if (!loaded) {
            AdStandIn.post(() -> listener.onAdShowFailed(
                    new MolocoAdError(MolocoAdError.ErrorType.AD_SHOW_ERROR_NOT_LOADED)));
            return;
        }
        loaded = false;
        AdStandIn.post(() -> listener.onAdShowSuccess(ad));
        // Every show reports a click here; the SDK reports only real taps.
        AdStandIn.post(() -> listener.onAdClicked(ad));
        AdStandIn.post(() -> listener.onAdHidden(ad));
    }

    public void destroy() {
        loaded = false;
    }
}
