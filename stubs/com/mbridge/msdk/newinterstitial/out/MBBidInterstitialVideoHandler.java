// Stand-in for the Mintegral (MBridge) SDK (not served by any registry): the interstitial video loaded
// from a bid; the stand-in plays it like the bid interstitial.
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;

public class MBBidInterstitialVideoHandler extends MBBidNewInterstitialHandler {
    public MBBidInterstitialVideoHandler(Context context, String placementId, String unitId) {
        super(context, placementId, unitId);
    }
}
