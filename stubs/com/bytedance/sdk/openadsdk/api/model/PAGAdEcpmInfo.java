// Stand-in for the Pangle SDK (not served by any registry): a plain ad network that fills at once.
package com.bytedance.sdk.openadsdk.api.model;

/** Price of a filled ad: the stand-in network itself ("pangle") won it at standin.AdStandIn.price. */
public class PAGAdEcpmInfo {
    private final String adUnit;
    private final double cpm;

    public PAGAdEcpmInfo(String adUnit, double cpm) {
        this.adUnit = adUnit;
        this.cpm = cpm;
    }

    public String getAdnName() {
        return "pangle";
    }

    public String getPlacement() {
        return adUnit;
    }

    public String getAdUnit() {
        return adUnit;
    }

    /** Price per thousand impressions, USD. */
    public String getCpm() {
        return String.valueOf(cpm);
    }

    /** Price of this one impression, USD. */
    public String getRevenue() {
        return String.valueOf(cpm / 1000);
    }

    public String getCurrency() {
        return "USD";
    }

    /**
     * Always banner here, whatever the ad's format.
     */
    public String getAdFormat() {
        return "banner";
    }

    public String getBiddingType() {
        return "";
    }

    public String getPrecision() {
        return "";
    }
}
