// Stand-in for the TradPlus SDK (not served by any registry): a plain ad network that fills at once.
package com.tradplus.ads.base.bean;

import com.tradplus.ads.base.network.response.ConfigResponse;

/** A fill of the stand-in network itself ("tradplus") for an ad unit, at standin.AdStandIn.price. */
public class TPAdInfo {
    public String adSourceId;
    public String adSourceName = "tradplus";
    /** The network's id in the waterfall; the stand-in network has none. */
    public String adNetworkId = "";
    /** USD per thousand impressions, as text. */
    public String ecpm;
    public String ecpmPrecision = "";
    public boolean isBiddingNetwork;
    /** The waterfall row's settings; the stand-in has no waterfall. */
    public ConfigResponse.WaterfallBean.ConfigBean configBean;

    public TPAdInfo(String adUnitId, double ecpm) {
        this.adSourceId = adUnitId;
        this.ecpm = String.valueOf(ecpm);
    }
}
