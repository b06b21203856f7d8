// Stand-in for the Unity LevelPlay mediation SDK (not served by any registry): a plain ad network that fills at once.
package com.unity3d.mediation;

/** A fill of the stand-in network itself ("ironsource") for an ad unit, priced at standin.AdStandIn.price. */
public class LevelPlayAdInfo {
    private final String adUnitId;
    private final String adFormat;
    private final double revenue;

    public LevelPlayAdInfo(String adUnitId, String adFormat, double cpm) {
        this.adUnitId = adUnitId;
        this.adFormat = adFormat;
        this.revenue = cpm / 1000;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getAdFormat() {
        return adFormat;
    }

    public String getAdNetwork() {
        return "ironsource";
    }

    /**
     * Fixed empty here; LevelPlay returns the filling instance's name and id.
     */
    public String getInstanceName() {
        return "";
    }

    public String getInstanceId() {
        return "";
    }

    public String getCreativeId() {
        return "";
    }

    /** Revenue of one impression, USD. */
    public double getRevenue() {
        return revenue;
    }

    @Override
    public String toString() {
        return adFormat + " " + adUnitId + " " + getAdNetwork() + " " + revenue;
    }
}
