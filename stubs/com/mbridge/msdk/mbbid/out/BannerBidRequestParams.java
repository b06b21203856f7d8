// Stand-in for the Mintegral (MBridge) SDK (not served by any registry): what a banner bid is for.
package com.mbridge.msdk.mbbid.out;

public class BannerBidRequestParams {
    final String placementId;
    final String unitId;

    public BannerBidRequestParams(String placementId, String unitId, int width, int height) {
        this.placementId = placementId;
        this.unitId = unitId;
    }
}
