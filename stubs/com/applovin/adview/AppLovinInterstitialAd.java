// Stand-in for the AppLovin MAX SDK (not served by any registry): makes the interstitial dialog.
package com.applovin.adview;

public class AppLovinInterstitialAd {
    private AppLovinInterstitialAd() {
    }

    public static AppLovinInterstitialAdDialog create() {
        return new AppLovinInterstitialAdDialog();
    }
}
