package com.common.route.ge;

/**
 * GravityEngine pay events: looked up by ads.tracking.GravityEventTracker.
 */
public interface GravityEngineProvider {
    void onPayEvent(int payType, String orderId, String qId, String qName, String sId, int payChannel, String sName, String extra);

    /**
     * This shorter overload takes payChannel as a String, not an int.
     */
    void onPayEvent(int payType, String orderId, String sId, String sName, String payChannel);
}
