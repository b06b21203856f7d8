package com.alsatro.sdk.ads.adapter.admob;

import com.google.android.gms.ads.AdError;

/** What the BlueX ads of the AdMob custom event share: their errors, in the adapter's domain. */
public abstract class AdmobBase {
    /**
     * Every error this adapter reports carries this domain, so AdMob can tell it from its own
     * errors.
     */
    static final String ERROR_DOMAIN = "com.alsatro.sdk.ads.adapter.admob";

    protected AdError createAdError(int code, String message) {
        return new AdError(code, message, ERROR_DOMAIN);
    }
}
