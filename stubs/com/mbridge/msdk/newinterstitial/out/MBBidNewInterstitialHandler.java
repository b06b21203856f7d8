// Stand-in for the Mintegral (MBridge) SDK (not served by any registry): the interstitial that loads
// from a bid token (the stand-in fills it like any other load).
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;

public class MBBidNewInterstitialHandler extends MBNewInterstitialHandler {
    public MBBidNewInterstitialHandler(Context context, String placementId, String unitId) {
        super(context, placementId, unitId);
    }

    public void loadFromBid(String bidToken) {
        load();
    }

    public boolean isBidReady() {
        return isReady();
    }

    public void showFromBid() {
        show();
    }
}
