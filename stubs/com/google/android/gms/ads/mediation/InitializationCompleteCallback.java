// Stand-in for the Google Mobile Ads SDK (not served by any registry): what the host hands an adapter to initialise;
// it keeps what the adapter reported.
package com.google.android.gms.ads.mediation;

public class InitializationCompleteCallback {
    private boolean succeeded;
    private String error;

    public void onInitializationSucceeded() {
        succeeded = true;
    }

    public void onInitializationFailed(String error) {
        this.error = error;
    }

    public boolean hasSucceeded() {
        return succeeded;
    }

    /** The message of a failed initialisation, or null. */
    public String getError() {
        return error;
    }
}
