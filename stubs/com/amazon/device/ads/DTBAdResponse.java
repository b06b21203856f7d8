// Stand-in for the Amazon Publisher Services SDK (not served by any registry): a won bid: its price point and the bid info a
// DTBAdView fetches the ad with.
package com.amazon.device.ads;

public final class DTBAdResponse {
    final String pricePoint;
    final String bidInfo;

    DTBAdResponse(String pricePoint, String bidInfo) {
        this.pricePoint = pricePoint;
        this.bidInfo = bidInfo;
    }

    /** The creative is not known before the ad is fetched. */
    public String getCrid() {
        return "";
    }
}
