// Stand-in for the Amazon Publisher Services SDK (not served by any registry): reads a bid response.
package com.amazon.device.ads;

public final class SDKUtilities {
    private SDKUtilities() {
    }

    /** The bid's eCPM as a decimal string, e.g. "1.5". */
    public static String getPricePoint(DTBAdResponse response) {
        return response.pricePoint;
    }

    public static String getBidInfo(DTBAdResponse response) {
        return response.bidInfo;
    }
}
