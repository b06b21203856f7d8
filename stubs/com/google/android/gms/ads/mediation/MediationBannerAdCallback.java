// Stand-in for the Google Mobile Ads SDK (not served by any registry): the events of a banner.
package com.google.android.gms.ads.mediation;

public class MediationBannerAdCallback extends MediationAdCallback {
}
