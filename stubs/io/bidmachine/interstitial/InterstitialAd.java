// Stand-in for the BidMachine SDK (not served by any registry): a full-screen ad that loads a won request and,
// when shown, reports its impression and then its close.
package io.bidmachine.interstitial;

import android.content.Context;

import io.bidmachine.utils.BMError;
import standin.AdStandIn;

public final class InterstitialAd {
    private InterstitialListener listener;
    private boolean ready;

    public InterstitialAd(Context context) {
    }

    public void setListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public void load(InterstitialRequest request) {
        Runnable failed = () -> {
            if (listener != null) listener.onAdLoadFailed(this, new BMError(204, "No fill"));
        };
        if (request.result == null) {
            AdStandIn.post(failed);
            return;
        }
        AdStandIn.answerLoad(() -> {
            ready = true;
            if (listener != null) listener.onAdLoaded(this);
        }, failed);
    }

    public boolean canShow() {
        return ready;
    }

    /**
     * Nothing is displayed here, unlike the BidMachine SDK, which opens a full-screen ad; this
     * stub only posts the impression, then a close with finished true.
     */
    public void show() {
        if (!ready) {
            AdStandIn.post(() -> {
                if (listener != null) listener.onAdShowFailed(this, new BMError(-1, "Ad is not loaded"));
            });
            return;
        }
        ready = false;
        AdStandIn.post(() -> {
            if (listener != null) listener.onAdImpression(this);
        });
        AdStandIn.post(() -> {
            if (listener != null) listener.onAdClosed(this, true);
        });
    }

    public void destroy() {
        listener = null;
        ready = false;
    }
}
