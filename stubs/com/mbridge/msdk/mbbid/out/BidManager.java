// Stand-in for the Mintegral (MBridge) SDK (not served by any registry): a client-side bid answers as
// standin.AdStandIn says, at its price; buyer uids are made from the app id the SDK was started with.
package com.mbridge.msdk.mbbid.out;

import android.content.Context;

import com.mbridge.msdk.MBridgeSDK;

import standin.AdStandIn;

public class BidManager {
    private static int bids;
    private static int buyerUids;

    private final String unitId;
    private BidListennning listener;

    public BidManager(String placementId, String unitId) {
        this.unitId = unitId;
    }

    public BidManager(BannerBidRequestParams params) {
        this(params.placementId, params.unitId);
    }

    public void setBidListener(BidListennning listener) {
        this.listener = listener;
    }

    public void bid() {
        BidListennning l = listener;
        if (l == null) return;
        String token;
        synchronized (BidManager.class) {
            token = unitId + "-" + (++bids);
        }
        AdStandIn.answerLoad(() -> l.onSuccessed(new BidResponsed(token, String.valueOf(AdStandIn.price))),
                () -> l.onFailed("no fill"));
    }

    /** A token naming this app and the request; "" before the SDK is started. */
    public static String getBuyerUid(Context context) {
        String appId = MBridgeSDK.appIdOf();
        if (appId == null) return "";
        synchronized (BidManager.class) {
            return appId + "-" + (++buyerUids);
        }
    }
}
