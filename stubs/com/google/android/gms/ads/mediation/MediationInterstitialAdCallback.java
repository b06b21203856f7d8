// Stand-in for the Google Mobile Ads SDK (not served by any registry): the events of an interstitial.
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.AdError;

public class MediationInterstitialAdCallback extends MediationAdCallback {
    public void onAdFailedToShow(AdError error) {
        record("onAdFailedToShow " + error.getCode() + " " + error.getMessage());
    }
}
