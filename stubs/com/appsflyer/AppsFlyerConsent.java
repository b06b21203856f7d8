// Stand-in for the AppsFlyer SDK (not served by any registry): the user's consent, as the app states it.
package com.appsflyer;

public final class AppsFlyerConsent {
    private final boolean gdprUser;
    private final boolean consentForDataUsage;
    private final boolean consentForAdsPersonalization;

    private AppsFlyerConsent(boolean gdprUser, boolean consentForDataUsage, boolean consentForAdsPersonalization) {
        this.gdprUser = gdprUser;
        this.consentForDataUsage = consentForDataUsage;
        this.consentForAdsPersonalization = consentForAdsPersonalization;
    }

    public static AppsFlyerConsent forGDPRUser(boolean hasConsentForDataUsage, boolean hasConsentForAdsPersonalization) {
        return new AppsFlyerConsent(true, hasConsentForDataUsage, hasConsentForAdsPersonalization);
    }

    public static AppsFlyerConsent forNonGDPRUser() {
        return new AppsFlyerConsent(false, false, false);
    }
}
