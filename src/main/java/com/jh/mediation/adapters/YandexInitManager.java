package com.jh.mediation.adapters;

import android.content.Context;

import com.yandex.mobile.ads.common.MobileAds;

import appcore.ProviderHook;

/**
 * Starts the Yandex Mobile Ads SDK once: the Yandex content providers that the app's start held
 * back (ProviderHook) are installed first, then the SDK is initialised.
 */
public class YandexInitManager extends ApplovinBaseInitManager {
    static YandexInitManager instance;

    private YandexInitManager() {
        TAG = "YandexInitManager ";
    }

    public static synchronized YandexInitManager getInstance() {
        if (instance == null) {
            instance = new YandexInitManager();
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        // The held-back providers go in before the SDK starts. A failure to install them is only
        // logged, and the SDK is started anyway.
        if (!ProviderHook.yandexProviders.isEmpty()) {
            try {
                ProviderHook.getInstance().installYandexProviders(mContext);
            } catch (Exception e) {
                log("install providers failed " + e);
            }
        }
        // Success is reported from the SDK's completion callback. No failure is reported from
        // here.
        MobileAds.initialize(context, () -> OnInitSuccess(""));
    }
}
