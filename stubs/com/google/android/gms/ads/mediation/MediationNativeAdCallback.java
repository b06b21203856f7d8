// Stand-in for the Google Mobile Ads SDK (not served by any registry): the events of a native ad.
package com.google.android.gms.ads.mediation;

public class MediationNativeAdCallback extends MediationAdCallback {
}
