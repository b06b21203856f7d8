// Stand-in for the Yandex Mobile Ads SDK (not served by any registry): a plain ad network that fills at once.
package com.yandex.mobile.ads.common;

import android.content.Context;

import standin.AdStandIn;

/** The SDK's entry: initialising always completes, on the main looper. */
public class MobileAds {
    /**
     * Only calls the listener back; the Yandex SDK sets itself up before reporting completion.
     */
    public static void initialize(Context context, final InitializationListener listener) {
        AdStandIn.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationCompleted();
            }
        });
    }
}
