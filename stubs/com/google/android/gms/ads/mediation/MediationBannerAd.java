// Stand-in for the Google Mobile Ads SDK (not served by any registry): a banner an adapter loaded.
package com.google.android.gms.ads.mediation;

import android.view.View;

public interface MediationBannerAd {
    View getView();
}
