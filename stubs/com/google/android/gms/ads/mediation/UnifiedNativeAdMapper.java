// Stand-in for the Google Mobile Ads SDK (not served by any registry): a native ad an adapter loaded.
package com.google.android.gms.ads.mediation;

public abstract class UnifiedNativeAdMapper {
}
