// Stand-in for the TradPlus SDK (not served by any registry): a plain ad network that fills at once.
package com.tradplus.ads.open.interstitial;

import android.content.Context;

import com.tradplus.ads.open.TPFullscreenAd;

public class TPInterstitial extends TPFullscreenAd {
    public TPInterstitial(Context context, String adUnitId) {
        super(context, adUnitId);
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }
}
