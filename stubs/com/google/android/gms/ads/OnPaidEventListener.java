// Stand-in for the Google Mobile Ads SDK (not served by any registry): hears what an ad shown earned.
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue adValue);
}
