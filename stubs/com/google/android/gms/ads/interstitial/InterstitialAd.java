// Stand-in for the Google Mobile Ads SDK (not served by any registry): an interstitial ad. A load answers through
// standin.AdStandIn; a show calls back shown, impression, paid and dismissed on the main looper.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

import standin.AdStandIn;

public class InterstitialAd {
    private final ResponseInfo responseInfo;
    private FullScreenContentCallback callback;
    private OnPaidEventListener paidListener;
    private boolean shown;

    private InterstitialAd(String adUnitId) {
        responseInfo = new ResponseInfo(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        AdStandIn.answerLoad(() -> loadCallback.onAdLoaded(new InterstitialAd(adUnitId)),
                () -> loadCallback.onAdFailedToLoad(new LoadAdError(3, "No fill.", "com.google.android.gms.ads")));
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener paidListener) {
        this.paidListener = paidListener;
    }

    public void show(Activity activity) {
        if (shown) {
            AdStandIn.post(() -> {
                if (callback != null) callback.onAdFailedToShowFullScreenContent(
                        new AdError(1, "The ad has already been shown.", "com.google.android.gms.ads"));
            });
            return;
        }
        shown = true;
        AdStandIn.post(() -> {
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
                callback.onAdImpression();
            }
            // The paid value is price times 1000 micros: a price of 2.5 yields 2500.
            if (paidListener != null) paidListener.onPaidEvent(new AdValue(3, Math.round(AdStandIn.price * 1000)));
        });
        // Dismissal is posted straight after the show events with no user action, while the real
        // SDK reports it only when the user closes the ad.
        AdStandIn.post(() -> {
            if (callback != null) callback.onAdDismissedFullScreenContent();
        });
    }
}
