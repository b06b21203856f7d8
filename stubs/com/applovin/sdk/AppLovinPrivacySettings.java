// Stand-in for the AppLovin MAX SDK (not served by any registry): the user's consent as the app last set it.
package com.applovin.sdk;

public class AppLovinPrivacySettings {
    private static volatile boolean hasUserConsent;

    private AppLovinPrivacySettings() {
    }

    public static void setHasUserConsent(boolean consent) {
        hasUserConsent = consent;
    }
}
