package com.jh.mediation.adapters;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;

/**
 * A MAX load kept in MaxAdsCache after its request timed out: it listens to the ad until a later
 * request takes it over (and sets its own listeners), records the fill and the creative id, and
 * leaves the cache when the load fails.
 */
public class MaxCachedAd implements MaxRewardedAdListener, MaxAdReviewListener {
    /**
     * The cache key this load removes itself under when it fails.
     */
    private final String key;
    private MaxInterstitialAd interstitialAd;
    private MaxRewardedAd rewardedAd;
    private MaxAd adInfo;
    private long startRotaRequestTime;
    private String creativeId = "";
    private MaxAdReviewListener maxAdReviewListener;

    public MaxCachedAd(String key, MaxInterstitialAd interstitialAd) {
        this.key = key;
        this.interstitialAd = interstitialAd;
        // Replaces the ad's listener until a later request sets its own. MaxRewardedAdListener
        // extends the MaxAdListener an interstitial takes, so one listener serves both.
        interstitialAd.setListener(this);
    }

    public MaxCachedAd(String key, MaxRewardedAd rewardedAd) {
        this.key = key;
        this.rewardedAd = rewardedAd;
        rewardedAd.setListener(this);
    }

    public MaxInterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    public MaxRewardedAd getRewardedAd() {
        return rewardedAd;
    }

    /** Whether the kept load has filled. */
    public boolean isLoadAds() {
        // Only onAdLoaded sets the fill, and nothing here clears it.
        return adInfo != null;
    }

    public MaxAd getAdInfo() {
        return adInfo;
    }

    public long getStartRotaRequestTime() {
        return startRotaRequestTime;
    }

    public void setStartRotaRequestTime(long startRotaRequestTime) {
        this.startRotaRequestTime = startRotaRequestTime;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    /** The request that took this load over, to be told the creative id when it comes. */
    public void setMaxAdReviewListener(MaxAdReviewListener maxAdReviewListener) {
        this.maxAdReviewListener = maxAdReviewListener;
    }

    @Override
    public void onCreativeIdGenerated(String creativeId, MaxAd ad) {
        // Kept even when no request has taken over yet, so a later request can read it through
        // getCreativeId.
        this.creativeId = creativeId;
        if (maxAdReviewListener != null) {
            maxAdReviewListener.onCreativeIdGenerated(creativeId, ad);
        }
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        // The fill is kept for the request that takes the load over.
        adInfo = ad;
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        // Removes whatever entry is now under the key, not necessarily this one.
        MaxAdsCache.removeMaxAds(key);
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
    }

    @Override
    public void onAdHidden(MaxAd ad) {
    }

    @Override
    public void onAdClicked(MaxAd ad) {
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
    }
}
