// Stand-in for the Google Mobile Ads SDK (not served by any registry): an interstitial request.
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.os.Bundle;

public class MediationInterstitialAdConfiguration extends MediationAdConfiguration {
    public MediationInterstitialAdConfiguration(Context context, Bundle serverParameters, Bundle mediationExtras) {
        super(context, serverParameters, mediationExtras);
    }
}
