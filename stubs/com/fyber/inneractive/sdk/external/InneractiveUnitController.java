// Stand-in for the Fyber (Digital Turbine) Marketplace SDK (not served by any registry): what shows a spot's ad.
package com.fyber.inneractive.sdk.external;

public abstract class InneractiveUnitController {
    /** The spot this controller was added to. */
    InneractiveAdSpot spot;

    public static class AdDisplayError extends Exception {
        public AdDisplayError(String message) {
            super(message);
        }
    }
}
