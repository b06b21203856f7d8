// Stand-in for the Fyber (Digital Turbine) Marketplace SDK (not served by any registry): why a request failed.
package com.fyber.inneractive.sdk.external;

public enum InneractiveErrorCode {
    CONNECTION_ERROR,
    CONNECTION_TIMEOUT,
    NO_FILL
}
