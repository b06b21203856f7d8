package com.jh.mediation.adapters;

import android.content.Context;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.jh.utils.LogUtil;

import config.AdConfig3;
import config.AdConfig4;
import config.AdPlatConfig2;

/**
 * Where Amazon's bid for a MAX unit would be attached to the MAX ad (the slot's size and format).
 * No Amazon slot is configured for the MAX units, so nothing is attached.
 */
public class AdapterManager {
    private static final AdapterManager instance = new AdapterManager();

    public static AdapterManager getInstance() {
        return instance;
    }

    public void addMaxAmazonBanner(Context context, AdConfig3 adzConfig, BannerAdView bannerAdView) {
        log(adzConfig);
    }

    public void addMaxAmazonInterstitial(Context context, AdConfig4 adzConfig, MaxInterstitialAd interstitialAd) {
        log(adzConfig);
    }

    public void addMaxAmazonVideo(Context context, AdPlatConfig2 adzConfig, MaxRewardedAd rewardedAd) {
        log(adzConfig);
    }

    private static void log(config.AdzConfig adzConfig) {
        LogUtil.LogDByDebug("no Amazon slot for MAX unit " + adzConfig.adzUnionIdVals);
    }
}
