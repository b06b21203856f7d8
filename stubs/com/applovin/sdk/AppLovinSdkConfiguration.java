// Stand-in for the AppLovin MAX SDK (not served by any registry): what a finished initialisation hands back
// (the stand-in has no server settings to carry).
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
    AppLovinSdkConfiguration() {
    }
}
