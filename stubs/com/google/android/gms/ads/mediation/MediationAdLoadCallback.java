// Stand-in for the Google Mobile Ads SDK (not served by any registry): what the host hands an adapter to load one
// ad; it keeps the ad or the error the adapter reported, and gives the adapter the host's event callback.
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.AdError;

public class MediationAdLoadCallback<MediationAdT, MediationAdCallbackT> {
    private final MediationAdCallbackT adCallback;
    private MediationAdT ad;
    private AdError error;

    public MediationAdLoadCallback(MediationAdCallbackT adCallback) {
        this.adCallback = adCallback;
    }

    public MediationAdCallbackT onSuccess(MediationAdT ad) {
        this.ad = ad;
        return adCallback;
    }

    public void onFailure(AdError error) {
        this.error = error;
    }

    /** The ad loaded, or null. */
    public MediationAdT getAd() {
        return ad;
    }

    /** The error of a failed load, or null. */
    public AdError getError() {
        return error;
    }
}
