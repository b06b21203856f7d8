// Stand-in for the AppLovin MAX SDK (not served by any registry): click events of AppLovin's own ads.
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
