// Stand-in for the Mintegral (MBridge) SDK (not served by any registry): a native ad's content, named
// after its ad unit. Its image is on a creative host of the reserved .example domain, which a run serves
// with standin.LocalServer (routeHttps()); without that the image can't be fetched.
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
        return "https://mbridge-creative.example/" + unitId + ".png";
    }
}
