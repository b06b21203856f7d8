// Stand-in for the Google Mobile Ads SDK (not served by any registry): an app-open ad an adapter loaded.
package com.google.android.gms.ads.mediation;

import android.content.Context;

public interface MediationAppOpenAd {
    void showAd(Context context);
}
