// Stand-in for the Mintegral (MBridge) SDK (not served by any registry): a native ad's content, named
// after its ad unit. There is no creative server: the image URL is on a reserved name that never resolves.
package com.mbridge.msdk.out;

public class Campaign {
    private final String unitId;

    Campaign(String unitId) {
        this.unitId = unitId;
    }

    public String getAppName() {
        return unitId;
    }

    public String getAppDesc() {
        return "";
    }

    public String getAdCall() {
        return null;
    }

    public String getImageUrl() {
        return "https://creative.mbridge.invalid/" + unitId + ".png";
    }
}
