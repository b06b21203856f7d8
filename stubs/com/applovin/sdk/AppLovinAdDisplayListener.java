// Stand-in for the AppLovin MAX SDK (not served by any registry): display events of AppLovin's own ads.
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {
    void adDisplayed(AppLovinAd ad);

    void adHidden(AppLovinAd ad);
}
