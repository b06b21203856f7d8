// Stand-in for the Google Mobile Ads SDK (not served by any registry): a failed load (the stand-in's failures come
// from no network, so they carry no response info).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    public ResponseInfo getResponseInfo() {
        return null;
    }
}
