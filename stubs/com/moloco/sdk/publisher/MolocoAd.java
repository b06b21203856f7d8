// Stand-in for the Moloco SDK (not served by any registry): the ad handed to the callbacks.
package com.moloco.sdk.publisher;

public class MolocoAd {
    final String adUnitId;

    MolocoAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }
}
