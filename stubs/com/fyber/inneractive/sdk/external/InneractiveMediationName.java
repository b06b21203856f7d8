// Stand-in for the Fyber (Digital Turbine) Marketplace SDK (not served by any registry): the mediation that runs a spot.
package com.fyber.inneractive.sdk.external;

public enum InneractiveMediationName {
    OTHER
}
