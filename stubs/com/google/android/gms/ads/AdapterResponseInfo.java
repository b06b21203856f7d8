// Stand-in for the Google Mobile Ads SDK (not served by any registry): one ad network's answer within a response:
// its adapter, the settings it was asked with (credentials) and its error (null when it filled).
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdapterResponseInfo {
    private final String adapterClassName;
    private final Bundle credentials;
    private final AdError adError;

    public AdapterResponseInfo(String adapterClassName, Bundle credentials, AdError adError) {
        this.adapterClassName = adapterClassName;
        this.credentials = credentials;
        this.adError = adError;
    }

    public String getAdapterClassName() {
        return adapterClassName;
    }

    public Bundle getCredentials() {
        return credentials;
    }

    public AdError getAdError() {
        return adError;
    }
}
