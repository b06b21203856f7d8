// Stand-in for the Amazon Publisher Services SDK (not served by any registry): names the mediation that asks for a bid.
package com.amazon.device.ads;

public final class DTBAdNetworkInfo {
    public DTBAdNetworkInfo(DTBAdNetwork network) {
    }
}
