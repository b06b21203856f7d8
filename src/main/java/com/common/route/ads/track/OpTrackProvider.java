package com.common.route.ads.track;

/**
 * Operation tracking: looked up by app.ads.OpTrackManager.
 */
public interface OpTrackProvider {
    void reportGameInfo(String gameInfo);

    /**
     * Each revenue goes with its currency code, kept apart per ad network.
     */
    void reportMaxPurchase(double revenue, String currency);

    void reportAdmobPurchase(double revenue, String currency);
}
