// Stand-in for the BidMachine SDK (not served by any registry): events of an interstitial.
package io.bidmachine.interstitial;

import androidx.annotation.NonNull;

import io.bidmachine.utils.BMError;

public interface InterstitialListener {
    void onAdLoaded(@NonNull InterstitialAd ad);

    void onAdLoadFailed(@NonNull InterstitialAd ad, @NonNull BMError error);

    void onAdShowFailed(@NonNull InterstitialAd ad, @NonNull BMError error);

    void onAdImpression(@NonNull InterstitialAd ad);

    void onAdClicked(@NonNull InterstitialAd ad);

    void onAdClosed(@NonNull InterstitialAd ad, boolean finished);

    void onAdExpired(@NonNull InterstitialAd ad);
}
