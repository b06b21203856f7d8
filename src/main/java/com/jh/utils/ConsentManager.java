package com.jh.utils;

import com.common.common.UserAppHelper;
import com.common.route.privacy.GDPRProvider;

import router.ProviderRegistry;

/**
 * How the ad SDKs get the user's consent: GDPR mode "2" when the app asks it through UMP (the
 * SDKs take UMP's answer), "0" when it does not.
 */
public class ConsentManager {
    private static final ConsentManager instance = new ConsentManager();

    public static ConsentManager getInstance() {
        return instance;
    }

    public String getGDPRCustom() {
        GDPRProvider provider = ProviderRegistry.getInstance().getProvider(GDPRProvider.class);
        // With no GDPR module the mode is "0".
        return provider != null && provider.isUseUmp() ? "2" : "0";
    }

    public boolean isUserConsent() {
        GDPRProvider provider = ProviderRegistry.getInstance().getProvider(GDPRProvider.class);
        // With no GDPR module consent is assumed; otherwise the module answers for the application
        // context.
        return provider == null || provider.isAllowShowPersonalAds(UserAppHelper.getApplication());
    }
}
