// Stand-in for the AppLovin MAX SDK (not served by any registry): an ad the stand-in filled. It comes from
// AppLovin's own network, placed under the ad unit it was loaded for, at standin.AdStandIn.price (eCPM); its
// revenue is that of one impression, USD (eCPM / 1000).
package com.applovin.mediation;

import com.applovin.mediation.nativeAds.MaxNativeAd;

import standin.AdStandIn;

public class MaxAd {
    private final String adUnitId;
    private final MaxAdFormat format;
    private final MaxNativeAd nativeAd;
    private final double revenue = AdStandIn.price / 1000;

    public MaxAd(String adUnitId, MaxAdFormat format, MaxNativeAd nativeAd) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.nativeAd = nativeAd;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public MaxAdFormat getFormat() {
        return format;
    }

    /**
     * Always "AppLovin" here; the real SDK names whichever network filled the ad.
     */
    public String getNetworkName() {
        return "AppLovin";
    }

    public String getNetworkPlacement() {
        return adUnitId;
    }

    public double getRevenue() {
        return revenue;
    }

    public String getRevenuePrecision() {
        return "exact";
    }

    /** The stand-in's creatives have no id. */
    public String getCreativeId() {
        return null;
    }

    public String getDspName() {
        return null;
    }

    public MaxNativeAd getNativeAd() {
        return nativeAd;
    }

    @Override
    public String toString() {
        return "MaxAd{" + format.getLabel() + ", " + adUnitId + ", " + revenue + "}";
    }
}
