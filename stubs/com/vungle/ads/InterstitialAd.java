// Stand-in for the Vungle SDK (not served by any registry): an interstitial for one placement.
package com.vungle.ads;

import android.content.Context;

public class InterstitialAd extends BaseFullscreenAd {
    public InterstitialAd(Context context, String placementId, AdConfig adConfig) {
        super(context, placementId);
    }

    public void setAdListener(InterstitialAdListener listener) {
        adListener = listener;
    }
}
