// Stand-in for the Fyber (Digital Turbine) Marketplace SDK (not served by any registry): what is known of a shown ad.
package com.fyber.inneractive.sdk.external;

public final class ImpressionData {
    ImpressionData() {
    }

    /** The creative is not known to the stand-in. */
    public String getCreativeId() {
        return "";
    }
}
