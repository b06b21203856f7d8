/*
 * Runs the regular and game-play interstitial slots on Google Mobile Ads. Each slot has its own
 * config, listener, cached ad and flags; the two paths mirror each other and share only the
 * Context, the handler and the report maps. A load sets an in-flight flag and posts a timeout; the
 * load callback clears both and either marks the ad ready or schedules a reload. Showing clears
 * the ready flag, and closing starts the next load at once. Reports go to ReportManager, or go out
 * as upType events through reportAdsEvent when a child config exists.
 */
package com.ads.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.jh.mediation.adapters.AdapterBase;
import com.jh.report.ReportLevelHelper;
import com.jh.report.ReportManager;
import com.jh.sdk.GamePlayParamProvider;
import com.jh.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import ad.mediation.config.AdNetworkRegistry;
import ads.callback.RewardVideoListener2;
import ads.callback.SplashAdListener;
import config.AdConfig3;
import config.AdConfig4;
import config.AdConfigBase;
import config.AdNetworkConfig;
import config.AdPlatConfig2;
import config.AdzConfig;

/**
 * The AdMob mediation, for the slots of adzUnionType 1: the regular interstitial and the game-play
 * one (INTERSTITAL5), each a Google Mobile Ads interstitial of the slot's unit (adzUnionIdVals)
 * whose load, full-screen and paid callbacks (the classes beside this one) act on the state kept
 * here. A failed or timed-out load is tried again after a while; a closed ad loads the next one.
 * AdMob runs no other kind of slot here.
 */
public class InterstitialAdManager extends AdManagerBase {
    /** The union type of the slots AdMob runs (the config gives MAX 3, the own waterfall 0). */
    public static final int ADZ_UNION_TYPE = 1;
    /** The platform AdMob's purchases are reported under: its network id. */
    static final int platformId = Integer.parseInt(AdNetworkRegistry.networkIds.get("admob"));
    /**
     * Milliseconds a load may take before InterTimeDownRunnable or its game-play twin counts it as
     * timed out: 30 s.
     */
    private static final long LOAD_TIME_OUT = 30000;
    /**
     * Milliseconds between a failed or timed-out load and the next try: 10 s.
     */
    private static final long RELOAD_DELAY = 10000;
    /**
     * volatile, so the double-checked locking in getInstance never hands out a partly built
     * manager.
     */
    private static volatile InterstitialAdManager instance;

    /**
     * Runs the timeouts and reloads on the main thread; onDestroy empties it.
     */
    final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Response id per slot config, written on each load that has response info and read by
     * getCreative; null before that.
     */
    final HashMap<AdzConfig, String> creativeIdMap = new HashMap<>();
    final HashMap<AdzConfig, AdNetworkConfig> networkPlatConfigs = new HashMap<>();
    /**
     * Shared by both slots and replaced by each init and by startRquestAds. Showing needs it to be
     * an Activity.
     */
    private Context mContext;

    AdConfig4 mDAUInterstitialConfig;
    private RewardVideoListener2 mDAUInterstitialListener;
    InterstitialAd mInterstitialAd;
    String mIntersLoadName = "";
    /**
     * isRequestInterstitial is true while a load is in flight, and mInterload from a successful
     * load until a show. Together they keep loadInterstitial from starting a second load or
     * replacing a cached ad.
     */
    boolean isRequestInterstitial;
    boolean mInterload;
    /**
     * Load start time, from which the fill and back times are measured.
     */
    long interStartTime;
    long intersShowTime;
    /**
     * The value passed to onTryShowSuccess when this slot shows.
     */
    double interShowEcpm;
    /**
     * Fires LOAD_TIME_OUT after a load starts unless the load callback removes it first. It clears
     * the flag so its own reload can pass the guard, reports upType 10 and schedules the reload.
     */
    final Runnable InterTimeDownRunnable = () -> {
        isRequestInterstitial = false;
        reportTimeOutFail(mDAUInterstitialConfig);
        reloadInters();
    };

    /**
     * The game-play slot's copy of the fields above, handled the same way by the game-play methods
     * and callbacks.
     */
    AdConfig4 mDAUInterstitialGamePlayConfig;
    private RewardVideoListener2 mDAUInterstitialGamePlayListener;
    InterstitialAd mInterstitialAdGamePlay;
    String mGamePlayIntersLoadName = "";
    boolean isRequestGamePlayInterstitial;
    boolean mGamePlayInterload;
    long gamePlayInterStartTime;
    long gamePlayIntersShowTime;
    double gameInterShowEcpm;
    final Runnable GamePlayInterTimeDownRunnable = () -> {
        isRequestGamePlayInterstitial = false;
        reportTimeOutFail(mDAUInterstitialGamePlayConfig);
        reloadGamePlayInters();
    };

    public static InterstitialAdManager getInstance() {
        // The unlocked check skips the lock once the instance exists. The second check inside the
        // lock stops two threads that both saw null from each building a manager.
        if (instance == null) {
            synchronized (InterstitialAdManager.class) {
                if (instance == null) {
                    instance = new InterstitialAdManager();
                }
            }
        }
        return instance;
    }

    private void log(String msg) {
        LogUtil.LogDByAdMobDebug("AdMob InterstitialAdManager " + msg);
    }

    /** The unit to load of a slot's adzUnionIdVals: its first id. */
    String getAdmobPid(String adzUnionIdVals) {
        // For null it gives an empty string. For "u1, u2" it splits at the comma and trims, giving
        // "u1". A string with no comma comes back trimmed.
        return adzUnionIdVals == null ? "" : adzUnionIdVals.split(",")[0].trim();
    }

    String getCreative(AdzConfig config) {
        return creativeIdMap.get(config);
    }

    @Override
    public void initAdsSdk(Application application) {
        log("initAdsSdk");
    }

    @Override
    public void initInterstitial(AdConfig4 adzConfig, Context context, RewardVideoListener2 listener) {
        // Only stores the slot; no load starts until loadInterstitial or loadAdsFirstinit runs.
        mContext = context;
        mDAUInterstitialConfig = adzConfig;
        mDAUInterstitialListener = listener;
    }

    @Override
    public void initGamePlayInterstitial(AdConfig4 adzConfig, Context context, RewardVideoListener2 listener) {
        mContext = context;
        mDAUInterstitialGamePlayConfig = adzConfig;
        mDAUInterstitialGamePlayListener = listener;
    }

    @Override
    public void loadAdsFirstinit() {
        // Each call returns at once when its slot has no config, so a slot never set up is
        // skipped.
        loadInterstitial();
        loadGamePlayInterstitial();
    }

    @Override
    public void loadInterstitial() {
        // Skipped when the slot isn't set up, when a load is already running, or when an ad is
        // cached and not yet shown.
        if (mDAUInterstitialConfig == null || isRequestInterstitial || mInterload) {
            return;
        }
        isRequestInterstitial = true;
        // The start time and the timeout are set before the SDK call, so a callback that comes at
        // once finds them in place and can remove the timeout.
        interStartTime = System.currentTimeMillis();
        mHandler.postDelayed(InterTimeDownRunnable, LOAD_TIME_OUT);
        log("load " + mDAUInterstitialConfig.adzUnionIdVals);
        // Loads only the slot's first unit id; the callback gets this manager and the slot's
        // listener.
        InterstitialAd.load(mContext, getAdmobPid(mDAUInterstitialConfig.adzUnionIdVals), new AdRequest.Builder().build(),
                new InterstitialLoadCallback(this, mDAUInterstitialListener));
    }

    @Override
    public void loadGamePlayInterstitial() {
        if (mDAUInterstitialGamePlayConfig == null || isRequestGamePlayInterstitial || mGamePlayInterload) {
            return;
        }
        isRequestGamePlayInterstitial = true;
        gamePlayInterStartTime = System.currentTimeMillis();
        mHandler.postDelayed(GamePlayInterTimeDownRunnable, LOAD_TIME_OUT);
        // The same steps as loadInterstitial, for the game-play slot and without the log line.
        InterstitialAd.load(mContext, getAdmobPid(mDAUInterstitialGamePlayConfig.adzUnionIdVals), new AdRequest.Builder().build(),
                new GamePlayInterstitialLoadCallback(this, mDAUInterstitialGamePlayListener));
    }

    void reloadInters() {
        // loadInterstitial runs its guard again when the delay ends, so a reload that finds a load
        // running or an ad cached does nothing.
        mHandler.postDelayed(this::loadInterstitial, RELOAD_DELAY);
    }

    void reloadGamePlayInters() {
        mHandler.postDelayed(this::loadGamePlayInterstitial, RELOAD_DELAY);
    }

    @Override
    public void showInterstitial(RewardVideoListener2.TryShowListener listener) {
        // A ready ad still fails here when the Context is not an Activity, since
        // InterstitialAd.show takes an Activity.
        if (!isInterstitialReady() || !(mContext instanceof Activity)) {
            listener.onTryShowFailed("INTERSTITAL", " showInterstitial isAdReady false ");
            return;
        }
        // Clearing mInterload before the show makes the slot not ready and lets the load started
        // on close pass the guard. The old ad object stays until a new load replaces it.
        mInterload = false;
        // The listener hears of success before the ad is shown. The show timeout is posted with
        // the slot's unit list as both ids.
        listener.onTryShowSuccess(mDAUInterstitialConfig.adzCode, interShowEcpm, 0, "");
        ReportManager.getInstance().postShowTimeOut(mDAUInterstitialConfig.adzUnionIdVals, mDAUInterstitialConfig.adzUnionIdVals);
        mInterstitialAd.show((Activity) mContext);
    }

    @Override
    public void showGamePlayInterstitial(RewardVideoListener2.TryShowListener listener) {
        if (!isGamePlayInterstitialReady() || !(mContext instanceof Activity)) {
            listener.onTryShowFailed("INTERSTITAL5", " showGamePlayInterstitial isAdReady false ");
            return;
        }
        mGamePlayInterload = false;
        listener.onTryShowSuccess(mDAUInterstitialGamePlayConfig.adzCode, gameInterShowEcpm, 0, "");
        ReportManager.getInstance().postShowTimeOut(mDAUInterstitialGamePlayConfig.adzUnionIdVals,
                mDAUInterstitialGamePlayConfig.adzUnionIdVals);
        mInterstitialAdGamePlay.show((Activity) mContext);
    }

    /** The regular interstitial has closed (isClick: by a tap on its cover): the next one loads. */
    void closeInter(boolean isClick) {
        // Reports the click only when asked, then reports the close, tells the listener and loads
        // the next ad at once rather than after RELOAD_DELAY.
        if (isClick) {
            reportClickAd(mDAUInterstitialConfig);
        }
        ReportManager.getInstance().reportCloseAd(mDAUInterstitialConfig.adzUnionIdVals, mDAUInterstitialConfig.adzUnionIdVals);
        mDAUInterstitialListener.onCloseAd(mDAUInterstitialConfig.adzCode);
        loadInterstitial();
    }

    void closeGamePlayInter(boolean isClick) {
        if (isClick) {
            reportClickAd(mDAUInterstitialGamePlayConfig);
        }
        ReportManager.getInstance().reportCloseAd(mDAUInterstitialGamePlayConfig.adzUnionIdVals,
                mDAUInterstitialGamePlayConfig.adzUnionIdVals);
        mDAUInterstitialGamePlayListener.onCloseAd(mDAUInterstitialGamePlayConfig.adzCode);
        loadGamePlayInterstitial();
    }

    void removeShowTimeout(int msgCode) {
        ReportManager.getInstance().removeShowTimeOut(msgCode);
    }

    @Override
    public boolean isInterstitialReady() {
        // mInterload goes false on show while mInterstitialAd keeps the shown ad, so the flag is
        // what makes a shown ad not ready.
        return mInterload && mInterstitialAd != null;
    }

    @Override
    public boolean isGamePlayInterstitialReady() {
        return mGamePlayInterload && mInterstitialAdGamePlay != null;
    }

    /* The slot's own reports, under its unit as both child and parent id (the slot's main config). */

    void reportRequestAd(AdzConfig config) {
        // These reports pass the slot's whole adzUnionIdVals as both ids to ReportManager.
        ReportManager.getInstance().reportRequestAd(config.adzUnionIdVals, config.adzUnionIdVals);
    }

    /** A request counted with the price the main unit's answer carries. */
    void reportRequestAd(AdzConfig config, double price) {
        reportAdsEvent(config, 1, "price", price);
    }

    void reportRequestAdScucess(AdzConfig config, long startTime) {
        ReportManager.getInstance().reportRequestAdScucess(config.adzUnionIdVals, getCreative(config), config.adzUnionIdVals);
    }

    void reportRequestAdError(AdzConfig config, int errorCode, String errorMsg, long startTime) {
        ReportManager.getInstance().reportRequestAdError(config.adzUnionIdVals, errorCode, errorMsg, config.adzUnionIdVals);
    }

    void reportShowAd(AdzConfig config) {
        ReportManager.getInstance().reportShowAd(config.adzUnionIdVals, getCreative(config), config.adzUnionIdVals);
    }

    void reportClickAd(AdzConfig config) {
        ReportManager.getInstance().reportClickAd(config.adzUnionIdVals, getCreative(config), config.adzUnionIdVals);
    }

    void reportShowAdAdError(AdzConfig config, int errorCode, String errorMsg, boolean isMainPid) {
        ReportManager.getInstance().reportShowAdAdError(config.adzUnionIdVals, errorCode, errorMsg, config.adzUnionIdVals);
    }

    void reportPrice(AdzConfig config, String price, int priceType) {
        ReportManager.getInstance().reportPrice(config.adzUnionIdVals, price, config.adzUnionIdVals, getCreative(config));
    }

    void reportRotaRequestAd(AdzConfig config) {
        reportAdsEvent(config, 7, null, null);
    }

    void reportRotaRequestAdFail(AdzConfig config, long startTime) {
        // Seconds since startTime, capped at 300: 2500 ms gives 2.5 and 450000 ms gives 300.0.
        reportAdsEvent(config, 9, "backTime", Math.min((System.currentTimeMillis() - startTime) / 1000.0, 300.0));
    }

    void reportRotaRequestAdSuccess(AdzConfig config, long startTime) {
        reportAdsEvent(config, 21, "fillTime", Math.min((System.currentTimeMillis() - startTime) / 1000.0, 300.0));
    }

    private void reportTimeOutFail(AdzConfig config) {
        reportAdsEvent(config, 10, null, null);
    }

    private void reportAdsEvent(AdzConfig config, int upType, String key, Object value) {
        // No report is sent when ReportManager has no child config for the slot's unit under
        // itself.
        AdNetworkConfig mainConfig = ReportManager.getInstance().getChildConfig(config.adzUnionIdVals, config.adzUnionIdVals);
        if (mainConfig == null) {
            return;
        }
        // The params come from the child config, the upType and this manager's union type 1.
        // platformId and the optional key are added before sending.
        HashMap<String, Object> params = ReportLevelHelper.newAdsReportParamsMap(mainConfig, upType, ADZ_UNION_TYPE);
        params.put("platformId", platformId);
        if (key != null) {
            params.put(key, value);
        }
        GamePlayParamProvider.getInstance().reportEventSever(params);
    }

    /* AdMob runs only the interstitial slots here. */

    @Override
    public void initBanner(AdConfig3 adzConfig, Context context, SplashAdListener listener, ViewGroup parentView) {
    }

    @Override
    public void initVideo(AdPlatConfig2 adzConfig, Context context, RewardVideoListener2 listener) {
    }

    @Override
    public void initCustomVideo(AdPlatConfig2 adzConfig, Context context, RewardVideoListener2 listener) {
    }

    @Override
    public void initAndLoadHotSplash(ViewGroup parentView, AdConfigBase adzConfig, Context context, SplashAdListener listener) {
        // Answers with a failure at once, since this manager has no splash to load.
        listener.onReceiveAdFailed(" no AdMob splash ");
    }

    /**
     * Unlike the base, this leaves AdConfigManager's shared slot table untouched.
     */
    @Override
    public void reSetConfig(Map<String, AdzConfig> config) {
    }

    @Override
    public void loadBanner() {
    }

    @Override
    public void loadVideo() {
    }

    @Override
    public void loadCustomVideo() {
    }

    @Override
    public void showBanner(int position, boolean isHighMemorySDK, int adsHeight) {
    }

    @Override
    public void hiddenBanner() {
    }

    @Override
    public int getBannerHeight() {
        return 0;
    }

    @Override
    public void showVideo(RewardVideoListener2.TryShowListener listener) {
        // The video show methods report failure under their slot kinds, VIDEO and VIDEO3, so the
        // caller's listener still gets an answer.
        listener.onTryShowFailed("VIDEO", " no AdMob video ");
    }

    @Override
    public void showCustomVideo(RewardVideoListener2.TryShowListener listener) {
        listener.onTryShowFailed("VIDEO3", " no AdMob video ");
    }

    @Override
    public boolean showHotSplash() {
        return false;
    }

    @Override
    public boolean isVideoReady() {
        return false;
    }

    @Override
    public boolean isCustomVideoReady() {
        return false;
    }

    @Override
    public boolean isHotSplashShow() {
        return false;
    }

    @Override
    public double getCacheBestPrice(String adzCode) {
        return 0;
    }

    @Override
    public HashMap<String, Double> getIntVideoSecondPrice(AdapterBase adapter, String adzCode) {
        return null;
    }

    @Override
    public int getRequestAdsCount(String adzCode) {
        return 0;
    }

    @Override
    public void reportGameAdsRequest(String adzCode) {
    }

    @Override
    public void reportGameAdsBack(String adzCode) {
    }

    @Override
    public void reportVideoClick() {
    }

    @Override
    public void reportCustomVideoClick() {
    }

    @Override
    public void openTestMode() {
    }

    @Override
    public void startRquestAds(Context context) {
        // Only keeps the Context; loads start from loadAdsFirstinit and the load methods.
        mContext = context;
    }

    @Override
    public void pause(Context context) {
    }

    @Override
    public void resume(Context context) {
    }

    @Override
    public void stop(Context context) {
    }

    @Override
    public void onDestroy() {
        // Drops every pending timeout and reload, and clears the in-flight flags so a later load
        // isn't blocked by a request whose timeout will now never fire. mInterload and
        // mGamePlayInterload are kept, so a cached ad stays ready.
        mHandler.removeCallbacksAndMessages(null);
        isRequestInterstitial = false;
        isRequestGamePlayInterstitial = false;
    }
}
