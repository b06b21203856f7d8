package com.common.route.applog;

/**
 * Applog events: looked up by ads.tracking.ApplogHelper.
 */
public interface ApplogProvider {
    void onEventOnLineTimeNum(int onlineTime);

    /**
     * currencyAmount is a float, not the double used by OpTrackProvider.
     */
    void eventPayPurchase(String currencyType, String orderId, String id, int quantity, String str, boolean z, float currencyAmount);
}
