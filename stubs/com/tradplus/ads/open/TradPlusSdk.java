// Stand-in for the TradPlus SDK (not served by any registry): a plain ad network that fills at once.
package com.tradplus.ads.open;

import android.content.Context;

import standin.AdStandIn;

/** The SDK's entry: init always succeeds and tells the init listener, on the main looper. */
public class TradPlusSdk {
    private static volatile TradPlusInitListener initListener;

    public interface TradPlusInitListener {
        void onInitSuccess();
    }

    /** The stand-in collects no personal data, so the GDPR and COPPA settings change nothing. */
    public static void setGDPRDataCollection(Context context, int level) {
    }

    public static void setCOPPAIsAgeRestrictedUser(Context context, boolean isAgeRestricted) {
    }

    public static void setTradPlusInitListener(TradPlusInitListener listener) {
        initListener = listener;
    }

    public static void initSdk(Context context, String appId) {
        final TradPlusInitListener l = initListener;
        // Without a listener this stub skips init; TradPlus still initializes.
        if (l == null) return;
        AdStandIn.post(new Runnable() {
            @Override
            public void run() {
                l.onInitSuccess();
            }
        });
    }
}
