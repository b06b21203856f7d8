/*
 * Declares the operations a caller drives on one ad mediation: setup per slot kind, loading,
 * showing, readiness checks, price and request-count queries, game-ad reports and the activity
 * lifecycle. Only reSetConfig and getBannerHeight have bodies; every other method is abstract. A
 * subclass that runs just some slot kinds must still implement all of them, as
 * InterstitialAdManager does with empty bodies and failure callbacks.
 */
package com.ads.manager;

import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;

import com.jh.mediation.adapters.AdapterBase;
import com.jh.sdk.AdConfigManager;

import java.util.HashMap;
import java.util.Map;

import ads.callback.RewardVideoListener2;
import ads.callback.SplashAdListener;
import config.AdConfig3;
import config.AdConfig4;
import config.AdConfigBase;
import config.AdPlatConfig2;
import config.AdzConfig;

/**
 * A mediation that runs the slots of one union type for SdkManager (MaxAdManager: type 3): its
 * banner, interstitials (normal and game-play), videos (normal and custom) and hot splash.
 */
public abstract class AdManagerBase {
    public abstract void initAdsSdk(Application application);

    /**
     * Each init method hands a slot's config and listener to the manager. In InterstitialAdManager
     * the matching load does nothing until its init has stored a config.
     */
    public abstract void initBanner(AdConfig3 adzConfig, Context context, SplashAdListener listener, ViewGroup parentView);

    public abstract void initInterstitial(AdConfig4 adzConfig, Context context, RewardVideoListener2 listener);

    public abstract void initGamePlayInterstitial(AdConfig4 adzConfig, Context context, RewardVideoListener2 listener);

    public abstract void initVideo(AdPlatConfig2 adzConfig, Context context, RewardVideoListener2 listener);

    public abstract void initCustomVideo(AdPlatConfig2 adzConfig, Context context, RewardVideoListener2 listener);

    public abstract void initAndLoadHotSplash(ViewGroup parentView, AdConfigBase adzConfig, Context context, SplashAdListener listener);

    /** Takes a new ad config: its slots replace the current ones (the manager then resets its own slots). */
    public void reSetConfig(Map<String, AdzConfig> config) {
        // Clearing first matters, because putAll alone would keep slots that the new config drops.
        // The map belongs to AdConfigManager's instance, so everything reading adzConfigs there
        // sees the new slots at once.
        AdConfigManager.getInstance().adzConfigs.clear();
        AdConfigManager.getInstance().adzConfigs.putAll(config);
    }

    public abstract void loadAdsFirstinit();

    public abstract void loadBanner();

    public abstract void loadInterstitial();

    public abstract void loadGamePlayInterstitial();

    public abstract void loadVideo();

    public abstract void loadCustomVideo();

    public abstract void showBanner(int position, boolean isHighMemorySDK, int adsHeight);

    public abstract void hiddenBanner();

    /** The banner's height in pixels; 0 while no banner is made. */
    public int getBannerHeight() {
        // A subclass without a banner may keep this default; InterstitialAdManager overrides it
        // with the same 0.
        return 0;
    }

    /**
     * The show methods answer through the TryShowListener: onTryShowSuccess when an ad is about to
     * show, onTryShowFailed with the slot kind otherwise, as the AdMob manager does.
     */
    public abstract void showInterstitial(RewardVideoListener2.TryShowListener listener);

    public abstract void showGamePlayInterstitial(RewardVideoListener2.TryShowListener listener);

    public abstract void showVideo(RewardVideoListener2.TryShowListener listener);

    public abstract void showCustomVideo(RewardVideoListener2.TryShowListener listener);

    public abstract boolean showHotSplash();

    public abstract boolean isInterstitialReady();

    public abstract boolean isGamePlayInterstitialReady();

    public abstract boolean isVideoReady();

    public abstract boolean isCustomVideoReady();

    public abstract boolean isHotSplashShow();

    public abstract double getCacheBestPrice(String adzCode);

    public abstract HashMap<String, Double> getIntVideoSecondPrice(AdapterBase adapter, String adzCode);

    public abstract int getRequestAdsCount(String adzCode);

    public abstract void reportGameAdsRequest(String adzCode);

    public abstract void reportGameAdsBack(String adzCode);

    public abstract void reportVideoClick();

    public abstract void reportCustomVideoClick();

    public abstract void openTestMode();

    /**
     * In the AdMob manager this only stores the Context that later shows use, and that Context
     * must be an Activity.
     */
    public abstract void startRquestAds(Context context);

    public abstract void pause(Context context);

    public abstract void resume(Context context);

    public abstract void stop(Context context);

    public abstract void onDestroy();
}
