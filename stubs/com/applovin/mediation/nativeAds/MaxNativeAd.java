// Stand-in for the AppLovin MAX SDK (not served by any registry): the assets of a native ad (the stand-in's has
// no media, so no aspect ratio is known).
package com.applovin.mediation.nativeAds;

public class MaxNativeAd {
    public MaxNativeAd() {
    }

    public float getMediaContentAspectRatio() {
        return 0f;
    }
}
