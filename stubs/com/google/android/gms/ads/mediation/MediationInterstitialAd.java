// Stand-in for the Google Mobile Ads SDK (not served by any registry): an interstitial an adapter loaded.
package com.google.android.gms.ads.mediation;

import android.content.Context;

public interface MediationInterstitialAd {
    void showAd(Context context);
}
