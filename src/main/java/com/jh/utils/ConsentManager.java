package com.jh.utils;

import com.common.route.privacy.GDPRProvider;

import router.ProviderRegistry;

/** The app's GDPR mode for the ad SDKs: "1" when its consent comes from UMP, else "0". */
public class ConsentManager {
    private static final ConsentManager instance = new ConsentManager();

    public static ConsentManager getInstance() {
        return instance;
    }

    public String getGDPRCustom() {
        GDPRProvider provider = ProviderRegistry.getInstance().getProvider(GDPRProvider.class);
        return provider != null && provider.isUseUmp() ? "1" : "0";
    }

    public boolean isUserConsent() {
        GDPRProvider provider = ProviderRegistry.getInstance().getProvider(GDPRProvider.class);
        return provider == null || provider.isAlreadyAgreedGDPR();
    }
}
