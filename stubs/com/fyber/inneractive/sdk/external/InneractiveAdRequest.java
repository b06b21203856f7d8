// Stand-in for the Fyber (Digital Turbine) Marketplace SDK (not served by any registry): a request for one spot, with an optional floor.
package com.fyber.inneractive.sdk.external;

public final class InneractiveAdRequest {
    /** Lowest eCPM that may fill this request; 0 when none is set. */
    double floorPrice;

    /**
     * The spot id is not kept.
     */
    public InneractiveAdRequest(String spotId) {
    }

    public void setFloorPrice(double floorPrice) {
        this.floorPrice = floorPrice;
    }
}
