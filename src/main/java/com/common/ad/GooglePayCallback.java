package com.common.ad;

/**
 * The failure of a purchase flow that GooglePayHelper started for an order; a paid purchase
 * arrives through GoogleUpdatesListener.onPurchasesUpdated instead.
 */
public interface GooglePayCallback {

    /**
     * reason goes to the game, log only to the debug log.
     */
    void onFail(String orderId, int code, String reason, String log);
}
