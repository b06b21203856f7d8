/*
 * Declares four static methods, each taking an ApsAdListener and an ApsAd. Every method body is
 * empty and returns without using either argument.
 */
package galsaRen;

import com.amazon.aps.ads.ApsAd;
import com.amazon.aps.ads.listeners.ApsAdListener;

public final class AdListenerHelper {
    public static void notifyAdLoaded(ApsAdListener listener, ApsAd ad) {
    }

    public static void notifyAdClosed(ApsAdListener listener, ApsAd ad) {
    }

    public static void notifyAdClicked(ApsAdListener listener, ApsAd ad) {
    }

    public static void notifyAdFailed(ApsAdListener listener, ApsAd ad) {
    }
}
