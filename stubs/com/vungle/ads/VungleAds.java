// Stand-in for the Vungle (Liftoff Monetize) SDK (not served by any registry): init succeeds at once
// and bidding tokens are made from the app id it was started with.
package com.vungle.ads;

import android.content.Context;

import standin.AdStandIn;

public final class VungleAds {
    private static volatile String appId;
    private static int tokens;

    private VungleAds() {
    }

    public static void init(Context context, String appId, InitializationListener listener) {
        VungleAds.appId = appId;
        if (listener != null) AdStandIn.post(listener::onSuccess);
    }

    public static boolean isInitialized() {
        return appId != null;
    }

    /** A token naming this app and the request; null before init. */
    public static synchronized String getBiddingToken(Context context) {
        return appId == null ? null : appId + "-" + (++tokens);
    }
}
