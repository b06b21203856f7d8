// Stand-in for the Pangle SDK (not served by any registry): a plain ad network that fills at once.
package com.bytedance.sdk.openadsdk.api.bidding;

/** Which exchange a bidding token is for; the stand-in's token does not depend on it. */
public class PAGBiddingRequest {
    String adxId = "";

    public void setAdxId(String adxId) {
        this.adxId = adxId;
    }
}
