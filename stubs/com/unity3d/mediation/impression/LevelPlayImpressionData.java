// Stand-in for the Unity LevelPlay mediation SDK (not served by any registry): a plain ad network that fills at once.
package com.unity3d.mediation.impression;

import com.unity3d.mediation.LevelPlayAdInfo;

/** The revenue data of one shown ad, taken from its ad info. */
public class LevelPlayImpressionData {
    private final LevelPlayAdInfo info;

    public LevelPlayImpressionData(LevelPlayAdInfo info) {
        this.info = info;
    }

    public String getMediationAdUnitId() {
        return info.getAdUnitId();
    }

    public String getAdNetwork() {
        return info.getAdNetwork();
    }

    public double getRevenue() {
        return info.getRevenue();
    }

    public String getPrecision() {
        return "";
    }

    @Override
    public String toString() {
        return info.toString();
    }
}
