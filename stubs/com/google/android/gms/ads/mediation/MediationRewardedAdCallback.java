// Stand-in for the Google Mobile Ads SDK (not served by any registry): the events of a rewarded ad.
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.AdError;

public class MediationRewardedAdCallback extends MediationAdCallback {
    public void onAdFailedToShow(AdError error) {
        record("onAdFailedToShow " + error.getCode() + " " + error.getMessage());
    }

    public void onVideoComplete() {
        record("onVideoComplete");
    }

    public void onUserEarnedReward() {
        record("onUserEarnedReward");
    }
}
