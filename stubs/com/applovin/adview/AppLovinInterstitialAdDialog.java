// Stand-in for the AppLovin MAX SDK (not served by any registry): the interstitial dialog holds the listeners
// the app sets (nothing in the app asks it to show an ad).
package com.applovin.adview;

import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;

public class AppLovinInterstitialAdDialog {
    private AppLovinAdClickListener clickListener;
    private AppLovinAdDisplayListener displayListener;

    AppLovinInterstitialAdDialog() {
    }

    /**
     * Stored only; this stub never calls either listener, while AppLovin's dialog reports clicks
     * and display.
     */
    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }
}
