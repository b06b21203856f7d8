// Stand-in for the AppLovin MAX SDK (not served by any registry): an ad of AppLovin's own interstitial dialog.
package com.applovin.sdk;

public interface AppLovinAd {
    String getZoneId();
}
