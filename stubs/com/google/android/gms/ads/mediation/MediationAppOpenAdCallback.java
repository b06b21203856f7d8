// Stand-in for the Google Mobile Ads SDK (not served by any registry): the events of an app-open ad.
package com.google.android.gms.ads.mediation;

public class MediationAppOpenAdCallback extends MediationAdCallback {
}
