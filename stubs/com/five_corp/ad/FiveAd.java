// Stand-in for the FIVE (LINE Ads Network) SDK (not served by any registry): starting it always succeeds.
package com.five_corp.ad;

import android.content.Context;

public final class FiveAd {
    private FiveAd() {
    }

    // The stand-in serves no ads by itself, so it has nothing to set up with the config.
    public static void initialize(Context context, FiveAdConfig config) {
    }
}
