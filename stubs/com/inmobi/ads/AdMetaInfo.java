// Stand-in for the InMobi SDK (not served by any registry): what is known of a loaded ad.
package com.inmobi.ads;

public final class AdMetaInfo {
    AdMetaInfo() {
    }

    /** The creative is not known to the stand-in. */
    public String getCreativeID() {
        return "";
    }
}
