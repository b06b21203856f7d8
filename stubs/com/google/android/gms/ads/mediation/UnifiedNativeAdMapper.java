// Stand-in for the Google Mobile Ads SDK (not served by any registry): a native ad an adapter loaded, with the
// assets the adapter set on it.
package com.google.android.gms.ads.mediation;

public abstract class UnifiedNativeAdMapper {
    private String headline;
    private String body;
    private String callToAction;

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }
}
