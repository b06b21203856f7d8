package com.jh.utils;

import android.content.Context;

import com.common.route.privacy.GDPRProvider;

import router.ProviderRegistry;

/** The GDPR module's answers for the ad SDKs; with no GDPR module the user is outside the EEA. */
public class GdprManager {
    private static final GdprManager instance = new GdprManager();

    public static GdprManager getInstance() {
        return instance;
    }

    private static GDPRProvider provider() {
        return ProviderRegistry.getInstance().getProvider(GDPRProvider.class);
    }

    public boolean isLocationEea(Context context) {
        GDPRProvider provider = provider();
        return provider != null && provider.locationInEeaOrUnknown();
    }

    public boolean isAllowPersonalAds(Context context) {
        GDPRProvider provider = provider();
        return provider == null || provider.isAllowShowPersonalAds(context);
    }
}
