/*
 * Asks Amazon for a bid on a MAX interstitial, rewarded or banner ad, and hands the answer to that
 * ad as a local extra parameter. The bid runs only where the slot has an Amazon row whose unit ids
 * hold two comma-separated values: the first starts the Amazon SDK, the second names the slot of
 * the requested size.
 */
package com.jh.mediation.adapters;

import android.content.Context;

import androidx.annotation.NonNull;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdNetwork;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;

import java.util.function.BiConsumer;

import config.AdPlatConfig;
import config.AdzConfig;

/**
 * Joins Amazon's bids to the MAX ads: where a MAX slot has an Amazon row ("appKey,slotId", platform
 * AmazonBannerC2sAdapter.ADPLAT_C2S_ID), Amazon is asked for a bid of the ad's size and its answer is
 * handed to the MAX ad, whose Amazon adapter takes it into the auction.
 */
public class AdapterManager {
    static AdapterManager instance;

    /**
     * Made on first use; synchronized so threads share one instance.
     */
    public static synchronized AdapterManager getInstance() {
        if (instance == null) {
            instance = new AdapterManager();
        }
        return instance;
    }

    public void addMaxAmazonInterstitial(Context context, AdzConfig config, MaxInterstitialAd ad) {
        // Full-screen kinds ask for a 320x480 size; the banner asks for 320x50.
        bid(context, config, 320, 480, ad::setLocalExtraParameter);
    }

    public void addMaxAmazonVideo(Context context, AdzConfig config, MaxRewardedAd ad) {
        bid(context, config, 320, 480, ad::setLocalExtraParameter);
    }

    public void addMaxAmazonBanner(Context context, AdzConfig config, MaxAdView ad) {
        bid(context, config, 320, 50, ad::setLocalExtraParameter);
    }

    private void bid(Context context, AdzConfig config, int width, int height, BiConsumer<String, Object> maxAd) {
        String[] keys = null;
        // If several rows match, the last one's ids are used.
        for (AdPlatConfig row : config.adPlatConfigs) {
            if (row.platId == AmazonBannerC2sAdapter.ADPLAT_C2S_ID) {
                keys = row.adIdVals.split(",");
            }
        }
        // With no Amazon row, or one id only, nothing is asked and the MAX ad gets no Amazon
        // parameter.
        if (keys == null || keys.length < 2) {
            return;
        }
        // No callback is needed: AmazonSdkManager's start succeeds at once.
        AmazonSdkManager.getInstance().initSDK(context, keys[0], null);
        DTBAdRequest request = new DTBAdRequest(context, new DTBAdNetworkInfo(DTBAdNetwork.MAX));
        request.setSizes(new DTBAdSize(width, height, keys[1]));
        request.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(@NonNull AdError adError) {
                // A failure is passed on too, under its own key, so the MAX ad gets an answer
                // either way.
                maxAd.accept("amazon_ad_error", adError);
            }

            @Override
            public void onSuccess(@NonNull DTBAdResponse response) {
                maxAd.accept("amazon_ad_response", response);
            }
        });
    }
}
