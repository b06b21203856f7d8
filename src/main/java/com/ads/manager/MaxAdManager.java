package com.ads.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxAdViewConfiguration;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;
import com.common.common.ActivityHelper;
import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.common.common.utils.AnalyticsFacade;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.NumberFormatUtils;
import com.jh.bean.MaxPriceBean;
import com.jh.mediation.adapters.AdapterBase;
import com.jh.mediation.adapters.AdapterManager;
import com.jh.mediation.adapters.AppOpenAdManager;
import com.jh.mediation.adapters.ApplovinBaseInitManager;
import com.jh.mediation.adapters.ApplovinInitManager;
import com.jh.mediation.adapters.BannerAdView;
import com.jh.mediation.adapters.ReportPidHelper;
import com.jh.report.ReportLevelHelper;
import com.jh.report.ReportManager;
import com.jh.sdk.AdConfigManager;
import com.jh.sdk.GamePlayParamProvider;
import com.jh.sdk.SdkManager;
import com.jh.utils.BiddingReportUtils;
import com.jh.utils.FullScreenViewUtil;
import com.jh.utils.LogUtil;
import com.jh.utils.MaxNetworkUtils;
import com.jh.utils.MaxPriceUtils;
import com.jh.utils.PurchaseReporter;
import com.jh.utils.ReflectReportHelper;
import com.jh.utils.StatisticReporter;
import com.jh.utils.TimeTaskManager;
import com.jh.utils.TimesLimitCounter;
import com.jh.view.ViewClickTracker;
import com.renralin.core.AdsManager;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import ad.mediation.config.AdConstants;
import ads.callback.RewardVideoListener2;
import ads.callback.SplashAdListener;
import ads.tracking.MaxFetcherHelper;
import app.analytics.StatisticManager;
import config.AdConfig3;
import config.AdConfig4;
import config.AdConfigBase;
import config.AdNetworkConfig;
import config.AdPlatConfig2;
import config.AdzConfig;

/**
 * Ad manager for the AppLovin MAX mediation (the slots of adzUnionType 3): loads and shows the
 * banner, interstitials (normal and game-play), videos (normal and custom) and the hot splash, and
 * reports request, fill, show and error events.
 */
public class MaxAdManager extends AdManagerBase {
    /**
     * Created by getInstance on its first call and returned unchanged afterwards. Marked volatile
     * so the reference, once written, is visible to other threads. The private constructor leaves
     * getInstance as the only way to obtain the manager.
     */
    private static volatile MaxAdManager instance;

    // 避免直接初始化
    private MaxAdManager() {
    }

    /**
     * Platform id written into reports for ads filled by the main MAX network (isMaxApplovin). It
     * is also the fallback plat id for price beans and the pPlatId parent in every exchange
     * report.
     */
    private static int PLATFORM = 760;
    /**
     * Platform id used when MaxNetworkUtils.isMaxApplovinExchange matches the load name. Every
     * report that sets it also adds isSubPlat 3 and pPlatId equal to PLATFORM.
     */
    private static int PLATFORM_EXCHANGE = 805;
    private static String TAG = "DAUAdsManagerMAX ";
    /**
     * Network name whose banner revenue is held back until the show callback has also arrived. See
     * the revenue listener in createBannerAdView and reportJhAdvPrice.
     */
    private String ZMaticooNetWorkName = "ZMaticoo";
    /**
     * Latest creative id for each slot config. The SDK review listeners write it through
     * saveCreativeId, and cleanCreativeId removes it at every new fill so an id is not carried
     * over to the next ad. getCreative reads it for show, click and price reports.
     */
    private HashMap<AdzConfig, String> creativeIdMap = new HashMap<>();


    /**
     * One SDK object for each full-screen slot, built on the first load call for that slot and
     * reused afterwards. Each object keeps the ad unit id it was built with. Its listeners read
     * the manager's config fields at callback time, so a config replaced later by reSetConfig is
     * the one those callbacks report against.
     */
    private MaxInterstitialAd interstitialAd;
    private MaxInterstitialAd interstitialGamePlayAd;
    private MaxRewardedAd rewardedAd;
    private MaxRewardedAd customRewardedAd;

    /**
     * Context from the latest init* or startRquestAds call. The show methods, banner creation and
     * the banner layout cast it to Activity, so it must be an Activity by the time they run.
     */
    private Context mContext;

    /**
     * True from a showBanner call until hiddenBanner. A banner that finishes loading while this is
     * false is made invisible and its auto refresh is stopped.
     */
    private boolean mGameShowBanner;
    /**
     * Banner height in pixels, converted from the adaptive dp height every time createBannerAdView
     * runs. It feeds the root wrapper's layout params and getBannerHeight.
     */
    private int mBannerHeight;
    /**
     * Position from the last show call. 2 anchors the banner at the top; 1 and every other value
     * anchor it at the bottom (see getBannerRootViewLayoutParams).
     */
    private int mBannerPosition;
    /**
     * Set when the next fill in explore mode should be put on screen at once. Cleared once
     * showExploreBannerView shows a loaded ad, and by hiddenBanner and setBannerVisibility(false).
     */
    private volatile boolean isNeedLoadOnceShow;

    /**
     * 广告Listener
     */
    private SplashAdListener mDAUBannerListener;
    /**
     * Callbacks to the caller, one for each slot. The SDK callbacks call them without null checks,
     * which is why every load path refuses to start while its listener is null.
     */
    private RewardVideoListener2 mDAUInterstitialListener;
    private RewardVideoListener2 mDAUInterstitialGamePlayListener;
    private RewardVideoListener2 mDAUVideoListener;
    private RewardVideoListener2 mDAUCustomVideoListener;
    /**
     * 广告依赖的adUnitId
     */
    private String interMediationUniqueId;
    /**
     * A new random UUID is generated for every load request and set as the mediation_unique_id
     * local extra parameter, so no two requests share an id.
     */
    private String gameInterMediationUniqueId;
    private String videoMediationUniqueId;
    private String customVideoMediationUniqueId;

    /**
     * 广告依赖的配置
     */
    private AdConfigBase mDAUSplashConfig;

    /**
     * Slot configs, set by the init* methods and replaced by the reSet*Config methods.
     * getDAUAdzBaseConfig maps the codes INTERSTITAL, VIDEO, INTERSTITAL5 and VIDEO3 to them.
     */
    private AdConfig3 mDAUBannerConfig;
    private AdConfig4 mDAUInterstitialConfig;
    private AdConfig4 mDAUInterstitialGamePlayConfig;
    private AdPlatConfig2 mDAUVideoConfig;
    private AdPlatConfig2 mDAUCustomVideoConfig;

    /**
     * Ad unit id the current regular banner view was built with. reSetBannerConfig compares a new
     * config against it to decide whether to rebuild, and clears it to empty when it destroys the
     * view.
     */
    private String bannerUnionId = "";
    /**
     * Network name the SDK reported for the last loaded ad of each slot. The main and exchange
     * checks on these names choose the platform ids used in show, click, close and timeout
     * reports.
     */
    private String mSplashLoadName;
    private String mIntersLoadName;
    private String mIntersGamePlayLoadName;
    private String mVideoLoadName;

    private String mCustomVideoLoadName;
    /**
     * Price beans built from the SDK's auction data at each fill. Revenue reports read their
     * second bid prices, getIntVideoSecondPrice compares their adz plat, and the auction report
     * reads their result list.
     */
    private MaxPriceBean hotSplashShowPlatJhPriceBean;
    private MaxPriceBean intShowPlatJhPriceBean;
    private MaxPriceBean int5ShowPlatJhPriceBean;
    private MaxPriceBean videoShowPlatJhPriceBean;
    private MaxPriceBean video3ShowPlatJhPriceBean;

    /**
     * Main-thread handler that runs the reload delays and the explore refresh runnable.
     * removeCallbacks on it cancels a pending showCacheBannerRunnable.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Created in startRquestAds. Until then postShowTimeout and removeShowTimeout do nothing.
     */
    private ShowTimeoutHandler mShowTimeoutHandler;
    /**
     * Reload delay in ms applied after a failed load when reloadAdType is 1 (30000 ms = 30 s).
     */
    private int DELAY_TIME = 30000;
    /** 广告点击首次上报 */
    private boolean canReportClick = false;
    /**
     * Armed by reportShowAd and consumed by reportVideoCompleted, so a completion is reported at
     * most once for each shown ad.
     */
    private boolean canReportVideoCompleted = false;

    /**
     * Close guards. Each show method resets its flag to false, and whichever comes first, the
     * cover-view tap or the SDK onAdHidden, sets it. The close listener, close reports and
     * cover-view removal therefore run once per show, while the reload placed before the guard
     * runs on both calls.
     */
    private boolean isVideoClose = false;
    private boolean isInterClose = false;
    private boolean isInterGamePlayClose = false;
    private boolean isCustomVideoClose = false;

    /**
     * Retry mode after a failed load: 1 retries after DELAY_TIME, 2 doubles the wait with each
     * consecutive failure, and any other value schedules no retry. startRquestAds replaces this
     * default of 1 with the online value, which itself defaults to 2.
     */
    private int reloadAdType = 1;

    /**
     * Wall-clock time in ms at which each slot's current request was sent. The load, fail and rota
     * reports measure fill and back times from these.
     */
    private double interStartTime = System.currentTimeMillis();
    private double interGamePlayStartTime = System.currentTimeMillis();
    private double videoStartTime = System.currentTimeMillis();
    private double splashStartTime = System.currentTimeMillis();
    private double customVideoStartTime = System.currentTimeMillis();

    private final double limitTime = 5 * 60;
    private FullScreenViewUtil fullScreenViewUtil = null;

    /**
     * Consecutive failure counts for the doubling retry mode. Each successful load resets its
     * slot's count to 0.
     */
    private int reloadInterCount = 0;
    private int reloadGamePlayInterCount = 0;

    /**
     * Show start in whole seconds, set when the main or exchange network displays an ad. It is
     * reset to 0 after one close report, so a second close path for the same show sends no
     * duration.
     */
    private long videoShowTime = 0;
    private long interShowTime = 0;

    /**
     * Set by reSet*Config when the new config for the slot is missing or not a MAX slot
     * (adzUnionType 3). Both the load methods and their deferred tasks check these flags and skip
     * the request while they are set.
     */
    private boolean stopLoadInter = false;
    private boolean stopLoadVideo = false;
    private boolean stopLoadGameInter = false;
    private boolean stopLoadCusVideo = false;
    /**
     * True from a rewarded fill until the ad is shown, the load fails or the ad closes. showVideo
     * goes ahead when either this flag or rewardedAd.isReady() is true.
     */
    private boolean isVideoLoad = false;

    /**
     * Set by loadAdsFirstinit. Before that, the reSet*Config methods only store configs, and
     * loadCustomVideo builds its object but sends no request.
     */
    private boolean isEnterGame = false;

    /**
     * AdNetworkConfig matched for each full-screen slot's winning placement at fill time.
     * reportClickAdCoverView reads its platform ids. The value may be null when no mapping
     * matched.
     */
    private Map<AdzConfig, AdNetworkConfig> networkPlatConfigs = new HashMap<>();

    /**
     * Wrapper added to mBannerContainer once, which hosts whichever banner view is currently
     * shown. reportClickAd reads ViewClickTracker.lastClickPosition for adzType 0 slots.
     */
    private ViewClickTracker bannerRootView;
    private RelativeLayout mBannerContainer;
    /**
     * bannerAdView is the regular view (plat id 760). exploreBannerAdView is the second view,
     * built only in explore mode (plat id 76001). showBannerAdView is whichever of the two explore
     * mode chose last.
     */
    private BannerAdView bannerAdView;
    private BannerAdView exploreBannerAdView;
    private BannerAdView showBannerAdView;

    /** 是否已经发起请求中 */
    private volatile boolean isRequestInterstitial = false;
    /**
     * In-flight flags, set just before loadAd and cleared by the load or fail callback.
     * getRequestAdsCount reports them as 0 or 1.
     */
    private volatile boolean isRequestGameInterstitial = false;
    private volatile boolean isRequestVideo = false;
    private volatile boolean isRequestVideo3 = false;

    /**
     * Explore settings that upDateExploreMessage reads from the banner config. A positive
     * coefficient turns explore mode on and scales floor prices. continueExplore allows one retry
     * at a lowered floor after a failure. exploreFloor is the lowest raised price still worth
     * requesting.
     */
    private double exploreCoefficient = 0;
    private boolean continueExplore = false;
    private double exploreFloor = -1;
    private final int EXPLORE_SHOW_REQUEST_INTERVAL = 3000;
    private final int EXPLORE_FAILURE_REQUEST_INTERVAL = 1000;

    /**
     * Revenue of the last filled ad for each slot, as the SDK reported it. It is zeroed when a new
     * request starts and when a show method takes it. getCacheBestPrice returns it only while the
     * ad is ready.
     */
    private double int1Ecpm = 0;
    private double int5Ecpm = 0;
    private double video1Ecpm = 0;
    private double video3Ecpm = 0;

    /**
     * Scheduled by putRefreshBannerRunnable at the banner refresh interval. In explore mode each
     * run re-enters showExploreBannerView, which picks the better banner again and schedules the
     * next run. The cycle continues until the runnable is removed, or until explore mode or game
     * display is switched off.
     */
    private Runnable showCacheBannerRunnable = new Runnable() {
        @Override
        public void run() {
            log(" showCacheBannerRunnable isStartExplore " + isStartExplore() + " mGameShowBanner " + mGameShowBanner);
            if (isStartExplore() && mGameShowBanner) {
                showExploreBannerView(mBannerPosition);
            }
        }
    };

    /**
     * Failure counts for the doubling retry of the two rewarded slots. Reset to 0 by their
     * onAdLoaded.
     */
    private int reloadVideoCount = 0;

    private int reloadCustomVideoCount = 0;

    /**
     * Called at each new fill so that the previous ad's creative id is not reported for the next
     * one. Null maps or configs are ignored.
     */
    private void cleanCreativeId(AdzConfig adzConfig) {
        if (creativeIdMap != null && adzConfig != null) {
            creativeIdMap.remove(adzConfig);
        }
    }

    /**
     * Decides whether show and click reports also advance the inters level counters. The answer is
     * false when the slot shows interstitial traffic as video, and true for adzType 1 or for a
     * video slot shown as interstitial.
     */
    private boolean canReportInterLevel(AdzConfig adzConfig) {
        if (isIntToVideo(adzConfig)) {
            return false;
        }
        if (adzConfig.adzType == 1 || isVideoToInt(adzConfig)) {
            return true;
        }
        return false;
    }

    /**
     * Sends the ad-show analytics event under AdConstants.excludedKeys[2]. A video slot shown as
     * interstitial is sent to adsOnInsertShowNewEvent instead.
     */
    private void adsOnAdShowNewEvent(AdzConfig adzConfig) {
        if (isVideoToInt(adzConfig)) {
            adsOnInsertShowNewEvent(adzConfig);
            return;
        }
        HashMap<String, Object> map = createBaseNewEvent(adzConfig);
        map.put("jhsdk", "max");
        map.put("adz_type", adzConfig.adzType);
        map.put("creative_id_sdk", getCreative(adzConfig));
        LogUtil.LogDByDebug("DAUAdsManagerAdmob app_ad_show creativeId: " + getCreative(adzConfig));
        map.putAll(GamePlayParamProvider.getInstance().getGameValueParam(adzConfig.adzCode));
        AnalyticsFacade.logParamsEventValues(AdConstants.excludedKeys[2], map, 1, 4);
    }

    /**
     * reClick is 0 for the first click after a show and 1 for later clicks (see reportClickAd). In
     * explore mode, when the shown banner is the explore view, that view's own creative id is
     * used, because only the regular view's id is stored in creativeIdMap.
     */
    private void adsOnClickNewEvent(AdzConfig adzConfig, int reClick) {
        HashMap<String, Object> map = createBaseNewEvent(adzConfig);
        map.put("jhsdk", "max");

        String creative = getCreative(adzConfig);
        if (isStartExplore()) {
            if (showBannerAdView != null && showBannerAdView.isExploreBanner()) {
                creative = showBannerAdView.getCreativeId();
            }
        }
        map.put("creative_id_sdk", creative);
        map.put("reClick", reClick);
        LogUtil.LogDByDebug("DAUAdsManagerMax app_ad_click creativeId: " + creative + " reClick(0 去重之后的点击，1 未去重部分点击) " + reClick);
        map.putAll(GamePlayParamProvider.getInstance().getGameValueParam(adzConfig.adzCode));
        AnalyticsFacade.logParamsEventValues(AdConstants.excludedKeys[3], map, 1, 4);
    }

    /**
     * Sends insert_show with difficulty, inter name and game properties attached. A slot that
     * shows interstitial traffic as video is sent to adsOnAdShowNewEvent instead.
     */
    private void adsOnInsertShowNewEvent(AdzConfig adzConfig) {
        if (isIntToVideo(adzConfig)) {
            adsOnAdShowNewEvent(adzConfig);
            return;
        }
        HashMap<String, Object> map = createBaseNewEvent(adzConfig);
        map.put("creative_id_sdk", getCreative(adzConfig));
        if (StatisticManager.getInstance().getModeDifficulty() != -1) {
            map.put("mode_difficulty", StatisticManager.getInstance().getModeDifficulty());
        }
        LogUtil.LogDByDebug("DAUAdsManagerAdmob insert_show creativeId: " + getCreative(adzConfig));
        if (!TextUtils.isEmpty(AdConfigManager.getInstance().mInterName)) {
            map.put("inter_name", AdConfigManager.getInstance().mInterName);
        }
        map.putAll(GamePlayParamProvider.getInstance().getGameValueParam(adzConfig.adzCode));
        map.putAll(StatisticManager.getInstance().getProperties());
        AnalyticsFacade.logParamsEventValues("insert_show", map, 1, 4);
    }

    /**
     * Sends insert_close, except for slots showing interstitial traffic as video. mode_difficulty
     * and inter_name are added only when they are set.
     */
    private void adsOnInsertCloseNewEvent(AdzConfig adzConfig) {
        if (isIntToVideo(adzConfig)) {
            return;
        }

        HashMap<String, Object> map = createBaseNewEvent(adzConfig);
        if (!TextUtils.isEmpty(AdConfigManager.getInstance().mInterName)) {
            map.put("inter_name", AdConfigManager.getInstance().mInterName);
        }
        if (StatisticManager.getInstance().getModeDifficulty() != -1) {
            map.put("mode_difficulty", StatisticManager.getInstance().getModeDifficulty());
        }
        map.putAll(GamePlayParamProvider.getInstance().getGameParam(adzConfig.adzCode));
        map.putAll(StatisticManager.getInstance().getProperties());
        AnalyticsFacade.logParamsEventValues("insert_close", map, 1, 4);
    }

    /**
     * Builds the view on first use and then detaches it from any parent, so the caller can place
     * it in the current layout.
     */
    private BannerAdView checkExploreBannerView(BannerAdView adView, boolean explore) {
        if (adView == null) {
            adView = createBannerAdView(explore);
        }
        clearBannerAdView(adView);
        return adView;
    }

    private void clearBannerAdView(View view) {
        if (view == null || view.getParent() == null) {
            return;
        }
        ((ViewGroup) view.getParent()).removeView(view);
    }

    /**
     * Also removes the ViewClickTracker wrapper; showBannerView adds it back when it finds the
     * wrapper without a parent.
     */
    private void clearBannerRootView() {
        if (mBannerContainer != null) {
            mBannerContainer.removeAllViews();
        }
    }

    /**
     * @param isClick true when the ad cover view was clicked before closing
     */
    private void closeCustomVideo(boolean isClick) {
        // The next request is made before the guard check, so both the cover-view tap and
        // onAdHidden ask for a new ad, even though only the first of them completes the close.
        loadCustomVideoAds();
        if (isCustomVideoClose) {
            return;
        }
        log("close custom video");
        isCustomVideoClose = true;
        // A tap on the cover view counts as a finished view. Unless the slot is shown as
        // interstitial, completion is reported and the reward is granted here without waiting for
        // onUserRewarded.
        if (isClick) {
            reportClickAdCoverView(mCustomVideoLoadName, mDAUCustomVideoConfig);
            if (!isVideoToInt(mDAUCustomVideoConfig)) {
                reportVideoCompleted(mDAUCustomVideoConfig, false);
                mDAUCustomVideoListener.onVideoRewarded(mDAUCustomVideoConfig.adzCode, "");
            }
        }
        removeFullScreenView();
        // The close duration is reported only when isMaxMainNetWorkName accepts the load name.
        if (MaxNetworkUtils.isMaxMainNetWorkName(mCustomVideoLoadName)) {
            LogUtil.LogDByDebug("MAX custom video 主平台关闭时长上报");
            reportVideoCloseTime(mDAUCustomVideoConfig);
        }
        mDAUCustomVideoListener.onCloseAd("VIDEO3");
    }

    /**
     * Close path for the regular interstitial, reached from onAdHidden or from a cover-view tap.
     * Whichever caller comes second stops after requesting the next ad.
     */
    private void closeInter(AdConfig4 adzConfig, String loadName, boolean isClick) {
        loadInterAds();
        if (isInterClose) {
            return;
        }
        isInterClose = true;
        if (isClick) {
            reportClickAdCoverView(loadName, adzConfig);
        }
        removeFullScreenView();
        // Close time, insert_close and, for slots shown as video, the completion report are sent
        // only for load names that isMaxMainNetWorkName accepts. The caller's listener hears of
        // the close whatever the network.
        if (MaxNetworkUtils.isMaxMainNetWorkName(loadName)) {
            reportInterCloseTime(adzConfig);
            adsOnInsertCloseNewEvent(adzConfig);
            if (isIntToVideo(adzConfig)) {
                reportVideoCompleted(adzConfig, MaxNetworkUtils.isMaxApplovinExchange(loadName));
            }
        }
        mDAUInterstitialListener.onCloseAd(adzConfig.adzCode);
    }

    /**
     * Same steps as closeInter for the game-play slot, with its own guard, loader and listener.
     */
    private void closeInterGamePlay(AdConfig4 adzConfig, String loadName, boolean isClick) {
        loadGamePlayInters();
        if (isInterGamePlayClose) {
            return;
        }
        isInterGamePlayClose = true;
        if (isClick) {
            reportClickAdCoverView(loadName, adzConfig);
        }
        removeFullScreenView();
        if (MaxNetworkUtils.isMaxMainNetWorkName(loadName)) {
            reportInterCloseTime(adzConfig);
            adsOnInsertCloseNewEvent(adzConfig);
            if (isIntToVideo(adzConfig)) {
                reportVideoCompleted(adzConfig, MaxNetworkUtils.isMaxApplovinExchange(loadName));
            }
        }
        mDAUInterstitialGamePlayListener.onCloseAd(adzConfig.adzCode);
    }

    /**
     * Rewarded close path. Besides the shared steps it clears isVideoLoad and resets
     * videoStartTime.
     */
    private void closeVideo(boolean isClick) {
        loadVideoAds();
        if (isVideoClose) {
            return;
        }
        log("close video");
        isVideoClose = true;
        if (isClick) {
            reportClickAdCoverView(mVideoLoadName, mDAUVideoConfig);
            if (!isVideoToInt(mDAUVideoConfig)) {
                reportVideoCompleted(mDAUVideoConfig, false);
                mDAUVideoListener.onVideoRewarded("VIDEO", "");
            }
        }
        isVideoLoad = false;
        videoStartTime = System.currentTimeMillis();
        if (MaxNetworkUtils.isMaxMainNetWorkName(mVideoLoadName)) {
            LogUtil.LogDByDebug("MAX video 主平台关闭时长上报");
            reportVideoCloseTime(mDAUVideoConfig);
        }
        removeFullScreenView();
        mDAUVideoListener.onCloseAd("VIDEO");
    }

    /**
     * Builds the manager on the first call and returns the stored instance after that.
     */
    public static AdManagerBase getInstance() {
        if (instance == null) {
            instance = new MaxAdManager();
        }
        return instance;
    }

    private HashMap<String, Object> getReportMap(AdzConfig adzConfig){
        return ReportLevelHelper.newMediationAdsReportParamsMap(adzConfig);
    }

    /**
     * Base analytics map for new events, built with platform 760, the same value as PLATFORM.
     */
    private HashMap<String, Object> createBaseNewEvent(AdzConfig config) {
        return ReportLevelHelper.newMediationEventReportParamsMap(config, 760);
    }

    /**
     * Looks up the network mapping for a report pid and an ad unit. Returns null without a lookup
     * when either argument is empty.
     */
    private AdNetworkConfig getVirIds(String adzAdKey ,String adUnitId){
        if (!TextUtils.isEmpty(adzAdKey) && !TextUtils.isEmpty(adUnitId)){
            return BiddingReportUtils.getInstance().getMaxVirIdsByUnitid(adzAdKey,adUnitId);
        }
        return null;
    }


    /**
     * 初始化SDK
     */
    private void initMaxSDK(Context activity) {
        // Sets the mediation provider before init. A successful init is only logged, and a failed
        // init is left without handling here.
        log( " initMaxSdk ");
        ApplovinInitManager.getInstance().setMediationProvider("max");
        ApplovinInitManager.getInstance().initSDK(activity,"", new ApplovinBaseInitManager.SdkInitCallback() {
            @Override
            public void onInitSucceed(Object o) {
                log(" onInitSucceed. " + o);
            }

            @Override
            public void onInitFail(Object o) {

            }
        });
    }


    /**
     * Builds a banner view for the current banner config and wires its timeout, review, ad and
     * revenue listeners. Portrait takes the activity's adaptive height at full width, while
     * landscape fixes the adaptive width at 360 dp, matching the 360 dp wrapper width in
     * getBannerRootViewLayoutParams. mContext must be an Activity and mDAUBannerConfig must be
     * set.
     */
    private BannerAdView createBannerAdView(boolean isExploreBanner) {
        int bannerWidthZoomOutDp = 360;

        bannerUnionId = mDAUBannerConfig.adzUnionIdVals;
        int bannerHeightDp ;

        MaxAdViewConfiguration  adFormat = null;

       if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            bannerHeightDp = MaxAdFormat.BANNER.getAdaptiveSize((Activity) mContext).getHeight();

           adFormat = MaxAdViewConfiguration.builder()
                   .setAdaptiveType(MaxAdViewConfiguration.AdaptiveType.ANCHORED).build();

        } else {

           bannerHeightDp = MaxAdFormat.BANNER.getAdaptiveSize(bannerWidthZoomOutDp, mContext).getHeight();

           adFormat = MaxAdViewConfiguration.builder()
                   .setAdaptiveType(MaxAdViewConfiguration.AdaptiveType.ANCHORED)
                   .setAdaptiveWidth(bannerWidthZoomOutDp)
                   .build();
        }

        BannerAdView bannerView = new BannerAdView(mDAUBannerConfig.adzUnionIdVals, (Activity) mContext, mDAUBannerConfig, adFormat);

        // 76001 marks the explore view and 760 the regular one. The listeners below tell the two
        // apart through isExploreBanner, not the plat id.
        if (isExploreBanner) {
            bannerView.setPlatId(76001);
        }else{
            bannerView.setPlatId(760);
        }

        // On a request timeout, explore mode counts a failure and reports it. loadFailureRequest
        // then schedules the retry with isLoadOnce true, which leaves auto refresh running;
        // outside explore mode it returns at once.
        bannerView.setBannerRequestListener(new BannerAdView.RequestListener() {
            @Override
            public void requestTimeOut() {
                if (isStartExplore()) {
                    bannerView.addRequestFailureCount();

                    reportTimeOutFail(mDAUBannerConfig);
                }

                log( " createBannerAdView requestTimeOut "+String.valueOf(bannerView));

                loadFailureRequest(bannerView, true);
            }
        });

        //Explore 标记 本View 是否是ExploreBanner
        bannerView.setExploreBanner(isExploreBanner);

        // Only the regular view writes its creative id to creativeIdMap, because both views share
        // the banner config as the key. Each view also keeps its own id for revenue and click
        // reports.
        bannerView.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String s, @NonNull MaxAd maxAd) {
                if (!bannerView.isExploreBanner()){
                    saveCreativeId(mDAUBannerConfig,s);
                }
                bannerView.setCreativeId(s);
            }
        });

        bannerView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd maxAd) {
                log( " Banner onAdExpanded "+bannerView.getPlatId());
            }

            @Override
            public void onAdCollapsed(MaxAd maxAd) {
                log( " Banner onAdCollapsed : "+bannerView.getPlatId());
            }

            // The order matters here. The view is stamped with its new network, eCPM and loaded
            // flag before any show or price step reads them, and a revenue report still pending
            // from the previous ad is sent before the callback flags are reset for the new one.
            @Override
            public void onAdLoaded(MaxAd maxAd) {

                MaxFetcherHelper.getInstance().registerMaxAd(maxAd);

                log(" onAdLoaded maxAd " + maxAd);
                log( " Banner onAdLoaded adView: "+String.valueOf(bannerView));

                if (!bannerView.isExploreBanner()){
                    //清理原有的creativeId
                    cleanCreativeId(mDAUBannerConfig);
                }

                //填充参数
                setLoadBannerMessage(bannerView, maxAd);

                if (bannerView.isRefreshNeedReportAdsRevenue()){
                    bannerView.setRefreshNeedReportAdsRevenue(false);
                    reportJhAdvPrice(mDAUBannerConfig, bannerView);
                }

                resetSdkRevenueCheckFlag(mDAUBannerConfig, bannerView);

                // While the game has the banner hidden, a fill is made invisible and refresh
                // stops. Otherwise, outside explore mode, a fill of the regular view is shown at
                // once. In explore mode a fill is shown only when isNeedLoadOnceShow asks for it;
                // later switches wait for the refresh runnable.
                if (!mGameShowBanner) {

                    bannerView.setVisibility(View.GONE);

                    stopAutoRefresh(bannerView);

                }else {
                    if (!isStartExplore()) {
                        if (!bannerView.isExploreBanner()) {
                            LogUtil.LogDByDebug("max loaded显示Banner");
                            //非Explore，显示Banner
                            showBanner(mBannerPosition);
                        }
                    }else{
                        if (isNeedLoadOnceShow){
                            showExploreBannerView(mBannerPosition);
                        }
                    }
                }

                // Request and fill are counted only for the main or exchange network. The show is
                // counted here only for a regular banner outside explore mode, because
                // showExploreBannerView reports explore shows itself.
                if (MaxNetworkUtils.isMaxApplovin(bannerView.getmBannerLoadName())) {

                    reportRequestAd(mDAUBannerConfig,false);

                    reportRequestAdScucess(mDAUBannerConfig, false, bannerView.getBannerStartTime());

                    if (!isStartExplore() && !bannerView.isExploreBanner()){
                        reportShowAd(mDAUBannerConfig,false);
                    }

                } else if(MaxNetworkUtils.isMaxApplovinExchange(bannerView.getmBannerLoadName())){

                    reportRequestAd(mDAUBannerConfig, true);
                    reportRequestAdScucess(mDAUBannerConfig, true, bannerView.getBannerStartTime());

                    if (!isStartExplore() && !bannerView.isExploreBanner()){
                        reportShowAd(mDAUBannerConfig,true);
                    }
                }

                //添加ads展示
                String adzAdKey = BiddingReportUtils.getInstance().getMaxBiddingReportPid(bannerView.getmBannerLoadName(),maxAd.getNetworkPlacement()
                        ,mDAUBannerConfig,mDAUBannerConfig.adzUnionIdVals,false);
                AdNetworkConfig adNetworkConfig = getVirIds(adzAdKey, maxAd.getAdUnitId());
                tryReportApiAdsShow(adNetworkConfig,adzAdKey, maxAd.getAdUnitId());

                //上报rota
                reportBannerRotaRequestAd(mDAUBannerConfig,bannerView);
                reportRotaRequestAdSuccess(mDAUBannerConfig,bannerView.getBannerStartTime());

                //获取广告价格并设置
                MaxPriceBean maxPriceBean = MaxPriceUtils.getInstance().getMaxPriceBean(maxAd, mDAUBannerConfig, false,
                        getMaxPricePlatId(adNetworkConfig), getMaxPriceAdzPlat(adNetworkConfig), maxAd.getRevenue());
                // The price bean is attached to the view, so each banner carries the second prices
                // of its own ad into its revenue report and the auction report.
                bannerView.setBannerShowPlatJhPriceBean(maxPriceBean);
                reportMaxBidPriceRequestSuccess(maxPriceBean.getMaxPriceSuccessPlat(),adzAdKey, mDAUBannerConfig);

                // Only a regular banner outside explore mode resets its start time. That time is
                // the base for the fill and back times of the next request.
                if (!isStartExplore() && !bannerView.isExploreBanner()) {
                    //记录Banner展示开始时间
                    bannerView.setBannerStartTime(System.currentTimeMillis());
                }

                // The caller hears of success and of a show on every fill, including fills that
                // are kept hidden above.
                mDAUBannerListener.onReceiveAdSuccess();
                mDAUBannerListener.onShowAd();
            }

            // A failed load clears the loaded flag so that getBestPriceBannerView passes over this
            // view, and counts the failure for the explore back-off. In explore mode it then
            // schedules a retry with auto refresh stopped (isLoadOnce false).
            @Override
            public void onAdLoadFailed(String s, MaxError maxError) {
                log( " Banner onAdLoadFailed : "+String.valueOf(bannerView));

                bannerView.setLoadBanner(false);
                bannerView.addRequestFailureCount();

                resetSdkRevenueCheckFlag(mDAUBannerConfig, bannerView);

                reportRequestAd(mDAUBannerConfig,false);

                reportRequestAdError(mDAUBannerConfig, false, maxError.getCode(), maxError.getMessage(), bannerView.getBannerStartTime());

                reportBannerRotaRequestAd(mDAUBannerConfig,bannerView);
                reportRotaRequestAdFail(mDAUBannerConfig,bannerView.getBannerStartTime());

                mDAUBannerListener.onReceiveAdFailed(" Banner FailedToLoad = " + maxError.getCode());

                loadFailureRequest(bannerView, false);
            }

            // Records that the ad was displayed, then tries the held-back revenue report. If the
            // revenue callback has already run for the network that waits for a show,
            // reportJhAdvPrice sends it now.
            @Override
            public void onAdDisplayed(MaxAd maxAd) {

                MaxFetcherHelper.getInstance().registerMaxAd(maxAd);

                log( " Banner onAdDisplayed : adView "+String.valueOf(bannerView));
                bannerView.setBannerShowCallback(true);

                reportJhAdvPrice(mDAUBannerConfig, bannerView);
            }

            // The hidden ad no longer needs its revenue sent on refresh. Any revenue still waiting
            // for a show is sent now.
            @Override
            public void onAdHidden(MaxAd maxAd) {

                MaxFetcherHelper.getInstance().registerMaxAd(maxAd);

                log( " Banner onAdHidden : adView "+String.valueOf(bannerView));
                bannerView.setRefreshNeedReportAdsRevenue(false);

                reportJhAdvPrice(mDAUBannerConfig, bannerView);
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {

                MaxFetcherHelper.getInstance().registerMaxAd(maxAd);

                log( " Banner onAdClicked : "+String.valueOf(bannerView));

                mDAUBannerListener.onClickAd();

                // Like request and show, clicks are reported only for the main or exchange
                // network. Clicks on other networks reach only the listener.
                if (MaxNetworkUtils.isMaxApplovin(bannerView.getmBannerLoadName())) {
                    reportClickAd(mDAUBannerConfig, false);
                }else if (MaxNetworkUtils.isMaxApplovinExchange(bannerView.getmBannerLoadName())){
                    reportClickAd(mDAUBannerConfig, true);
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {

                MaxFetcherHelper.getInstance().registerMaxAd(maxAd);

                log( " Banner onAdDisplayFailed : "+String.valueOf(bannerView));

                reportShowAdAdError(mDAUBannerConfig, maxError.getCode(),maxError.getMessage(),maxAd.getNetworkName());
            }
        });

        // Revenue is handled 2000 ms after the SDK callback, on a new main-thread handler. Revenue
        // from the network named in ZMaticooNetWorkName is sent only once both its revenue and
        // show callbacks have arrived, by whichever of this runnable or onAdDisplayed comes
        // second. Revenue from other networks is sent at once through reportAdsRevenue.
        bannerView.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd max) {

                MaxFetcherHelper.getInstance().registerMaxAd(max);

                log( "max 价格回调 onAdRevenuePaid " + max);

                //价格曝光回调
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bannerView.setBannerRevenueCallback(true);
                        bannerView.setMaxBannerRevenueAd(max);

                        if (max != null) {
                            if (TextUtils.equals(max.getNetworkName(), ZMaticooNetWorkName)) {
                                if (bannerView.isBannerShowCallback()) {
                                    //调用jhadvprice价格回调
                                    reportJhAdvPrice(mDAUBannerConfig, bannerView);
                                }
                            }else {
                                reportAdsRevenue(max, mDAUBannerConfig, bannerView);
                            }
                        }
                    }
                }, 2000);

            }
        });

        // Each new view overwrites the stored height, so when both banner views exist the value
        // comes from the last one built.
        mBannerHeight = AppLovinSdkUtils.dpToPx(mContext, bannerHeightDp);

        // Asks the SDK for an adaptive banner, matching the adaptive format built above.
        bannerView.setExtraParameter("adaptive_banner", "true");

        //映射给amazon 广告告诉amazon 请求广告的尺寸
        AdapterManager.getInstance().addMaxAmazonBanner(mContext, mDAUBannerConfig, bannerView);

        return bannerView;
    }

    /**
     * Layout for the root wrapper: full width in portrait and 360 dp in landscape, mBannerHeight
     * tall, centred horizontally. linkAdTag is the network name of the view about to be shown, and
     * only at the bottom position does it decide the extra bottom margin.
     */
    private RelativeLayout.LayoutParams getBannerRootViewLayoutParams(String linkAdTag) {
        RelativeLayout.LayoutParams params;
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    mBannerHeight);
        } else {
            params = new RelativeLayout.LayoutParams(CommonUtil.dpToPx(mContext, 360.0F),
                    mBannerHeight);
        }

        if (mBannerPosition == 1) {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // 底部banner 注意google的链接广告会被底部按键挡住
            if ("Google Admob".equalsIgnoreCase(linkAdTag) || "Google Ad Manager".equalsIgnoreCase(linkAdTag)) {
                params.bottomMargin = MaxPriceUtils.getAdmobBannerBottomMargin();
            }
        } else if (mBannerPosition == 2) {
            //顶部
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else {
            // 默认底部
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        return params;
    }

    //空判断，防止出现空指针
    private FullScreenViewUtil getFullScreenView() {
        // Built on first use with the mContext of that moment and reused by every later show.
        if (fullScreenViewUtil == null) {
            fullScreenViewUtil = new FullScreenViewUtil(mContext);
        }
        return fullScreenViewUtil;
    }

    //统一获取Creative
    private String getCreative(AdzConfig adzPlatConfig) {
        // HashMap.get returns null for a slot without a stored id, so callers can receive null
        // rather than the empty default. reportPrice turns an empty or null id into UNKNOWN.
        String creativeId = "";
        if (creativeIdMap != null) {
            creativeId = creativeIdMap.get(adzPlatConfig);
        }
        return creativeId;
    }

    /**
     * Adz code that SdkManager says is currently shown for this config. setNumCount uses it for
     * show and click counts.
     */
    private String getNewEventAdzCode(@NonNull AdzConfig adzConfig) {
        return SdkManager.getInstance().getCurrentShowAdsCode(adzConfig.adzCode);
    }

    //判断VideoToInt 是否打开
    private boolean isVideoToInt(@NonNull AdzConfig adzConfig) {
        return SdkManager.getInstance().isVideoToInt(adzConfig.adzCode);
    }

    //判断IntToVideo 是否打开
    private boolean isIntToVideo(@NonNull AdzConfig adzConfig) {
        return SdkManager.getInstance().isIntToVideo(adzConfig.adzCode);
    }

    //获取计费策略
    private double getEffectivePrice(double revenue){
        // Clamps negative prices to 0. For example, -0.2 gives 0, while 0.35 stays 0.35.
        return revenue < 0 ? 0 : revenue;
    }

    /**
     * Plat id and adz plat for price beans. They come from the network mapping when one was found,
     * and otherwise fall back to PLATFORM and 41.
     */
    private int getMaxPricePlatId(AdNetworkConfig adNetworkConfig) {
        if (adNetworkConfig == null) {
            return PLATFORM;
        }else{
            return adNetworkConfig.platformId;
        }
    }

    private int getMaxPriceAdzPlat(AdNetworkConfig adNetworkConfig) {
        if (adNetworkConfig == null) {
            return 41;
        }else{
            return adNetworkConfig.adzPlat;
        }
    }

    //获取对应广告位的AdzConfig
    private AdzConfig getDAUAdzBaseConfig(String adzCode) {
        // Empty or unknown codes yield null, which makes getIntVideoSecondPrice return null.
        if (TextUtils.isEmpty(adzCode)) {
            return null;
        }
        switch (adzCode) {
            case "INTERSTITAL":
                return mDAUInterstitialConfig;
            case "VIDEO":
                return mDAUVideoConfig;
            case "INTERSTITAL5":
                return mDAUInterstitialGamePlayConfig;
            case "VIDEO3":
                return mDAUCustomVideoConfig;
            default:
                return null;
        }
    }

    //获取当前加载的LoadName
    private String getLoadName(String adzCode) {
        if (TextUtils.isEmpty(adzCode)) {
            return "";
        }
        switch (adzCode) {
            case "INTERSTITAL":
                return mIntersLoadName;
            case "VIDEO":
                return mVideoLoadName;
            case "INTERSTITAL5":
                return mIntersGamePlayLoadName;
            case "VIDEO3":
                return mCustomVideoLoadName;
            default:
                return "";
        }
    }

    /**
     * Builds the extra report fields for one bidder in an auction result. The main network gets
     * PLATFORM. The exchange gets PLATFORM_EXCHANGE with isSubPlat 3 and pPlatId. Any other
     * network gets its mapped platform, adz plat and virtual id, but only when that mapping is a
     * bidding one (bidding == 1). Returns null when an argument is empty or no bidding mapping
     * applies, and the caller then skips the bidder.
     */
    private HashMap<String, Object> getMaxPriceExtraMessage(String loadName,String adzAdKey, String adUnitId) {
        if (TextUtils.isEmpty(loadName) || TextUtils.isEmpty(adzAdKey)
                || TextUtils.isEmpty(adUnitId)) {
            return null;
        }

        HashMap<String, Object> maxPriceExtraMessage = new HashMap<>();

        if (MaxNetworkUtils.isMaxApplovin(loadName)) {

            maxPriceExtraMessage.put("platformId", PLATFORM);

            return maxPriceExtraMessage;

        }else if(MaxNetworkUtils.isMaxApplovinExchange(loadName)){

            maxPriceExtraMessage.put("platformId", PLATFORM_EXCHANGE);
            maxPriceExtraMessage.put("isSubPlat", 3);
            maxPriceExtraMessage.put("pPlatId", PLATFORM);

            return maxPriceExtraMessage;

        } else {
            AdNetworkConfig maxVirIdsByUnitid = BiddingReportUtils.getInstance().getMaxVirIdsByUnitid(adzAdKey, adUnitId);
            if (maxVirIdsByUnitid != null) {
                if (maxVirIdsByUnitid.bidding == 1) {
                    maxPriceExtraMessage.put("platformId", maxVirIdsByUnitid.platformId);
                    maxPriceExtraMessage.put("adzPlat", maxVirIdsByUnitid.adzPlat);
                    maxPriceExtraMessage.put("adIdVals", maxVirIdsByUnitid.virId);
                    maxPriceExtraMessage.put("isSubPlat", 3);
                    maxPriceExtraMessage.put("pPlatId", PLATFORM);

                    return maxPriceExtraMessage;
                }
            }
        }
        return null;
    }

    /**
     * Explore mode is on whenever the set_fixed_price coefficient read by upDateExploreMessage is
     * positive. 0 or a missing value keeps the plain auto-refresh banner.
     */
    private boolean isStartExplore() {
        return exploreCoefficient > 0;
    }

    /**
     * Only the first call sets the container. A parent passed in must be a RelativeLayout. Without
     * one, a full-screen RelativeLayout is added as content view to the app context, which must
     * then be an Activity.
     */
    private void initBannerRootViewIfNeed(ViewGroup bannerRootView) {
        if (mBannerContainer == null) {
            if (bannerRootView!=null){
                mBannerContainer = (RelativeLayout) bannerRootView;
            }else {
                mBannerContainer = new RelativeLayout(UserAppHelper.getInstance().getContext());
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);

                ((Activity) UserAppHelper.getInstance().getContext()).addContentView(mBannerContainer, params);
            }
        }
    }

    /**
     * Picks the view to show. If only one view is loaded, that one wins. If both are loaded, the
     * explore view wins only with a strictly higher eCPM: 0.42 against 0.40 picks explore, but
     * 0.40 against 0.40 keeps the regular view. If neither is loaded, the regular view is returned
     * and the caller loads it. Both fields must be non-null here.
     */
    private BannerAdView getBestPriceBannerView(){

        if (bannerAdView.isLoadBanner() && !exploreBannerAdView.isLoadBanner()){
            return bannerAdView;
        }

        if (!bannerAdView.isLoadBanner() && exploreBannerAdView.isLoadBanner()){
            return exploreBannerAdView;
        }

        if (bannerAdView.isLoadBanner() && exploreBannerAdView.isLoadBanner()){
            if (exploreBannerAdView.getEcpm() > bannerAdView.getEcpm()){
                return exploreBannerAdView;
            }else{
                return bannerAdView;
            }
        }

        return bannerAdView;

    }

    /**
     * Custom video requests run through the TimeTaskManager task named maxCusVideo. The task
     * checks the same conditions again because a config reset may set stopLoadCusVideo in between.
     * This path leaves video3Ecpm as it is; loadCustomVideo and showCustomVideo zero it.
     */
    private void loadCustomVideoAds() {
        log("max load start cus video");
        if (mDAUCustomVideoConfig == null || mDAUCustomVideoListener == null || customRewardedAd == null || stopLoadCusVideo) {
            log(" custom video null");
            return;
        }
        TimeTaskManager.getInstance().addTimeTask("maxCusVideo", new TimeTaskManager.TimeTaskListener() {
            @Override
            public void taskTimeDown() {
                LogUtil.LogDByDebug("net controller time down : maxCusVideo");
                if (customRewardedAd == null || mDAUCustomVideoConfig == null || mDAUCustomVideoListener == null || stopLoadCusVideo) {
                    return;
                }
                customVideoMediationUniqueId = UUID.randomUUID().toString();
                customRewardedAd.setLocalExtraParameter("mediation_unique_id", customVideoMediationUniqueId);
                isRequestVideo3 = true;
                customRewardedAd.loadAd();
                customVideoStartTime = System.currentTimeMillis();
            }
        });
    }

    /**
     * Schedules the next explore request after a failure or timeout. The upper wait comes from the
     * config's bidAdvanceTime in seconds times 1000, passed to minLong with 10000, and becomes
     * 1000 ms if negative. With no floor set, the wait backs off as 1000 * 2^(failures + 1): 4000
     * ms after one failure and 8000 ms after two, bounded by that upper wait. With a floor and
     * continueExplore, a failure count of at most 1 retries after 1000 ms at a lowered floor, e.g.
     * 0.50 * (1 - 0.2) = 0.40. Otherwise the floor is cleared and the full upper wait applies.
     */
    private void loadFailureRequest(@NonNull BannerAdView maxJhBannerView, boolean isLoadOnce) {
        if (!isStartExplore()) {
            return;
        }
        long bidAdvanceTime = NumberFormatUtils.minLong(mDAUBannerConfig.bidAdvanceTime * 1000, 10000);
        if (bidAdvanceTime < 0) {
            bidAdvanceTime = 1000;
        }
        long time;
        if (maxJhBannerView.getFloorPrice() <= 0) {
            maxJhBannerView.setShowType(-1);
            time = NumberFormatUtils.minLong(1000 * Math.pow(2, maxJhBannerView.getRequestFailureCount() + 1), bidAdvanceTime);
        } else {
            if (continueExplore && maxJhBannerView.getRequestFailureCount() <= 1) {
                maxJhBannerView.setShowType(0);
                maxJhBannerView.setBannerBackFloorPriceToMax(getEffectivePrice(maxJhBannerView.getCurrentShowBannerEcpm() * (1 - exploreCoefficient)));
                time = 1000;
            } else {
                maxJhBannerView.setShowType(-1);
                if (maxJhBannerView.getFloorPrice() > 0) {
                    maxJhBannerView.setBannerBackFloorPriceToMax(0);
                }
                time = bidAdvanceTime;
            }
        }
        log(" loadFailureRequest maxJhBannerView " + maxJhBannerView);
        putBannerLoadRunnable(maxJhBannerView, time, !isLoadOnce);
    }

    /**
     * Zeroes int5Ecpm so the old price is not offered for the next ad, then defers the request to
     * the maxInter5 task. That task checks only the ad object and the stop flag before loading.
     */
    private void loadGamePlayInters() {
        int5Ecpm = 0;
        log("max load start inter");
        if (interstitialGamePlayAd == null || mDAUInterstitialGamePlayConfig == null || mDAUInterstitialGamePlayListener == null || stopLoadGameInter) {
            log(" inter null");
            return;
        }
        TimeTaskManager.getInstance().addTimeTask("maxInter5", new TimeTaskManager.TimeTaskListener() {
            @Override
            public void taskTimeDown() {
                LogUtil.LogDByDebug("net controller time down : maxInter5");
                if (interstitialGamePlayAd == null || stopLoadGameInter) {
                    log("load error interstitialGamePlayAd is null");
                    return;
                }
                gameInterMediationUniqueId = UUID.randomUUID().toString();
                interstitialGamePlayAd.setLocalExtraParameter("mediation_unique_id", gameInterMediationUniqueId);
                isRequestGameInterstitial = true;
                interstitialGamePlayAd.loadAd();
                interGamePlayStartTime = System.currentTimeMillis();
            }
        });
    }

    /**
     * Regular interstitial through the maxInter task. The cached price is cleared, and the task
     * later sets a fresh mediation id, marks the request in flight, loads, and records the start
     * time used by the fill reports.
     */
    private void loadInterAds() {
        int1Ecpm = 0;
        log("max load start inter");
        if (interstitialAd == null || mDAUInterstitialConfig == null || mDAUInterstitialListener == null || stopLoadInter) {
            log(" inter null");
            return;
        }
        TimeTaskManager.getInstance().addTimeTask("maxInter", new TimeTaskManager.TimeTaskListener() {
            @Override
            public void taskTimeDown() {
                LogUtil.LogDByDebug("net controller time down : maxInter");
                if (interstitialAd == null || mDAUInterstitialConfig == null || mDAUInterstitialListener == null || stopLoadInter) {
                    return;
                }
                interMediationUniqueId = UUID.randomUUID().toString();
                interstitialAd.setLocalExtraParameter("mediation_unique_id", interMediationUniqueId);
                isRequestInterstitial = true;
                interstitialAd.loadAd();
                interStartTime = System.currentTimeMillis();
            }
        });
    }

    /**
     * Rewarded video through the maxVideo task, with the same steps as loadInterAds.
     */
    private void loadVideoAds() {
        video1Ecpm = 0;
        log("max load start video");
        if (mDAUVideoConfig == null || mDAUVideoListener == null || rewardedAd == null || stopLoadVideo) {
            log(" video null");
            return;
        }
        TimeTaskManager.getInstance().addTimeTask("maxVideo", new TimeTaskManager.TimeTaskListener() {
            @Override
            public void taskTimeDown() {
                LogUtil.LogDByDebug("net controller time down : maxVideo");
                if (rewardedAd == null || mDAUVideoConfig == null || mDAUVideoListener == null || stopLoadVideo) {
                    return;
                }
                videoMediationUniqueId = UUID.randomUUID().toString();
                rewardedAd.setLocalExtraParameter("mediation_unique_id", videoMediationUniqueId);
                isRequestVideo = true;
                rewardedAd.loadAd();
                videoStartTime = System.currentTimeMillis();
            }
        });
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(TAG + "---" + msg);
    }

    /**
     * unitId here is the slot's adz code (VIDEO, INTERSTITAL and so on), which getLoadName maps to
     * the network that filled it. A success also passes PLATFORM and the price the show method
     * took.
     */
    private void notifyTryShowResult(RewardVideoListener2.TryShowListener tryShowListener, String unitId, boolean loadSuccess, String errorInfo, double bidPrice) {
        if (tryShowListener == null) {
            return;
        }
        if (loadSuccess) {
            tryShowListener.onTryShowSuccess(unitId, bidPrice, PLATFORM, getLoadName(unitId));
        } else {
            tryShowListener.onTryShowFailed(unitId, errorInfo);
        }
    }

    /**
     * Arms the show timeout for one slot; every caller passes the slot's load network name as the
     * second argument. Only names accepted by isMaxMainNetWorkName get a timeout. The delay is
     * 2000 ms, or the config's showOutTime as converted by getShowOutTime. A display callback
     * removes the message; otherwise ShowTimeoutHandler reports a timeout.
     */
    private void postShowTimeout(int msgCode, String adzCode, AdzConfig adzConfig) {
        if (!MaxNetworkUtils.isMaxMainNetWorkName(adzCode)) {
            return;
        }
        if (mShowTimeoutHandler == null) {
            return;
        }
        int delay = 2000;
        if (adzConfig != null) {
            delay = (int) MaxPriceUtils.getInstance().getShowOutTime(adzConfig.showOutTime);
        }
        mShowTimeoutHandler.sendEmptyMessageDelayed(msgCode, delay);
    }

    /**
     * Debug-only dump of the auction results held in a slot's price bean. Banner codes read the
     * regular view's bean.
     */
    private void printPriceLog(String adzCode) {
        if (!com.common.common.utils.LogUtil.isDebug()) {
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        List<HashMap<String, Object>> maxPriceSuccessPlat = null;

        if (TextUtils.isEmpty(adzCode)) {
            log(" printPriceLog adzCode null ");
            return;
        }
        if (adzCode.contains("BANNER")) {
            if (bannerAdView.getBannerShowPlatJhPriceBean() == null) {
                log(" printPriceLog bannerShowPlatJhPriceBean null ");
                return;
            }
            maxPriceSuccessPlat = bannerAdView.getBannerShowPlatJhPriceBean().getMaxPriceSuccessPlat();
        } else if (TextUtils.equals("INTERSTITAL", adzCode)) {
            if (intShowPlatJhPriceBean == null) {
                log(" printPriceLog intShowPlatJhPriceBean null ");
                return;
            }
            maxPriceSuccessPlat = intShowPlatJhPriceBean.getMaxPriceSuccessPlat();
            log(" printPriceLog getSecondBidPrice " + intShowPlatJhPriceBean.getSecondBidPrice() + " getSecondBidPriceBackUp" + intShowPlatJhPriceBean.getSecondBidPriceBackUp() + " int1Ecpm " + int1Ecpm);
        } else if (TextUtils.equals("INTERSTITAL5", adzCode)) {
            if (int5ShowPlatJhPriceBean == null) {
                log(" printPriceLog int5ShowPlatJhPriceBean null ");
                return;
            }
            maxPriceSuccessPlat = int5ShowPlatJhPriceBean.getMaxPriceSuccessPlat();
            log(" printPriceLog getSecondBidPrice " + int5ShowPlatJhPriceBean.getSecondBidPrice() + " getSecondBidPriceBackUp" + int5ShowPlatJhPriceBean.getSecondBidPriceBackUp() + " int5Ecpm " + int5Ecpm);
        } else if (TextUtils.equals("VIDEO", adzCode)) {
            if (videoShowPlatJhPriceBean == null) {
                log(" printPriceLog videoShowPlatJhPriceBean null ");
                return;
            }
            maxPriceSuccessPlat = videoShowPlatJhPriceBean.getMaxPriceSuccessPlat();
            log(" printPriceLog getSecondBidPrice " + videoShowPlatJhPriceBean.getSecondBidPrice() + " getSecondBidPriceBackUp" + videoShowPlatJhPriceBean.getSecondBidPriceBackUp() + " video1Ecpm " + video1Ecpm);
        } else if (TextUtils.equals("VIDEO3", adzCode)) {
            if (video3ShowPlatJhPriceBean == null) {
                log(" printPriceLog video3ShowPlatJhPriceBean null ");
                return;
            }
            maxPriceSuccessPlat = video3ShowPlatJhPriceBean.getMaxPriceSuccessPlat();
            log(" printPriceLog getSecondBidPrice " + video3ShowPlatJhPriceBean.getSecondBidPrice() + " getSecondBidPriceBackUp" + video3ShowPlatJhPriceBean.getSecondBidPriceBackUp() + " video3Ecpm " + video3Ecpm);
        } else if (TextUtils.equals("SPLASH2", adzCode)) {
            if (hotSplashShowPlatJhPriceBean == null) {
                log(" printPriceLog hotSplashShowPlatJhPriceBean null ");
                return;
            }
            maxPriceSuccessPlat = hotSplashShowPlatJhPriceBean.getMaxPriceSuccessPlat();
            log(" printPriceLog getSecondBidPrice " + hotSplashShowPlatJhPriceBean.getSecondBidPrice() + " getSecondBidPriceBackUp" + hotSplashShowPlatJhPriceBean.getSecondBidPriceBackUp());
        } else {
            log(" printPriceLog adzCode 未知：" + adzCode);
            return;
        }
        if (maxPriceSuccessPlat == null) {
            log(" printPriceLog maxPriceSuccessPlat null ");
            return;
        }
        for (HashMap<String, Object> item : maxPriceSuccessPlat) {
            if (item != null) {
                stringBuilder.append(item).append(" ");
            }
        }
        log(" printPriceLog price adzCode " + adzCode + "==" + stringBuilder);
    }

    /**
     * Can stop SDK auto refresh first, then asks the view to load after loadTime ms. Explore mode
     * drives its reloads this way in place of auto refresh.
     */
    private void putBannerLoadRunnable(BannerAdView bannerAdView, long loadTime, boolean removeAutoRefreshRunnable) {
        if (bannerAdView == null) {
            return;
        }
        if (removeAutoRefreshRunnable) {
            stopAutoRefresh(bannerAdView);
        }
        bannerAdView.postLoadRunnable(loadTime);
    }

    private void putExtraCreativeInfo(HashMap<String, Object> to, String from, int place) {
        MaxFetcherHelper.getInstance().putExtraCreativeInfo(to, from, place);
    }

    /**
     * Replaces any pending explore refresh with one due after refreshTime ms.
     */
    private void putRefreshBannerRunnable(long refreshTime) {
        log(" putRefreshBannerRunnable refreshTime " + refreshTime);
        removeShowCacheBannerRunnable();
        mHandler.postDelayed(showCacheBannerRunnable, refreshTime);
    }

    /**
     * Applies a new banner config. With no config, or one that is not a MAX slot, both views lose
     * their runnables and are destroyed. If the ad unit changed after the game has started, the
     * same teardown runs, then the new config is stored and a new view is loaded. In explore mode
     * with the banner on screen, isNeedLoadOnceShow makes that first fill show at once. An
     * unchanged unit keeps the current views and the old config object.
     */
    private void reSetBannerConfig() {
        AdConfig3 adzConfig = AdConfigManager.getInstance().getBannerConfig(0, 0);
        if (adzConfig == null || adzConfig.adzUnionType != 3) {
            removeShowCacheBannerRunnable();
            removeBannerParentView(bannerAdView);
            if (bannerAdView != null) {
                bannerAdView.removeTimeOutRunnable();
                bannerAdView.removeLoadRunnable();
                bannerAdView.destroy();
                bannerAdView = null;
                bannerUnionId = "";
            }
            removeBannerParentView(exploreBannerAdView);
            if (exploreBannerAdView != null) {
                exploreBannerAdView.removeTimeOutRunnable();
                exploreBannerAdView.removeLoadRunnable();
                exploreBannerAdView.destroy();
                exploreBannerAdView = null;
            }
            return;
        }
        if (!adzConfig.adzUnionIdVals.equals(bannerUnionId) && isEnterGame) {
            removeShowCacheBannerRunnable();
            removeBannerParentView(bannerAdView);
            if (bannerAdView != null) {
                bannerAdView.removeTimeOutRunnable();
                bannerAdView.removeLoadRunnable();
                bannerAdView.destroy();
                bannerAdView = null;
                bannerUnionId = "";
            }
            removeBannerParentView(exploreBannerAdView);
            if (exploreBannerAdView != null) {
                exploreBannerAdView.removeTimeOutRunnable();
                exploreBannerAdView.removeLoadRunnable();
                exploreBannerAdView.destroy();
                exploreBannerAdView = null;
            }
            if (isStartExplore() && mGameShowBanner) {
                isNeedLoadOnceShow = true;
            }
            mDAUBannerConfig = adzConfig;
            loadBanner();
        }
    }

    /**
     * Requests the custom video again after delayTime ms.
     */
    private void reloadCustomVideoDelay(long delayTime) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                log(" Video Runnable reloadCustomVideo");
                loadCustomVideoAds();
            }
        }, delayTime);
    }

    /**
     * Doubling retry: the n-th consecutive failure waits 2^n seconds, so 2000, 4000 and 8000 ms
     * for the first three. onAdLoaded resets the count, and this method sets no upper limit.
     */
    private void reloadCustomVideoForFailed() {
        reloadCustomVideoCount += 1;
        log(" reloadCustomVideoForFailed reloadCustomVideoCount " + reloadCustomVideoCount);
        int delay = (int) (Math.pow(2, reloadCustomVideoCount));
        long delaytime = delay * 1000;
        log(" reloadCustomVideoForFailed delaytime " + delaytime);
        reloadCustomVideoDelay(delaytime);
    }

    private void reloadInterDelay(long delayTime) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                log(" Inters Runnable reloadInter");
                loadInterAds();
            }
        }, delayTime);
    }

    /**
     * Same doubling retry for the regular interstitial, e.g. the third failure in a row waits 8000
     * ms.
     */
    private void reloadInterForFailed() {
        reloadInterCount += 1;
        log(" reloadInterForFailed reloadInterCount " + reloadInterCount);
        int delay = (int) (Math.pow(2, reloadInterCount));
        long delaytime = delay * 1000;
        reloadInterDelay(delaytime);
    }

    private void reloadVideoDelay(long delayTime) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                log(" Video Runnable reloadVideo");
                loadVideoAds();
            }
        }, delayTime);
    }

    /**
     * Same doubling retry for the rewarded video.
     */
    private void reloadVideoForFailed() {
        reloadVideoCount += 1;
        log(" reloadVideoForFailed reloadVideoCount " + reloadVideoCount);
        int delay = (int) (Math.pow(2, reloadVideoCount));
        long delaytime = delay * 1000;
        log(" reloadVideoForFailed delaytime " + delaytime);
        reloadVideoDelay(delaytime);
    }

    /**
     * Detaches a view from its parent when it has one.
     */
    private void removeBannerParentView(ViewGroup adView) {
        if (adView != null && adView.getParent() != null) {
            ViewGroup parent = (ViewGroup) adView.getParent();
            if (parent != null) {
                parent.removeView(adView);
            }
        }
    }

    /**
     * Removes the cover view added by a show method, if the helper was ever created.
     */
    private void removeFullScreenView() {
        if (fullScreenViewUtil != null) {
            fullScreenViewUtil.removeFullScreenView();
        }
    }

    private void removeShowCacheBannerRunnable() {
        log("removeShowCacheBannerRunnable");
        mHandler.removeCallbacks(showCacheBannerRunnable);
    }

    /**
     * Cancels a pending show timeout by its code. The codes are 1, 3, 6, 10 and 14, one for each
     * full-screen slot and the hot splash.
     */
    private void removeShowTimeout(int msgCode) {
        if (mShowTimeoutHandler != null) {
            mShowTimeoutHandler.removeMessages(msgCode);
        }
    }

    /**
     * Reports one banner revenue event. A price report (upType 22) is sent only when the price
     * filter allows it and the revenue is positive; the value is scaled by 1E06 to micros, so
     * 0.00125 becomes 1250 before formatting. The main and exchange networks go through
     * reportPrice, and other networks go through ReportManager with their report pid. A purchase
     * record is sent on every call, marked invalid when no show callback arrived and reportable
     * only when both the filter and the validity checks pass.
     */
    private void reportAdsRevenue(MaxAd maxAd, AdzConfig adzConfig, @NonNull BannerAdView bannerAdView){
        printPriceLog(adzConfig.adzCode);
        String networkName = maxAd.getNetworkName();
        AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, maxAd.getRevenue());
        boolean canReportPurchase = MaxPriceUtils.canReportPurchase(maxAd.getRevenue(),
                MaxPriceUtils.getAdzPlatByName(networkName), adzConfig.priceFilterMap);
        // ZMaticoo revenue without a show callback is reported as 0
        boolean validRevenue = !(!bannerAdView.isBannerShowCallback() && TextUtils.equals(ZMaticooNetWorkName, networkName));
        String reportPid = ReportPidHelper.getReportPid(maxAd, adzConfig, false);
        if(canReportPurchase && maxAd.getRevenue() > 0.0){
            String revenueMicros = NumberFormatUtils.doubleToString(maxAd.getRevenue() * 1E06);
            String reportRevenue = validRevenue ? revenueMicros : "0";
            if(MaxNetworkUtils.isMaxApplovin(networkName)){
                reportPrice(adzConfig, reportRevenue, 1, false, bannerAdView.getCreativeId());
            }else if(MaxNetworkUtils.isMaxApplovinExchange(networkName)){
                reportPrice(adzConfig, reportRevenue, 1, true, bannerAdView.getCreativeId());
            }else {
                ReportManager.getInstance().reportPrice(reportPid, reportRevenue, adzConfig.adzUnionIdVals, bannerAdView.getCreativeId());
            }
        }
        PurchaseReporter.PurchaseData purchaseInfo = new PurchaseReporter.PurchaseData(maxAd.getRevenue(), PLATFORM, adzConfig.adzCode, networkName);
        purchaseInfo.setPrecisionTypeStr(maxAd.getRevenuePrecision());
        purchaseInfo.setInvalidRevenue(!bannerAdView.isBannerShowCallback());
        purchaseInfo.setCreativeIdPrimary(bannerAdView.getCreativeId());
        purchaseInfo.setShowType(bannerAdView.getShowType());
        purchaseInfo.setSecond_price_max(bannerAdView.getBannerShowPlatJhPriceBean() == null ? 0.0
                : bannerAdView.getBannerShowPlatJhPriceBean().getSecondBidPrice());
        purchaseInfo.setSecond_price_backup(bannerAdView.getBannerShowPlatJhPriceBean() != null
                ? bannerAdView.getBannerShowPlatJhPriceBean().getSecondBidPriceBackUp() : 0.0);
        purchaseInfo.setRotaMessage(adzConfig.setId, adzConfig.flowGroupId, adzConfig.rotaId);
        String creativeId = maxAd.getCreativeId();
        if(creativeId != null){
            purchaseInfo.setCreativeId(creativeId);
        }
        if(MaxNetworkUtils.isMaxMainNetWorkName(networkName)){
            purchaseInfo.setCreativeIdSdk(getCreative(adzConfig));
        }else {
            purchaseInfo.setCreativeIdSdk(ReportManager.getInstance().getCreativeId(reportPid));
        }
        PurchaseReporter.getInstance().reportMaxAppPurchase(purchaseInfo, canReportPurchase && validRevenue);
    }

    /**
     * Generic event: adds the platform and upType to the base report map and sends it.
     */
    private void reportAdsUpEvent(AdzConfig adzConfig, int upType, int platformId){
        HashMap<String, Object> reportMap = getReportMap(adzConfig);
        reportMap.put("platformId", platformId);
        reportMap.put("upType", upType);
        reportEventSever(reportMap);
    }

    /**
     * One-argument form, which passes no ad name and upType -1 to the three-argument
     * reportEventSever.
     */
    private void reportEventSever(HashMap<String, Object> reportMap){
        reportEventSever(reportMap, null, -1);
    }

    /**
     * Real-time sending path used for show reports. When the map has no mediationType and
     * ReflectReportHelper handles the upType, creative info is attached on the creative report
     * thread after reflectReportDelayMs; otherwise the event goes out at once.
     */
    private void reportEventSeverRealTime(HashMap<String, Object> reportMap, String adzName, int upType){
        if(reportMap.get("mediationType") == null && ReflectReportHelper.isReflectUpType(upType)){
            MaxFetcherHelper.getInstance().runOnCreativeReportThread(new Runnable() {
                @Override
                public void run() {
                    putExtraCreativeInfo(reportMap, adzName, upType);
                    GamePlayParamProvider.getInstance().reportEventSeverRealTime(reportMap);
                }
            }, ReflectReportHelper.reflectReportDelayMs, upType);
        }else {
            GamePlayParamProvider.getInstance().reportEventSeverRealTime(reportMap);
        }
    }

    /**
     * Reports how long a video stayed up, in seconds since setVideoShowTime. For example, a show
     * at 1000 s closed at 1031 s gives 31. The show time is reset to 0 after one report, so a
     * second close path sends nothing, and a zero show time or a negative span also sends nothing.
     * A video slot shown as interstitial additionally sends insert_close.
     */
    private void reportVideoCloseTime(AdzConfig adzConfig){
        int closeTime = NumberFormatUtils.toInt((System.currentTimeMillis() / 1000) -  videoShowTime , 0);
        LogUtil.LogDByDebug("激励视频展示时间：" + videoShowTime + " 展示时长 (秒) ：" + closeTime);
        if(videoShowTime != 0 && closeTime >= 0){
            videoShowTime = 0;
            reportIntersClose(adzConfig, closeTime);
        }
        if(isVideoToInt(adzConfig)){
            adsOnInsertCloseNewEvent(adzConfig);
        }
    }

    /**
     * Same duration logic for interstitials, based on interShowTime.
     */
    private void reportInterCloseTime(AdzConfig adzConfig){
        int closeTime = NumberFormatUtils.toInt((System.currentTimeMillis() / 1000) - interShowTime, 0);
        LogUtil.LogDByDebug("插屏视频展示时间：" + interShowTime + " 展示时长 (秒) ：" + closeTime);
        if(interShowTime != 0 && closeTime >= 0){
            interShowTime = 0;
            reportIntersClose(adzConfig, closeTime);
        }
    }

    /**
     * Sends a banner's held-back revenue once both the revenue flag and the stored revenue ad from
     * the network named in ZMaticooNetWorkName are present. All three flags are cleared
     * afterwards, so the same revenue is not reported twice. Configs other than BANNER are only
     * logged.
     */
    private void reportJhAdvPrice(AdzConfig adzConfig, BannerAdView bannerAdView){
        if(adzConfig != null && bannerAdView != null){
            String adzCode = adzConfig.adzCode;
            if(!adzCode.equals("BANNER")){
                LogUtil.LogDByDebug("reportJhAdvPrice \u4e0d\u5904\u7406\uff0c\u672a\u77e5adzCode\uff1a" + adzConfig.adzCode);
            }else {
                LogUtil.LogDByDebug("reportJhAdvPrice isBannerRevenueCallback " + bannerAdView.isBannerRevenueCallback()
                        + " isSdkShowCallback " + bannerAdView.isBannerShowCallback() + " adzCode\uff1a" + adzConfig.adzCode
                        + " refreshNeedReportAdsRevenue " + bannerAdView.isRefreshNeedReportAdsRevenue());
                MaxAd revenueAd = bannerAdView.getMaxBannerRevenueAd();
                if(bannerAdView.isBannerRevenueCallback() && revenueAd != null
                        && TextUtils.equals(revenueAd.getNetworkName(), ZMaticooNetWorkName)){
                    bannerAdView.setBannerRevenueCallback(false);
                    bannerAdView.setRefreshNeedReportAdsRevenue(false);
                    reportAdsRevenue(revenueAd, adzConfig, bannerAdView);
                    bannerAdView.setBannerShowCallback(false);
                }
            }
        }
    }

    /**
     * Finishes a full-screen or splash purchase record after 2000 ms. The main networks take the
     * creative id from creativeIdMap, and other networks take the one ReportManager holds for the
     * report pid. The record then goes to PurchaseReporter with the filter result.
     */
    private void reportMaxValue(PurchaseReporter.PurchaseData purchaseInfo, boolean isMainNetwork, AdzConfig adzConfig, String reportPid, boolean canReport){
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                printPriceLog(adzConfig.adzCode);
                purchaseInfo.setCreativeIdPrimary(getCreative(adzConfig));
                purchaseInfo.setRotaMessage(adzConfig.setId, adzConfig.flowGroupId, adzConfig.rotaId);
                if(isMainNetwork){
                    purchaseInfo.setCreativeIdSdk(getCreative(adzConfig));
                }else {
                    String creativeId = ReportManager.getInstance().getCreativeId(reportPid);
                    purchaseInfo.setCreativeIdSdk(creativeId);
                }
                PurchaseReporter.getInstance().reportMaxAppPurchase(purchaseInfo, canReport);
            }
        }, 2000L);
    }

    /**
     * Show-timeout event (upType 24), with the exchange fields added when the exchange network
     * filled the ad.
     */
    private void reportShowTimeOut(AdzConfig adzConfig, int platformId){
        HashMap<String, Object> reportMap = getReportMap(adzConfig);
        reportMap.put("platformId", platformId);
        if(platformId == PLATFORM_EXCHANGE){
            reportMap.put("isSubPlat", 3);
            reportMap.put("pPlatId", PLATFORM);
        }
        reportMap.put("upType", 24);
        MaxPriceUtils.getInstance().updateSceneAdzCode(reportMap, 24, adzConfig.adzCode);
        reportEventSever(reportMap);
    }

    /**
     * Clears a banner view's show and revenue flags when a new ad loads or fails, so the pairing
     * in reportJhAdvPrice starts over. Non-BANNER configs are only logged.
     */
    private void resetSdkRevenueCheckFlag(AdzConfig adzConfig, BannerAdView bannerAdView){
        if(adzConfig != null && bannerAdView != null){
            String adzCode = adzConfig.adzCode;
            if(!adzCode.equals("BANNER")){
                LogUtil.LogDByDebug("\u4e0d\u5904\u7406\uff0c\u672a\u77e5adzCode\uff1a" + adzConfig.adzCode);
            }else {
                bannerAdView.setBannerShowCallback(false);
                bannerAdView.setBannerRevenueCallback(false);
            }
        }
    }

    /**
     * Show times are kept in whole seconds so that close durations come out in seconds.
     */
    private void setInterShowTime(){
        interShowTime = System.currentTimeMillis() / 1000;
    }

    private void setVideoShowTime(){
        videoShowTime = System.currentTimeMillis() / 1000;
    }

    /**
     * Increments the show-limit counter for the slot whose adzId matches. The callers pass type 1
     * for request, 2 for fill, 3 for show and 4 for click. For show and click, the adz code
     * currently shown according to SdkManager is used, and its config replaces the slot's when one
     * exists. The counter runs only when timesLimit is set and not "0,0,0,0". Its key is
     * adzType_adzCode_all_(type - 1); for example, an adzType 1 INTERSTITAL show counts under
     * 1_INTERSTITAL_all_2.
     */
    private void setNumCount(String adzId, int type){
        AdzConfig adzConfig;
        if(mDAUBannerConfig != null && TextUtils.equals(mDAUBannerConfig.adzId, adzId)){
            adzConfig = mDAUBannerConfig;
        }else if(mDAUInterstitialConfig != null && TextUtils.equals(mDAUInterstitialConfig.adzId, adzId)){
            adzConfig = mDAUInterstitialConfig;
        }else if(mDAUInterstitialGamePlayConfig != null && TextUtils.equals(mDAUInterstitialGamePlayConfig.adzId, adzId)){
            adzConfig = mDAUInterstitialGamePlayConfig;
        }else if(mDAUVideoConfig != null && TextUtils.equals(mDAUVideoConfig.adzId, adzId)){
            adzConfig = mDAUVideoConfig;
        }else if(mDAUCustomVideoConfig != null && TextUtils.equals(mDAUCustomVideoConfig.adzId, adzId)){
            adzConfig = mDAUCustomVideoConfig;
        }else {
            adzConfig = null;
        }
        if(adzConfig != null){
            String adzCode;
            if(type != 3 && type != 4){
                adzCode = adzConfig.adzCode;
            }else {
                adzCode = getNewEventAdzCode(adzConfig);
            }
            if(!TextUtils.equals(adzCode, adzConfig.adzCode)){
                AdzConfig adsConfig = AdConfigManager.getInstance().getAdsConfig(adzCode);
                if(adsConfig != null){
                    adzConfig = adsConfig;
                }
            }
            String timesLimit = adzConfig.timesLimit;
            if(timesLimit != null && !TextUtils.equals(timesLimit, "0,0,0,0")){
                TimesLimitCounter.getInstance().setNumCount(adzConfig.adzType + "_" + adzCode + "_all_" + (type - 1));
            }
        }
    }

    /**
     * Analytics event named AdConstants.excludedKeys[paramsIndex], with game info added.
     */
    public void adsOnNewEvent(int paramsIndex, AdzConfig adzConfig) {
        HashMap<String, Object> params = createBaseNewEvent(adzConfig);
        params.put("jhsdk", "max");
        params.putAll(StatisticManager.getInstance().getGameInfo());
        AnalyticsFacade.logParamsEventValues(AdConstants.excludedKeys[paramsIndex], params, 1, 4);
    }

    /**
     * Four-argument form, which passes false as the last flag.
     */
    public void adsOnNewEventError(int paramsIndex, AdzConfig rConfig, int platformId, String error) {
        adsOnNewEventError(paramsIndex, rConfig, platformId, error, false);
    }

    /**
     * Shared by pause and resume. In explore mode it acts on the view last chosen for display and
     * drops any pending refresh runnable. It does nothing while no view exists, while the game has
     * the banner hidden, or when the visibility already matches. Showing posts the refresh
     * runnable again, which acts only in explore mode, and restarts auto refresh outside it.
     * Hiding clears isNeedLoadOnceShow and stops auto refresh outside explore mode.
     */
    private void setBannerVisibility(boolean visible) {
        BannerAdView bannerAdView = this.bannerAdView;
        if(isStartExplore()){
            bannerAdView = showBannerAdView;
            mHandler.removeCallbacks(showCacheBannerRunnable);
        }
        if(bannerAdView == null){
            return;
        }
        if(!mGameShowBanner){
            return;
        }
        boolean isShow = bannerAdView.getVisibility() == View.VISIBLE;
        if(visible == isShow){
            return;
        }
        if(visible){
            bannerAdView.setVisibility(View.VISIBLE);
            if(!isStartExplore()){
                startAutoRefresh(bannerAdView);
            }
            mHandler.post(showCacheBannerRunnable);
        }else {
            isNeedLoadOnceShow = false;
            bannerAdView.setVisibility(View.GONE);
            if(!isStartExplore()){
                stopAutoRefresh(bannerAdView);
            }
        }


    }


    /**
     * Height of the last built banner in pixels, or the base class value before any banner view
     * exists.
     */
    @Override
    public int getBannerHeight() {
        return mBannerHeight > 0 ? mBannerHeight : super.getBannerHeight();
    }


    private void startAutoRefresh(BannerAdView bannerAdView){
        if(bannerAdView == null){
            log(" startAutoRefresh failure ");
            return;
        }
        bannerAdView.startAutoRefresh();
    }

    /**
     * The extra parameter is set before stopping, so the SDK may pause refresh immediately.
     */
    private void stopAutoRefresh(BannerAdView bannerAdView){
        if(bannerAdView == null){
            return;
        }
        bannerAdView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
        bannerAdView.stopAutoRefresh();
    }

    /**
     * Sends an extra show report through ReportManager when the mapped network's real plat id is
     * 528.
     */
    private void tryReportApiAdsShow(AdNetworkConfig networkConfig, String childPlacementId, String pid){
        if(networkConfig != null && MaxPriceUtils.getInstance().getRealPlatId(networkConfig.platformId) == 528){
            log(" tryReportApiAdsShow childPlacementId " + childPlacementId + " pid " + pid);
            ReportManager.getInstance().reportShowAd(childPlacementId, "", pid);
        }
    }

    /**
     * Reads the explore settings from the banner config: set_fixed_price with 0.0 as fallback,
     * continue_explore equal to "1", and explore_floor with -1.0 as fallback. With the -1.0
     * fallback, any raised price at or above 0 passes the floor check. Without a banner config all
     * three take their fallbacks, which turns explore mode off.
     */
    private void upDateExploreMessage(){
        HashMap<String, String> customParams;
        if(mDAUBannerConfig == null){
            customParams = new HashMap<>();
        }else {
            customParams = mDAUBannerConfig.customParams;
        }
        exploreCoefficient = NumberFormatUtils.parseDouble(customParams.get("set_fixed_price"), 0.0);
        continueExplore = TextUtils.equals(customParams.get("continue_explore"), "1");
        exploreFloor = NumberFormatUtils.parseDouble(customParams.get("explore_floor"), -1.0);
        log(" exploreCoefficient " + exploreCoefficient + " continueExplore " + continueExplore + " exploreFloor "
                + exploreFloor);
    }

    /**
     * Puts a banner view on screen inside the root wrapper. Outside explore mode it first detaches
     * the explore view, cancels every pending load and timeout, and clears the floor, so the
     * regular view runs on plain auto refresh. A loaded view is marked as used and flagged to send
     * its revenue on refresh. The wrapper's layout is recomputed from the view's network each
     * time, and the view is added only when it has no parent.
     */
    private void showBannerView(BannerAdView adView){
        log("real show showBannerView " + adView);
        if(adView == null){
            return;
        }
        if(!isStartExplore()){
            removeBannerParentView(exploreBannerAdView);
            if(exploreBannerAdView != null){
                exploreBannerAdView.removeTimeOutRunnable();
                exploreBannerAdView.removeLoadRunnable();
            }
            adView.removeTimeOutRunnable();
            adView.removeLoadRunnable();
            adView.setShowType(-1);
            if(adView.getFloorPrice() > 0){
                adView.setBannerBackFloorPriceToMax(0);
            }
        }
        if(adView.isLoadBanner()){
            adView.setLoadBanner(false);
            adView.setRefreshNeedReportAdsRevenue(true);
        }else {
            adView.setRefreshNeedReportAdsRevenue(false);
        }
        if(bannerRootView == null){
            bannerRootView = new ViewClickTracker(mContext);
        }
        log(" showBannerView " + adView);
        if(bannerRootView.getParent() == null){
            if(mBannerContainer != null){
                mBannerContainer.addView(bannerRootView);
            }
        }
        ViewGroup parent = (ViewGroup) adView.getParent();
        bannerRootView.setLayoutParams(getBannerRootViewLayoutParams(adView.getmBannerLoadName()));
        if(parent == null){
            bannerRootView.addView(adView);
        }
        adView.setVisibility(View.VISIBLE);
        if(!isStartExplore()){
            startAutoRefresh(adView);
        }
    }

    /**
     * Records a fresh fill on the view. Explore mode stops SDK refresh because its own runnables
     * drive reloads. Pending load and timeout runnables are cancelled, the old creative id is
     * cleared, and the network, eCPM, loaded flag and failure count are updated.
     */
    private void setLoadBannerMessage(@NonNull BannerAdView bannerAdView, @NonNull final MaxAd maxAd){
        if(isStartExplore()){
            stopAutoRefresh(bannerAdView);
        }
        bannerAdView.removeLoadRunnable();
        bannerAdView.removeTimeOutRunnable();
        bannerAdView.setCreativeId("");
        bannerAdView.setmBannerLoadName(maxAd.getNetworkName());
        bannerAdView.setEcpm(maxAd);
        bannerAdView.setLoadBanner(true);
        bannerAdView.setRequestFailureCount(0);
    }

    /**
     * Ignores a null map or config.
     */
    private void saveCreativeId(AdzConfig adp, String creativeId) {
        if (creativeIdMap == null || adp == null) {
            return;
        }
        creativeIdMap.put(adp, creativeId);
    }

    /**
     * 探索流量 展示banner
     */
    private void showExploreBannerView(int position) {
        // The game's wish to show a banner at this position is recorded first, so it holds even
        // when config or listener is missing and nothing else runs.
        this.mGameShowBanner = true;
        this.mBannerPosition = position;
        isNeedLoadOnceShow = true;
        if(mDAUBannerConfig == null || mDAUBannerListener == null){
            return;
        }
        // Both views must exist and be detached before the price comparison. showBannerView adds
        // the chosen one back.
        bannerAdView = checkExploreBannerView(bannerAdView, false);
        exploreBannerAdView = checkExploreBannerView(exploreBannerAdView, true);
        log(" showExploreBannerView bannerAdView " + bannerAdView);
        log(" showExploreBannerView exploreBannerAdView " + exploreBannerAdView);
        // 计算价格
        showBannerAdView = getBestPriceBannerView();
        // When the chosen view has an ad, its eCPM becomes the reference for both views, and the
        // other view requests at a raised floor of eCPM * (1 + coefficient), clamped at 0; the
        // coefficient is dropped when the price is flagged as a meta error. For example, 0.50 with
        // coefficient 0.2 gives 0.60. With exploreFloor 0.55 the other view gets showType 1 and
        // floor 0.60; otherwise it gets showType -1 and no floor.
        if(showBannerAdView.isLoadBanner()){
           double ecpm = showBannerAdView.getEcpm();
           bannerAdView.setCurrentShowBannerEcpm(ecpm);
           exploreBannerAdView.setCurrentShowBannerEcpm(ecpm);

           BannerAdView target = showBannerAdView.isExploreBanner() ? bannerAdView : exploreBannerAdView;
           target.setRequestFailureCount(0);
            double exploreEcpm = getEffectivePrice(ecpm * (1 + (showBannerAdView.isMetaErrorPrice() ? 0 : exploreCoefficient)));
            if(exploreEcpm >= exploreFloor){
                target.setShowType(1);
                target.setBannerBackFloorPriceToMax(exploreEcpm);
            }else {
                target.setShowType(-1);
                if(target.getFloorPrice() > 0){
                    target.setBannerBackFloorPriceToMax(0);
                }
            }
            // The other view loads after 3000 ms, and the next comparison comes after
            // banRefreshTime seconds, with 10000 as the conversion fallback; for example, 15 gives
            // 15000 ms.
            putBannerLoadRunnable(target, 3000, true);
            putRefreshBannerRunnable(NumberFormatUtils.doubleToLong(mDAUBannerConfig.banRefreshTime * 1000.0, 10000));
           isNeedLoadOnceShow = false;
           if(MaxNetworkUtils.isMaxApplovin(showBannerAdView.getmBannerLoadName())){
               reportShowAd(mDAUBannerConfig, false);
           }else if(MaxNetworkUtils.isMaxApplovinExchange(showBannerAdView.getmBannerLoadName())){
               reportShowAd(mDAUBannerConfig, true);
           }
        }else {
            showBannerAdView.removeLoadRunnable();
            log(" load Banner loadRunnable " + showBannerAdView);
            showBannerAdView.loadAd();
        }
        showBannerView(showBannerAdView);
    }

    /**
     * Price of a slot's cached ad: the stored eCPM while the SDK object reports ready, and 0
     * otherwise. Codes outside the four full-screen slots give 0.
     */
    @Override
    public double getCacheBestPrice(String adzCode) {
        printPriceLog(adzCode);
        switch (adzCode) {
            case "INTERSTITAL":
                return mDAUInterstitialConfig != null && (interstitialAd != null && interstitialAd.isReady()) ? int1Ecpm : 0;
            case "INTERSTITAL5":
                return (mDAUInterstitialGamePlayConfig != null && (interstitialGamePlayAd != null && interstitialGamePlayAd.isReady())) ? int5Ecpm : 0;
            case "VIDEO":
                return (mDAUVideoConfig != null && (rewardedAd != null && rewardedAd.isReady())) ? video1Ecpm : 0;
            case "VIDEO3":
                return (mDAUCustomVideoConfig != null && (customRewardedAd != null && customRewardedAd.isReady())) ? video3Ecpm : 0;
        }
        return 0;
    }

    /**
     * Second-price pair for an adapter that competes with this slot. Returns null when the adapter
     * or config is missing, when maxbid_report is not 1 (a missing key counts as 1 here), when the
     * ad is not ready, or when no price bean exists. second_price_max is the cached eCPM.
     * second_price_backup is the bean's backup second price when the adapter's adz plat equals the
     * bean's, and the same eCPM otherwise.
     */
    @Override
    public HashMap<String, Double> getIntVideoSecondPrice(@NonNull AdapterBase mBase, String adzCode) {
        AdzConfig config = getDAUAdzBaseConfig(adzCode);
        HashMap<String, Double> price_map = null;
        if (mBase == null || config == null || NumberFormatUtils.toLong(config.customParams.get("maxbid_report"), 1L) != 1)
            return price_map;
        int mBasePlat = mBase.getPriceAdzPlat();
        switch (config.adzCode) {
            case "INTERSTITAL":
                if (interstitialAd != null && interstitialAd.isReady()) {
                    if (intShowPlatJhPriceBean != null) {
                        double second_price_max = int1Ecpm;
                        double second_price_backup = mBasePlat == intShowPlatJhPriceBean.getPriceAdzPlat() ?
                                intShowPlatJhPriceBean.getSecondBidPriceBackUp() : int1Ecpm;
                        price_map = new HashMap<>();
                        price_map.put("second_price_max", second_price_max);
                        price_map.put("second_price_backup", second_price_backup);
                    }
                }
                break;
            case "VIDEO":
                if (rewardedAd != null && rewardedAd.isReady()) {
                    if (videoShowPlatJhPriceBean != null) {
                        double second_price_max = video1Ecpm;
                        double second_price_backup = mBasePlat == videoShowPlatJhPriceBean.getPriceAdzPlat() ?
                                videoShowPlatJhPriceBean.getSecondBidPriceBackUp() : video1Ecpm;
                        price_map = new HashMap<>();
                        price_map.put("second_price_max", second_price_max);
                        price_map.put("second_price_backup", second_price_backup);
                    }
                }
                break;
            case "VIDEO3":
                if (customRewardedAd != null && customRewardedAd.isReady()) {
                    if (video3ShowPlatJhPriceBean != null) {
                        double second_price_max = video3Ecpm;
                        double second_price_backup = mBasePlat == video3ShowPlatJhPriceBean.getPriceAdzPlat() ?
                                video3ShowPlatJhPriceBean.getSecondBidPriceBackUp() : video3Ecpm;
                        price_map = new HashMap<>();
                        price_map.put("second_price_max", second_price_max);
                        price_map.put("second_price_backup", second_price_backup);
                    }
                }
                break;
            case "INTERSTITAL5":
                if (interstitialGamePlayAd != null && interstitialGamePlayAd.isReady()) {
                    if (int5ShowPlatJhPriceBean != null) {
                        double second_price_max = int5Ecpm;
                        double second_price_backup = mBasePlat == int5ShowPlatJhPriceBean.getPriceAdzPlat() ?
                                int5ShowPlatJhPriceBean.getSecondBidPriceBackUp() : int5Ecpm;
                        price_map = new HashMap<>();
                        price_map.put("second_price_max", second_price_max);
                        price_map.put("second_price_backup", second_price_backup);
                    }
                }
                break;
        }
        return price_map;

    }

    /**
     * 0 or 1 for each slot, taken from the in-flight flags. For the hot splash the answer comes
     * from AppOpenAdManager.
     */
    @Override
    public int getRequestAdsCount(String adzCode) {
        switch (adzCode) {
            case "SPLASH2":
                return AppOpenAdManager.getInstance().isRequestHotSplash() ? 1 : 0;
            case "INTERSTITAL":
                return isRequestInterstitial ? 1 : 0;
            case "INTERSTITAL5":
                return isRequestGameInterstitial ? 1 : 0;
            case "VIDEO":
                return isRequestVideo ? 1 : 0;
            case "VIDEO3":
                return isRequestVideo3 ? 1 : 0;
        }
        return 0;
    }

    /**
     * Hides both banner views and stops further explore comparisons. Any revenue still waiting for
     * a show is sent first for the view last chosen in explore mode. Auto refresh is stopped only
     * outside explore mode, where it runs.
     */
    @Override
    public void hiddenBanner() {
        log(" hiddenBanner ");
        removeShowCacheBannerRunnable();
        isNeedLoadOnceShow = false;
        mGameShowBanner = false;
        if (bannerAdView != null) {
            bannerAdView.setRefreshNeedReportAdsRevenue(false);
        }

        if (exploreBannerAdView != null) {
            exploreBannerAdView.setRefreshNeedReportAdsRevenue(false);
        }

        reportJhAdvPrice(mDAUBannerConfig, showBannerAdView);

        if (bannerAdView != null) {
            bannerAdView.setVisibility(View.GONE);
            if (!isStartExplore())
                stopAutoRefresh(bannerAdView);
        }
        if (exploreBannerAdView != null) {
            exploreBannerAdView.setVisibility(View.GONE);
            if (!isStartExplore())
                stopAutoRefresh(exploreBannerAdView);
        }
    }

    /**
     * Early SDK init at application start. It is skipped when the online param max_initsdk_delay
     * holds any value other than "0", when ApplovinInitManager does not init at start, or when no
     * config uses adzUnionType 3.
     */
    @Override
    public void initAdsSdk(Application application) {
        LogUtil.LogDByDebug("DAUAdsManagerMAX initAdsSdk");
        String max_initsdk_delay = ActivityHelper.getOnlineConfigParams("max_initsdk_delay");
        if (!TextUtils.isEmpty(max_initsdk_delay) && "0".equals(max_initsdk_delay) == false) {
            return;
        }
        ApplovinInitManager applovinInitManager = ApplovinInitManager.getInstance();
        if (!applovinInitManager.initAtStart())
            return;
        Map<String, AdzConfig> adzConfigs = AdConfigManager.getInstance().adzConfigs;

        boolean hasSDKConfig = false;
        for (Map.Entry<String, AdzConfig> entry : adzConfigs.entrySet()) {
            AdzConfig config = entry.getValue();
            // union type 3 is MAX mediation
            if (config.adzUnionType == 3) {
                hasSDKConfig = true;
                break;
            }
        }
        if (hasSDKConfig) {
            initMaxSDK(application);
        }

    }

    /**
     * Hot splash entry. It fails at once unless the init manager allows init at request. Otherwise
     * it wires the listeners, stamps splashStartTime for the fill reports, and loads through
     * AppOpenAdManager.
     */
    @Override
    public void initAndLoadHotSplash(ViewGroup parentView, AdConfigBase adConfigBase, Context mContext, SplashAdListener splashAdsListener) {
        LogUtil.LogDByDebug("MAX initSplash");
        ApplovinInitManager applovinInitManager = ApplovinInitManager.getInstance();
        if (!applovinInitManager.InitAtRequest()) {
            splashAdsListener.onReceiveAdFailed(" not init at request ");
            return;
        }
        initHotSplash(parentView, adConfigBase, mContext, splashAdsListener);
        splashStartTime = System.currentTimeMillis();
        AppOpenAdManager.getInstance().loadHotSplash(adConfigBase.adzUnionIdVals);
    }

    /**
     * Only stores context, config and listener and prepares the container. Loading starts in
     * loadBanner or showBanner.
     */
    @Override
    public void initBanner(AdConfig3 adConfigBase, Context mContext, SplashAdListener vungleBannerAdsListener, ViewGroup parentView) {
        log(" initBanner id : " + adConfigBase.adzUnionIdVals);
        this.mContext = mContext;
        this.mDAUBannerConfig = adConfigBase;
        this.mDAUBannerListener = vungleBannerAdsListener;
        initBannerRootViewIfNeed(parentView);
    }

    @Override
    public void initCustomVideo(AdPlatConfig2 adConfigBase, Context mContext, RewardVideoListener2 vungleBannerAdsListener) {
        this.mContext = mContext;
        this.mDAUCustomVideoConfig = adConfigBase;
        this.mDAUCustomVideoListener = vungleBannerAdsListener;
        log(" initCustomVideo id : " + adConfigBase.adzUnionIdVals);
    }

    @Override
    public void initGamePlayInterstitial(AdConfig4 adConfigBase, Context mContext, RewardVideoListener2 vungleBannerAdsListener) {
        this.mContext = mContext;
        this.mDAUInterstitialGamePlayConfig = adConfigBase;
        this.mDAUInterstitialGamePlayListener = vungleBannerAdsListener;
        log(" initGamePlayInterstitial id: " + adConfigBase.adzUnionIdVals);
    }

    /**
     * Sets listeners on the AppOpenAdManager singleton; each call replaces the earlier ones. The
     * listeners read mDAUSplashConfig, which is set here.
     */
    public void initHotSplash(ViewGroup parentView, final AdConfigBase adConfigBase,
                              Context context, final SplashAdListener splashAdsListener) {
        mDAUSplashConfig = adConfigBase;
        AppOpenAdManager.getInstance().initSplash(context);
        AppOpenAdManager.getInstance().setAdListener(new AppOpenAdManager.AppOpenSplashListener() {
            @Override
            public void onAdClicked(MaxAd ad) {
                MaxFetcherHelper.getInstance().registerMaxAd(ad);
                log(" splash onAdClicked: " + mSplashLoadName);
                splashAdsListener.onClickAd();
                if (MaxNetworkUtils.isMaxApplovin(mSplashLoadName)) {
                    reportClickAd(mDAUSplashConfig, false);
                } else if (MaxNetworkUtils.isMaxApplovinExchange(mSplashLoadName)) {
                    reportClickAd(mDAUSplashConfig, true);
                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                MaxFetcherHelper.getInstance().registerMaxAd(ad);
                log(" splash onAdDisplayed: " + mSplashLoadName);
                splashAdsListener.onShowAd();

                // A splash with hotsplash set to 1 also sends the platform back report on display.
                if (adConfigBase.hotsplash == 1)
                    reportPlatformBack(adConfigBase);
                if (MaxNetworkUtils.isMaxApplovin(mSplashLoadName)) {
                    reportShowAd(mDAUSplashConfig, false);
                    // A display from the main or exchange network cancels the show timeout that
                    // showHotSplash armed.
                    removeShowTimeout(14);
                } else if (MaxNetworkUtils.isMaxApplovinExchange(mSplashLoadName)) {
                    reportShowAd(mDAUSplashConfig, true);
                    removeShowTimeout(14);
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, int error, String msg) {
                MaxFetcherHelper.getInstance().registerMaxAd(ad);
                log(" splash onAdDisplayFailed: " + mSplashLoadName);
                splashAdsListener.onCloseAd();
                reportShowAdAdError(mDAUSplashConfig, error, msg, ad.getNetworkName());
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                MaxFetcherHelper.getInstance().registerMaxAd(ad);
                log(" splash onAdHidden: " + mSplashLoadName);
                splashAdsListener.onCloseAd();
                if (adConfigBase.hotsplash == 1) {
                    if (MaxNetworkUtils.isMaxMainNetWorkName(mSplashLoadName))
                        adsOnInsertCloseNewEvent(mDAUSplashConfig);
                }
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                MaxFetcherHelper.getInstance().registerMaxAd(ad);
                // Stores the network name that later show, click, close and timeout reports check,
                // and clears the old creative id.
                if (ad != null)
                    mSplashLoadName = ad.getNetworkName();
                cleanCreativeId(mDAUSplashConfig);
                log(" splash onAdLoaded: " + mSplashLoadName);
                splashAdsListener.onReceiveAdSuccess();
                if (MaxNetworkUtils.isMaxApplovin(mSplashLoadName)) {
                    reportRequestAd(mDAUSplashConfig, false);
                    reportRequestAdScucess(mDAUSplashConfig, false, splashStartTime);
                } else if (MaxNetworkUtils.isMaxApplovinExchange(mSplashLoadName)) {
                    reportRequestAd(mDAUSplashConfig, true);
                    reportRequestAdScucess(mDAUSplashConfig, true, splashStartTime);
                }
                reportRotaRequestAd(mDAUSplashConfig);
                reportRotaRequestAdSuccess(mDAUSplashConfig, splashStartTime);
                if (ad != null) {
                    String placeMentId = BiddingReportUtils.getInstance().getMaxBiddingReportPid(mSplashLoadName, ad.getNetworkPlacement(), mDAUSplashConfig, mDAUSplashConfig.adzUnionIdVals, false);
                    AdNetworkConfig virCfg = getVirIds(placeMentId, ad.getAdUnitId());
                    hotSplashShowPlatJhPriceBean = MaxPriceUtils.getInstance().getMaxPriceBean(ad, mDAUSplashConfig, false, getMaxPricePlatId(virCfg), getMaxPriceAdzPlat(virCfg), ad.getRevenue());
                    reportMaxBidPriceRequestSuccess(hotSplashShowPlatJhPriceBean.getMaxPriceSuccessPlat(), placeMentId, mDAUSplashConfig);
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, int error, String msg) {
                log(" splash onAdLoadFailed errorCode: " + error + " errorMsg: " + msg);
                splashAdsListener.onReceiveAdFailed(msg);
                reportRequestAd(mDAUSplashConfig, false);
                reportRequestAdError(mDAUSplashConfig, false, error, msg, splashStartTime);
                reportRotaRequestAd(mDAUSplashConfig);
                reportRotaRequestAdFail(mDAUSplashConfig, splashStartTime);
            }
        });
        AppOpenAdManager.getInstance().setAdReviewListener(new AppOpenAdManager.AdReviewListener() {
            @Override
            public void onCreativeIdGenerated(String creativeId, MaxAd ad) {
                saveCreativeId(mDAUSplashConfig, creativeId);
            }
        });
        // Splash revenue. A price report in micros is sent when the filter allows and the revenue
        // is positive, and reportMaxValue finishes the purchase record 2000 ms later.
        AppOpenAdManager.getInstance().setRevenueListener(new AppOpenAdManager.AdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                MaxFetcherHelper.getInstance().registerMaxAd(ad);

                if (ad != null) {
                    String networkName = ad.getNetworkName();
                    AdsManager.getInstance().ecpmCallBack(mDAUSplashConfig.adzType, ad.getRevenue());
                    int adPlat = MaxPriceUtils.getAdzPlatByName(networkName);
                    boolean canReport = MaxPriceUtils.canReportPurchase(ad.getRevenue(), adPlat, mDAUSplashConfig.priceFilterMap);
                    String placeMentId = ReportPidHelper.getReportPid(ad, mDAUSplashConfig, false);
                    if (canReport && ad.getRevenue() > 0) {
                        final String price = NumberFormatUtils.doubleToString(ad.getRevenue() * 1E06);
                        if (MaxNetworkUtils.isMaxApplovin(networkName)) {
                            reportPrice(mDAUSplashConfig, price, 1, false, getCreative(mDAUSplashConfig));
                        } else if (MaxNetworkUtils.isMaxApplovinExchange(networkName)) {
                            reportPrice(mDAUSplashConfig, price, 1, true, getCreative(mDAUSplashConfig));
                        } else {
                            ReportManager.getInstance().reportPrice(placeMentId, price, mDAUSplashConfig.adzUnionIdVals, getCreative(mDAUSplashConfig));
                        }
                    }

                    PurchaseReporter.PurchaseData data = new PurchaseReporter.PurchaseData(ad.getRevenue(), PLATFORM, mDAUSplashConfig.adzCode, networkName);
                    data.setPrecisionTypeStr(ad.getRevenuePrecision());
                    boolean isMaxMainNetwork = MaxNetworkUtils.isMaxMainNetWorkName(networkName);
                    data.setSecond_price_max(hotSplashShowPlatJhPriceBean == null ? 0 : hotSplashShowPlatJhPriceBean.getSecondBidPrice());
                    data.setSecond_price_backup(hotSplashShowPlatJhPriceBean == null ? 0 : hotSplashShowPlatJhPriceBean.getSecondBidPriceBackUp());
                    String creativeId = ad.getCreativeId();
                    if (creativeId != null) {
                        data.setCreativeId(creativeId);
                    }
                    reportMaxValue(data, isMaxMainNetwork, mDAUSplashConfig, placeMentId, canReport);
                }
            }
        });
    }

    /**
     * Ready only when the SDK object exists and reports an ad ready; the same holds for the other
     * three readiness checks.
     */
    @Override
    public boolean isInterstitialReady() {
        if (interstitialAd != null && interstitialAd.isReady()) {
            log(" isInterstitialReady true : ");
            return true;
        }
        log(" isInterstitialReady false : ");
        return false;
    }

    @Override
    public boolean isVideoReady() {
        if (rewardedAd != null && rewardedAd.isReady()) {
            log(" isVideoReady  true ");
            return true;
        }
        log(" isVideoReady  false ");
        return false;
    }

    @Override
    public boolean isCustomVideoReady() {
        if (customRewardedAd != null && customRewardedAd.isReady()) {
            log(" isCustomVideoReady  true ");
            return true;
        }
        log(" isCustomVideoReady  false ");
        return false;
    }

    @Override
    public boolean isGamePlayInterstitialReady() {
        if (interstitialGamePlayAd != null && interstitialGamePlayAd.isReady()) {
            log("isGamePlayInterstitialReady: true");
            return true;
        }
        log("isGamePlayInterstitialReady: false");
        return false;
    }

    @Override
    public boolean isHotSplashShow() {
        return AppOpenAdManager.getInstance().isPossiblyShowActivity();
    }

    @Override
    public void initInterstitial(AdConfig4 adzConfig, Context context, RewardVideoListener2 interstitialListener) {
        log(" initInterstitial id : " + adzConfig.adzUnionIdVals);
        this.mContext = context;
        this.mDAUInterstitialConfig = adzConfig;
        this.mDAUInterstitialListener = interstitialListener;
    }

    @Override
    public void initVideo(AdPlatConfig2 adzConfig, Context context, RewardVideoListener2 videoListener) {
        this.mContext = context;
        this.mDAUVideoConfig = adzConfig;
        this.mDAUVideoListener = videoListener;
        log(" initVideo id : " + adzConfig.adzUnionIdVals);
    }

    /**
     * Marks the game as entered, which lets the reSet*Config methods and loadCustomVideo send
     * requests. It then checks only the first MAX config found, and inits the SDK when
     * max_initsdk_delay holds a value other than "0" (the case initAdsSdk skipped) or when the
     * manager inits at request.
     */
    @Override
    public void loadAdsFirstinit() {
        isEnterGame = true;

        if (!AdConfigManager.getInstance().adzConfigs.isEmpty()) {
            loop:
            for (AdzConfig adzConfig : AdConfigManager.getInstance().adzConfigs.values()) {
                switch (adzConfig.adzUnionType) {
                    case 3: {
                        // 只看第一个该类型的广告位，决定是否提前初始化 Max SDK
                        String delayTimeStr = ActivityHelper.getOnlineConfigParams("max_initsdk_delay");
                        if (!TextUtils.isEmpty(delayTimeStr) && !"0".equals(delayTimeStr)
                                || ApplovinInitManager.getInstance().InitAtRequest()) {
                            initMaxSDK(UserAppHelper.getAppContext());
                        }
                        break loop;
                    }
                }
            }
        }
    }

    /**
     * Builds the regular view on the first call and requests an ad, stamping the start time used
     * by the fill reports. Does nothing before init at request is allowed, or without config and
     * listener.
     */
    @Override
    public void loadBanner() {
        if (!ApplovinInitManager.getInstance().InitAtRequest()) {
            return;
        }
        if (mDAUBannerConfig != null && mDAUBannerListener != null) {
            log("max load start banner");
            if (bannerAdView == null) {
                bannerAdView = createBannerAdView(false);
            }
            LogUtil.LogDByDebug("max loadBanner");
            if (bannerAdView != null) {
                LogUtil.LogDByDebug(" load Banner loadRunnable " + bannerAdView);
                bannerAdView.loadAd();
                bannerAdView.setBannerStartTime(System.currentTimeMillis());
            } else {
                LogUtil.LogE("No init Banner");
            }
        }
    }

    /**
     * Zeroes video3Ecpm before any check. Builds the custom rewarded object and its listeners
     * once, passes it to AdapterManager, and sends a request only after loadAdsFirstinit.
     */
    @Override
    public void loadCustomVideo() {
        video3Ecpm = 0;
        if (!ApplovinInitManager.getInstance().InitAtRequest()) {
            return;
        }
        if (mDAUCustomVideoConfig != null && mDAUCustomVideoListener != null) {
            if (customRewardedAd == null) {
                customRewardedAd = MaxRewardedAd.getInstance(mDAUCustomVideoConfig.adzUnionIdVals);
                customRewardedAd.setListener(new MaxRewardedAdListener() {
                    @Override
                    public void onAdLoaded(MaxAd ad) {
                        MaxFetcherHelper.getInstance().registerMaxAd(ad);
                        isRequestVideo3 = false;
                        log(" customVideo toString : " + ad.toString());
                        cleanCreativeId(mDAUCustomVideoConfig);
                        // The fill's revenue is cached as the slot price, and the retry count is
                        // reset.
                        video3Ecpm = ad.getRevenue();

                        reloadCustomVideoCount = 0;
                        mCustomVideoLoadName = ad.getNetworkName();
                        log(" customVideo onAdLoaded networkName: " + mCustomVideoLoadName);
                        mDAUCustomVideoListener.onAdLoad(mDAUCustomVideoConfig.adzCode);
                        if (MaxNetworkUtils.isMaxApplovin(mCustomVideoLoadName)) {
                            log(" customVideo onAdLoaded Applovin Bidding");
                            reportRequestAd(mDAUCustomVideoConfig, false);
                            reportRequestAdScucess(mDAUCustomVideoConfig, false, customVideoStartTime);
                        } else if (MaxNetworkUtils.isMaxApplovinExchange(mCustomVideoLoadName)) {
                            log(" customVideo onAdLoaded Applovin Exchange");
                            reportRequestAd(mDAUCustomVideoConfig, true);
                            reportRequestAdScucess(mDAUCustomVideoConfig, true, customVideoStartTime);
                        }
                        reportRotaRequestAd(mDAUCustomVideoConfig);
                        reportRotaRequestAdSuccess(mDAUCustomVideoConfig, customVideoStartTime);

                        // Maps the winning placement to its network config for cover-view click
                        // reports, and builds the price bean used for second prices and the
                        // auction report.
                        String adPid = BiddingReportUtils.getInstance().getMaxBiddingReportPid(mCustomVideoLoadName, ad.getNetworkPlacement(),
                                mDAUCustomVideoConfig, mDAUCustomVideoConfig.adzUnionIdVals, false);
                        AdNetworkConfig adNetworkConfig = getVirIds(adPid, ad.getAdUnitId());
                        networkPlatConfigs.put(mDAUCustomVideoConfig, adNetworkConfig);
                        video3ShowPlatJhPriceBean = MaxPriceUtils.getInstance().getMaxPriceBean(ad, mDAUCustomVideoConfig, false
                                , getMaxPricePlatId(adNetworkConfig), getMaxPriceAdzPlat(adNetworkConfig), ad.getRevenue());
                        reportMaxBidPriceRequestSuccess(video3ShowPlatJhPriceBean.getMaxPriceSuccessPlat(), adPid, mDAUCustomVideoConfig);
                    }

                    @Override
                    public void onAdLoadFailed(String s, MaxError maxError) {
                        isRequestVideo3 = false;
                        reportRequestAd(mDAUCustomVideoConfig, false);
                        reportRequestAdError(mDAUCustomVideoConfig, false, maxError.getCode(), maxError.getMessage(), customVideoStartTime);
                        reportRotaRequestAd(mDAUCustomVideoConfig);
                        reportRotaRequestAdFail(mDAUCustomVideoConfig, customVideoStartTime);
                        log(" customVideo onAdLoadFailed  s : " + s + " getCode : " + maxError.getCode() + " getMessage : " + maxError.getMessage());
                        mDAUCustomVideoListener.onAdLoadFailed(mDAUCustomVideoConfig.adzCode, " code : " + maxError.getCode());

                        // Retries according to reloadAdType. Any other value schedules nothing
                        // until another load call.
                        if (reloadAdType == 1) {
                            mHandler.postDelayed(new Runnable() {
                                public void run() {
                                    log(" customVideo failed reloadAd");
                                    loadCustomVideoAds();
                                }
                            }, DELAY_TIME);
                        } else if (reloadAdType == 2) {
                            reloadCustomVideoForFailed();
                        }
                    }

                    @Override
                    public void onAdDisplayed(MaxAd ad) {
                        MaxFetcherHelper.getInstance().registerMaxAd(ad);
                        log(" customVideo onAdDisplayed : ");
                        mDAUCustomVideoListener.onShowAd(mDAUCustomVideoConfig.adzCode);
                        // Show time, show report and timeout cancel happen only for the main or
                        // exchange network.
                        if (MaxNetworkUtils.isMaxApplovin(mCustomVideoLoadName)) {
                            setVideoShowTime();
                            reportShowAd(mDAUCustomVideoConfig, false);
                            removeShowTimeout(3);
                        } else if (MaxNetworkUtils.isMaxApplovinExchange(mCustomVideoLoadName)) {
                            setVideoShowTime();
                            reportShowAd(mDAUCustomVideoConfig, true);
                            removeShowTimeout(3);
                        }
                    }

                    @Override
                    public void onAdHidden(MaxAd ad) {
                        MaxFetcherHelper.getInstance().registerMaxAd(ad);
                        log(" customVideo onAdHidden : ");
                        closeCustomVideo(false);
                    }

                    @Override
                    public void onAdClicked(MaxAd ad) {
                        MaxFetcherHelper.getInstance().registerMaxAd(ad);
                        log(" customVideo onAdClicked : ");

                        if (MaxNetworkUtils.isMaxApplovin(mCustomVideoLoadName)) {
                            reportClickAd(mDAUCustomVideoConfig, false);
                        } else if (MaxNetworkUtils.isMaxApplovinExchange(mCustomVideoLoadName)) {
                            reportClickAd(mDAUCustomVideoConfig, true);
                        }
                        mDAUCustomVideoListener.onClickAd(mDAUCustomVideoConfig.adzCode);
                    }

                    @Override
                    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                        MaxFetcherHelper.getInstance().registerMaxAd(ad);
                        log(" customVideo onAdDisplayFailed : ");
                        // Reload the ad
                        log(" customVideo displayFailed reloadAd");
                        // A failed display requests the next ad at once and reports the error.
                        loadCustomVideoAds();
                        reportShowAdAdError(mDAUCustomVideoConfig, error.getCode(), error.getMessage(), ad.getNetworkName());
                    }

                    @Override
                    public void onUserRewarded(MaxAd ad, MaxReward reward) {
                        log(" customVideo onUserRewarded : ");
                        // Reward and completion reach the caller only when the slot is not shown
                        // as interstitial. The completion report is limited to the main or
                        // exchange network.
                        if(!isVideoToInt(mDAUCustomVideoConfig)) {
                            mDAUCustomVideoListener.onVideoRewarded(mDAUCustomVideoConfig.adzCode, "");
                            mDAUCustomVideoListener.onVideoCompleted(mDAUCustomVideoConfig.adzCode);
                            if (MaxNetworkUtils.isMaxApplovin(mCustomVideoLoadName)) {
                                reportVideoCompleted(mDAUCustomVideoConfig, false);
                            } else if (MaxNetworkUtils.isMaxApplovinExchange(mCustomVideoLoadName)) {
                                reportVideoCompleted(mDAUCustomVideoConfig, true);
                            }
                        }
                    }

                });

                customRewardedAd.setAdReviewListener(new MaxAdReviewListener() {
                    @Override
                    public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd ad) {
                        saveCreativeId(mDAUCustomVideoConfig, creativeId);
                    }
                });
                // Revenue handling: an eCPM callback, a price report in micros when the filter
                // allows and the revenue is positive (0.004 gives 4000), and a purchase record
                // carrying the adz code being shown, finished after 2000 ms.
                customRewardedAd.setRevenueListener(ad -> {
                    MaxFetcherHelper.getInstance().registerMaxAd(ad);
                    if (ad == null) return;
                    String networkName = ad.getNetworkName();
                    AdsManager.getInstance().ecpmCallBack(mDAUCustomVideoConfig.adzType, ad.getRevenue());
                    boolean canReportRevenue = MaxPriceUtils.canReportPurchase(ad.getRevenue(), MaxPriceUtils.getAdzPlatByName(networkName), mDAUCustomVideoConfig.priceFilterMap);
                    String pid = ReportPidHelper.getReportPid(ad, mDAUCustomVideoConfig, false);
                    if (canReportRevenue && ad.getRevenue() > 0) {
                        String rw = NumberFormatUtils.formatNumber(ad.getRevenue() * 1000000);
                        if(MaxNetworkUtils.isMaxApplovin(networkName)){
                            reportPrice(mDAUCustomVideoConfig, rw, 1, false, getCreative(mDAUCustomVideoConfig));
                        }else if (MaxNetworkUtils.isMaxApplovinExchange(networkName)) {
                            reportPrice(mDAUCustomVideoConfig, rw, 1, true, getCreative(mDAUCustomVideoConfig));
                        }else {
                            ReportManager.getInstance().reportPrice(pid, rw, mDAUCustomVideoConfig.adzUnionIdVals, getCreative(mDAUCustomVideoConfig));
                        }
                    }
                    PurchaseReporter.PurchaseData reportEntity = new PurchaseReporter.PurchaseData(ad.getRevenue(), PLATFORM, mDAUCustomVideoConfig.adzCode, networkName);
                    reportEntity.setPrecisionTypeStr(ad.getRevenuePrecision());
                    boolean isMaxMainNetworkName = MaxNetworkUtils.isMaxMainNetWorkName(networkName);
                    reportEntity.setSecond_price_max(video3ShowPlatJhPriceBean == null ? 0 : video3ShowPlatJhPriceBean.getSecondBidPrice());
                    reportEntity.setSecond_price_backup(video3ShowPlatJhPriceBean == null ? 0 : video3ShowPlatJhPriceBean.getSecondBidPriceBackUp());
                    String creativeId = ad.getCreativeId();
                    if (creativeId != null) reportEntity.setCreativeId(creativeId);
                    reportEntity.setJhAdzCode(SdkManager.getInstance().getCurrentShowAdsCode(mDAUCustomVideoConfig.adzCode));
                    reportMaxValue(reportEntity, isMaxMainNetworkName, mDAUCustomVideoConfig, pid, canReportRevenue);
                });
            }
            AdapterManager.getInstance().addMaxAmazonVideo(mContext, mDAUCustomVideoConfig, customRewardedAd);

            if (isEnterGame) {
                loadCustomVideoAds();
            }
        }
    }

    /**
     * Same structure as loadInterstitial for the game-play slot, using stopLoadGameInter and the
     * maxInter5 task.
     */
    @Override
    public void loadGamePlayInterstitial() {
        if (!ApplovinInitManager.getInstance().InitAtRequest()) {
            return;
        }
        if (mDAUInterstitialGamePlayConfig == null || mDAUInterstitialGamePlayListener == null) {
            return;
        }
        if (interstitialGamePlayAd == null) {
            interstitialGamePlayAd = new MaxInterstitialAd(mDAUInterstitialGamePlayConfig.adzUnionIdVals);
            interstitialGamePlayAd.setListener(new MaxAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {
                    MaxFetcherHelper.getInstance().registerMaxAd(ad);
                    isRequestGameInterstitial = false;
                    int5Ecpm = ad.getRevenue();
                    cleanCreativeId(mDAUInterstitialGamePlayConfig);
                    reloadGamePlayInterCount = 0;
                    mIntersGamePlayLoadName = ad.getNetworkName();
                    log("gamePlayInters onAdLoaded networkName: " + mIntersGamePlayLoadName);
                    mDAUInterstitialGamePlayListener.onAdLoad(mDAUInterstitialGamePlayConfig.adzCode);

                    if (MaxNetworkUtils.isMaxApplovin(mIntersGamePlayLoadName)) {
                        reportRequestAd(mDAUInterstitialGamePlayConfig, false);
                        reportRequestAdScucess(mDAUInterstitialGamePlayConfig, false, interGamePlayStartTime);
                    } else if (MaxNetworkUtils.isMaxApplovinExchange(mIntersGamePlayLoadName)) {
                        reportRequestAd(mDAUInterstitialGamePlayConfig, true);
                        reportRequestAdScucess(mDAUInterstitialGamePlayConfig, true, interGamePlayStartTime);
                    }
                    reportRotaRequestAd(mDAUInterstitialGamePlayConfig);
                    reportRotaRequestAdSuccess(mDAUInterstitialGamePlayConfig, interGamePlayStartTime);
                    String maxBiddingReportPid = BiddingReportUtils.getInstance().getMaxBiddingReportPid(mIntersGamePlayLoadName, ad.getNetworkPlacement(), mDAUInterstitialGamePlayConfig, mDAUInterstitialGamePlayConfig.adzUnionIdVals, false);
                    AdNetworkConfig virIds = getVirIds(maxBiddingReportPid, ad.getAdUnitId());
                    networkPlatConfigs.put(mDAUInterstitialGamePlayConfig, virIds);
                    int5ShowPlatJhPriceBean = MaxPriceUtils.getInstance().getMaxPriceBean(ad, mDAUInterstitialGamePlayConfig, false, getMaxPricePlatId(virIds), getMaxPriceAdzPlat(virIds),ad.getRevenue());
                    reportMaxBidPriceRequestSuccess(int5ShowPlatJhPriceBean.getMaxPriceSuccessPlat(), maxBiddingReportPid, mDAUInterstitialGamePlayConfig);
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                    isRequestGameInterstitial = false;
                    reportRequestAd(mDAUInterstitialGamePlayConfig, false);
                    reportRequestAdError(mDAUInterstitialGamePlayConfig, false, maxError.getCode(), maxError.getMessage(), interGamePlayStartTime);
                    reportRotaRequestAd(mDAUInterstitialGamePlayConfig);
                    reportRotaRequestAdFail(mDAUInterstitialGamePlayConfig, interGamePlayStartTime);
                    mDAUInterstitialGamePlayListener.onAdLoadFailed(mDAUInterstitialGamePlayConfig.adzCode, "onAdLoadFailed, id: " + adUnitId + ", error: " + maxError.getCode() + maxError.getMessage());
                    // reloadAdType 1: retry after a fixed delay; 2: retry with exponential backoff
                    if (reloadAdType == 1) {
                        mHandler.postDelayed(new Runnable() {
                            public void run() {
                                log("gamePlayInters failed reload");
                                loadGamePlayInters();
                            }

                        }, DELAY_TIME);
                    } else if (reloadAdType == 2) {
                        // Doubling retry written inline: 2^n seconds after the n-th consecutive
                        // failure, so 2000, 4000 and 8000 ms for the first three.
                        reloadGamePlayInterCount += 1;
                        log(" reloadGamePlayInterForFailed reloadInterCount " + reloadGamePlayInterCount);
                        int time = (int) Math.pow(2, reloadGamePlayInterCount) * 1000;
                        mHandler.postDelayed(new Runnable() {
                            public void run() {
                                log("gamePlayInters Runnable reloadInter");
                                loadGamePlayInters();
                            }

                        }, time);
                    }
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError maxError) {
                    MaxFetcherHelper.getInstance().registerMaxAd(ad);
                    log("onAdDisplayFailed");
                    loadGamePlayInters();
                    reportShowAdAdError(mDAUInterstitialGamePlayConfig, maxError.getCode(), maxError.getMessage(), ad.getNetworkName());
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    MaxFetcherHelper.getInstance().registerMaxAd(ad);
                    log("gamePlayInters onAdClicked");
                    if (MaxNetworkUtils.isMaxApplovin(mIntersGamePlayLoadName)) {
                        reportClickAd(mDAUInterstitialGamePlayConfig, false);
                    } else if (MaxNetworkUtils.isMaxApplovinExchange(mIntersGamePlayLoadName)) {
                        reportClickAd(mDAUInterstitialGamePlayConfig, true);
                    }
                    mDAUInterstitialGamePlayListener.onClickAd(mDAUInterstitialGamePlayConfig.adzCode);
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    MaxFetcherHelper.getInstance().registerMaxAd(ad);
                    log("gamePlayInters onAdHidden");
                    closeInterGamePlay(mDAUInterstitialGamePlayConfig, mIntersGamePlayLoadName, false);
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    MaxFetcherHelper.getInstance().registerMaxAd(ad);
                    log("gamePlayInters onAdDisplayed : ");
                    mDAUInterstitialGamePlayListener.onShowAd(mDAUInterstitialGamePlayConfig.adzCode);
                    if (MaxNetworkUtils.isMaxApplovin(mIntersGamePlayLoadName)) {
                        setInterShowTime();
                        reportShowAd(mDAUInterstitialGamePlayConfig, false);
                        removeShowTimeout(10);
                    } else if (MaxNetworkUtils.isMaxApplovinExchange(mIntersGamePlayLoadName)) {
                        setInterShowTime();
                        reportShowAd(mDAUInterstitialGamePlayConfig, true);
                        removeShowTimeout(10);
                    }
                }
            });
            interstitialGamePlayAd.setAdReviewListener(new MaxAdReviewListener() {
                @Override
                public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd ad) {
                    saveCreativeId(mDAUInterstitialGamePlayConfig, creativeId);
                }
            });
            interstitialGamePlayAd.setRevenueListener(new MaxAdRevenueListener() {
                @Override
                public void onAdRevenuePaid(MaxAd ad) {
                    MaxFetcherHelper.getInstance().registerMaxAd(ad);
                    if (ad != null) {
                        String sourceName = ad.getNetworkName();
                        AdsManager.getInstance().ecpmCallBack(mDAUInterstitialGamePlayConfig.adzType, ad.getRevenue());
                        //auctionTrackingAndEcpm
                        boolean isCanReport = MaxPriceUtils.canReportPurchase(ad.getRevenue(),
                                MaxPriceUtils.getAdzPlatByName(sourceName), mDAUInterstitialGamePlayConfig.priceFilterMap);
                        String max_reportPid = ReportPidHelper.getReportPid(ad, mDAUInterstitialGamePlayConfig, false);
                        if (isCanReport && ad.getRevenue() > 0) {
                            String valueStr = NumberFormatUtils.formatDouble(1000000 * ad.getRevenue());
                            if (MaxNetworkUtils.isMaxApplovin(sourceName)) {
                                reportPrice(mDAUInterstitialGamePlayConfig, valueStr, 1, false, getCreative(mDAUInterstitialGamePlayConfig));
                            } else if (MaxNetworkUtils.isMaxApplovinExchange(sourceName)) {
                                reportPrice(mDAUInterstitialGamePlayConfig, valueStr, 1, true, getCreative(mDAUInterstitialGamePlayConfig));
                            } else {
                                ReportManager.getInstance().reportPrice(max_reportPid, valueStr, mDAUInterstitialGamePlayConfig.adzUnionIdVals, getCreative(mDAUInterstitialGamePlayConfig));
                            }
                        }
                        //priceTracking
                        PurchaseReporter.PurchaseData purchaseData = new PurchaseReporter.PurchaseData(ad.getRevenue(), PLATFORM, mDAUInterstitialGamePlayConfig.adzCode, sourceName);
                        purchaseData.setPrecisionTypeStr(ad.getRevenuePrecision());
                        boolean adm = MaxNetworkUtils.isMaxMainNetWorkName(sourceName);
                        purchaseData.setSecond_price_max((int5ShowPlatJhPriceBean == null) ? 0 : int5ShowPlatJhPriceBean.getSecondBidPrice());
                        purchaseData.setSecond_price_backup((int5ShowPlatJhPriceBean == null) ? 0 : int5ShowPlatJhPriceBean.getSecondBidPriceBackUp());
                        String creativeId = ad.getCreativeId();
                        if (creativeId != null) {
                            purchaseData.setCreativeId(creativeId);
                        }
                        String currentShowAdzCode = SdkManager.getInstance().getCurrentShowAdsCode(mDAUInterstitialGamePlayConfig.adzCode);
                        purchaseData.setJhAdzCode(currentShowAdzCode);
                        //上报
                        reportMaxValue(purchaseData, adm, mDAUInterstitialGamePlayConfig, max_reportPid, isCanReport);
                    }
                }
            });
            AdapterManager.getInstance().addMaxAmazonInterstitial(mContext, mDAUInterstitialGamePlayConfig, interstitialGamePlayAd);
        }
        log("Max loadGamePlayInterstitial");
        if (interstitialGamePlayAd != null) {
            loadGamePlayInters();
        } else {
            log("load error interstitialGamePlayAd is null");
        }
    }

    /**
     * Builds the interstitial object with review, ad and revenue listeners once, passes it to
     * AdapterManager, then requests through loadInterAds.
     */
    @Override
    public void loadInterstitial() {
        if (!ApplovinInitManager.getInstance().InitAtRequest()) {
            return;
        }
        if (mDAUInterstitialConfig == null || mDAUInterstitialListener == null) {
            return;
        }
        if (interstitialAd == null) {
            interstitialAd = new MaxInterstitialAd(mDAUInterstitialConfig.adzUnionIdVals);
            //注册监听creativeId
            interstitialAd.setAdReviewListener(new MaxAdReviewListener() {
                @Override
                public void onCreativeIdGenerated(@NonNull String s, @NonNull MaxAd maxAd) {
                    saveCreativeId(mDAUInterstitialConfig, s);
                }
            });
            interstitialAd.setListener(new MaxAdListener() {
                @Override
                public void onAdLoaded(MaxAd maxAd) {
                    MaxFetcherHelper.getInstance().registerMaxAd(maxAd);
                    isRequestInterstitial = false;
                    cleanCreativeId(mDAUInterstitialConfig);
                    // The fill's revenue becomes the price that getCacheBestPrice and
                    // showInterstitial hand out.
                    int1Ecpm = maxAd.getRevenue();
                    reloadInterCount = 0;
                    mIntersLoadName = maxAd.getNetworkName();
                    log(" Inters onAdLoaded " + "networkName: " + mIntersLoadName);
                    mDAUInterstitialListener.onAdLoad(mDAUInterstitialConfig.adzCode);
                    if (MaxNetworkUtils.isMaxApplovin(mIntersLoadName)) {
                        reportRequestAd(mDAUInterstitialConfig, false);
                        reportRequestAdScucess(mDAUInterstitialConfig, false, interStartTime);
                    } else if (MaxNetworkUtils.isMaxApplovinExchange(mIntersLoadName)) {
                        reportRequestAd(mDAUInterstitialConfig, true);
                        reportRequestAdScucess(mDAUInterstitialConfig, true, interStartTime);
                    }
                    reportRotaRequestAd(mDAUInterstitialConfig);
                    reportRotaRequestAdSuccess(mDAUInterstitialConfig, interStartTime);

                    String mediaId = BiddingReportUtils.getInstance().getMaxBiddingReportPid(mIntersLoadName, maxAd.getNetworkPlacement(),
                            mDAUInterstitialConfig, mDAUInterstitialConfig.adzUnionIdVals, false);
                    AdNetworkConfig adNetworkConfig = getVirIds(mediaId, maxAd.getAdUnitId());

                    // Kept for cover-view click reports. The value is null when the placement has
                    // no mapping.
                    networkPlatConfigs.put(mDAUInterstitialConfig, adNetworkConfig);

                    int platId = getMaxPricePlatId(adNetworkConfig);
                    int platZoneid = getMaxPriceAdzPlat(adNetworkConfig);
                    intShowPlatJhPriceBean = MaxPriceUtils.getInstance().getMaxPriceBean(maxAd, mDAUInterstitialConfig,
                            false, platId, platZoneid, maxAd.getRevenue());
                    reportMaxBidPriceRequestSuccess(intShowPlatJhPriceBean.getMaxPriceSuccessPlat(), mediaId,
                            mDAUInterstitialConfig);
                }

                @Override
                public void onAdLoadFailed(String s, MaxError maxError) {
                    isRequestInterstitial = false;
                    reportRequestAd(mDAUInterstitialConfig, false);
                    reportRequestAdError(mDAUInterstitialConfig, false, maxError.getCode(), maxError.getMessage(), interStartTime);
                    reportRotaRequestAd(mDAUInterstitialConfig);
                    reportRotaRequestAdFail(mDAUInterstitialConfig, interStartTime);
                    mDAUInterstitialListener.onAdLoadFailed(mDAUInterstitialConfig.adzCode, " Inters onAdLoadFailed : " + "  s : " + s + " getCode : " + maxError.getCode() + " getMessage : " + maxError.getMessage());
                    // Retries according to reloadAdType, the same as the other slots.
                    if (reloadAdType == 1) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                log(" Inters failed reloadAd ");
                                loadInterAds();
                            }
                        }, DELAY_TIME);
                    } else if (reloadAdType == 2) {
                        reloadInterForFailed();
                    }
                }

                @Override
                public void onAdDisplayed(MaxAd maxAd) {
                    MaxFetcherHelper.getInstance().registerMaxAd(maxAd);
                    log(" Inters onAdDisplayed : ");
                    mDAUInterstitialListener.onShowAd(mDAUInterstitialConfig.adzCode);
                    if (MaxNetworkUtils.isMaxApplovin(mIntersLoadName)) {
                        setInterShowTime();
                        reportShowAd(mDAUInterstitialConfig, false);
                        removeShowTimeout(6);
                    } else if (MaxNetworkUtils.isMaxApplovinExchange(mIntersLoadName)) {
                        setInterShowTime();
                        reportShowAd(mDAUInterstitialConfig, true);
                        removeShowTimeout(6);
                    }
                }

                @Override
                public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                    MaxFetcherHelper.getInstance().registerMaxAd(maxAd);
                    log(" Inters onAdDisplayFailed : ");
                    loadInterAds();//展示失败
                    reportShowAdAdError(mDAUInterstitialConfig, maxError.getCode(), maxError.getMessage(),maxAd.getNetworkName());
                }

                @Override
                public void onAdHidden(MaxAd maxAd) {
                    MaxFetcherHelper.getInstance().registerMaxAd(maxAd);
                    log(" Inters onAdHidden : ");
                    closeInter(mDAUInterstitialConfig, mIntersLoadName, false);
                }

                @Override
                public void onAdClicked(MaxAd maxAd) {
                    MaxFetcherHelper.getInstance().registerMaxAd(maxAd);
                    log(" Inters onAdClicked : ");
                    if (MaxNetworkUtils.isMaxApplovin(mIntersLoadName)) {
                        reportClickAd(mDAUInterstitialConfig, false);
                    } else if (MaxNetworkUtils.isMaxApplovinExchange(mIntersLoadName)) {
                        reportClickAd(mDAUInterstitialConfig, true);
                    }
                    mDAUInterstitialListener.onClickAd(mDAUInterstitialConfig.adzCode);
                }
            });
            // Interstitial revenue, handled the same way as the other full-screen slots: eCPM
            // callback, filtered price report in micros, and a delayed purchase record.
            interstitialAd.setRevenueListener(new MaxAdRevenueListener() {
                @Override
                public void onAdRevenuePaid(MaxAd maxAd) {
                    MaxFetcherHelper.getInstance().registerMaxAd(maxAd);
                    if (maxAd != null) {
                        String platName = maxAd.getNetworkName();
                        AdsManager.getInstance().ecpmCallBack(mDAUInterstitialConfig.adzType, maxAd.getRevenue());
                        boolean canReport = MaxPriceUtils.canReportPurchase(maxAd.getRevenue(), MaxPriceUtils.getAdzPlatByName(platName), mDAUInterstitialConfig.priceFilterMap);
                        String uinionId = ReportPidHelper.getReportPid(maxAd, mDAUInterstitialConfig, false);
                        if (canReport && maxAd.getRevenue() > 0) {
                            String USE_PRICE = NumberFormatUtils.formatDouble(maxAd.getRevenue() * 1000000);
                            if (MaxNetworkUtils.isMaxApplovin(platName)) {
                                reportPrice(mDAUInterstitialConfig, USE_PRICE,
                                        1, false, getCreative(mDAUInterstitialConfig));
                            } else if (MaxNetworkUtils.isMaxApplovinExchange(platName)) {
                                reportPrice(mDAUInterstitialConfig, USE_PRICE,
                                        1, true, getCreative(mDAUInterstitialConfig));
                            } else {
                                ReportManager.getInstance().reportPrice(uinionId, USE_PRICE, mDAUInterstitialConfig.adzUnionIdVals, getCreative(mDAUInterstitialConfig));
                            }
                        }
                        PurchaseReporter.PurchaseData purchaseData = new PurchaseReporter.PurchaseData(maxAd.getRevenue(), PLATFORM, mDAUInterstitialConfig.adzCode, platName);
                        purchaseData.setPrecisionTypeStr(maxAd.getRevenuePrecision());
                        boolean purchaseValid = MaxNetworkUtils.isMaxMainNetWorkName(platName);
                        purchaseData.setSecond_price_max(intShowPlatJhPriceBean == null ? 0 : intShowPlatJhPriceBean.getSecondBidPrice());
                        purchaseData.setSecond_price_backup(intShowPlatJhPriceBean == null ? 0 : intShowPlatJhPriceBean.getSecondBidPriceBackUp());
                        String creativeId = maxAd.getCreativeId();
                        if (creativeId != null) {
                            purchaseData.setCreativeId(creativeId);
                        }
                        String jhShowAdsCode = SdkManager.getInstance().getCurrentShowAdsCode(mDAUInterstitialConfig.adzCode);
                        purchaseData.setJhAdzCode(jhShowAdsCode);
                        reportMaxValue(purchaseData, purchaseValid, mDAUInterstitialConfig, uinionId, canReport);
                    }
                }
            });
            AdapterManager.getInstance().addMaxAmazonInterstitial(mContext, mDAUInterstitialConfig, interstitialAd);
        }
        LogUtil.LogDByDebug("Max loadInterstitial");
        if(interstitialAd!=null){
            loadInterAds();
        }else {
            LogUtil.LogDByDebug("interstitialAd is null");
        }
    }

    /**
     * Click report. Only the first click after each show (canReportClick, armed by reportShowAd)
     * sends upType 4, advances the level counters, sends a reClick 0 event, counts the click and
     * calls UserApp.setAllowShowInter(false). Later clicks send only a reClick 1 event. adzType 0
     * slots also carry ViewClickTracker's last click position.
     */
    protected void reportClickAd(AdzConfig adzConfig, boolean isExchange) {
        if (!canReportClick) {
            adsOnClickNewEvent(adzConfig, 1);
            return;
        }
        canReportClick = false;
        HashMap<String, Object> adzMap = getReportMap(adzConfig);
        if (isExchange) {
            adzMap.put("platformId", PLATFORM_EXCHANGE);
            adzMap.put("isSubPlat", 3);
            adzMap.put("pPlatId", PLATFORM);
        } else {
            adzMap.put("platformId", PLATFORM);
        }
        if (adzConfig.adzType == 0) {
            adzMap.put("pos", ViewClickTracker.lastClickPosition);
        }
        adzMap.putAll(GamePlayParamProvider.getInstance().getGameParam());
        adzMap.put("upType", 4);
        MaxPriceUtils.getInstance().updateSceneAdzCode(adzMap, 4, adzConfig.adzCode);
        reportEventSever(adzMap, adzConfig.adzUnionIdVals, 4);
        if (canReportInterLevel(adzConfig)) {
            ReportLevelHelper.handleAdsLevel("inters_click_level");
        }
        adsOnClickNewEvent(adzConfig, 0);
        UserApp.setAllowShowInter(false);
        setNumCount(adzConfig.adzId, 4);
    }

    /**
     * 更新状态
     */
    @Override
    public void pause(Context context) {
        // Pause hides the banner through setBannerVisibility; resume shows it again.
        setBannerVisibility(false);
    }

    /**
     * 重新设置 配置文件
     */
    @Override
    public void reSetConfig(Map<String, AdzConfig> config) {
        // The base config is applied first, then each slot in turn, and each slot stops or reloads
        // on its own.
        super.reSetConfig(config);
        reSetBannerConfig();
        reSetInterstitialConfig();
        reSetGamePlayInterstitialConfig();
        reSetVideoConfig();
        reSetCustomVideoConfig();
    }

    /**
     * Takes getIntersConfig(1, 0). A missing or non-MAX config sets stopLoadInter, which blocks
     * both new and already queued requests, and the old config is kept. Otherwise the config is
     * stored, and after loadAdsFirstinit the slot reloads if AdConfigManager allows requests for
     * its code.
     */
    public void reSetInterstitialConfig() {
        AdConfig4 config = AdConfigManager.getInstance().getIntersConfig(1, 0);
        if (config == null || config.adzUnionType != 3) {
            stopLoadInter = true;
            return;
        }
        stopLoadInter = false;
        mDAUInterstitialConfig = config;
        if (!isEnterGame) {
            return;
        }
        if (AdConfigManager.getInstance().isRequestAds(mDAUInterstitialConfig.adzCode)) {
            loadInterstitial();
        }
    }

    /**
     * Same handling for the game-play slot via getIntersConfig(1, 3) and stopLoadGameInter.
     */
    public void reSetGamePlayInterstitialConfig() {
        AdConfig4 config = AdConfigManager.getInstance().getIntersConfig(1, 3);
        if (config == null || config.adzUnionType != 3) {
            stopLoadGameInter = true;
            return;
        }
        stopLoadGameInter = false;
        mDAUInterstitialGamePlayConfig = config;
        if (!isEnterGame) {
            return;
        }
        if (AdConfigManager.getInstance().isRequestAds(mDAUInterstitialGamePlayConfig.adzCode)) {
            loadGamePlayInterstitial();
        }
    }


    /**
     * Rewarded variant via getVideoConfig(4, 0). It reloads after loadAdsFirstinit without the
     * isRequestAds check.
     */
    public void reSetVideoConfig() {
        AdPlatConfig2 config = AdConfigManager.getInstance().getVideoConfig(4, 0);
        if (config == null || config.adzUnionType != 3) {
            LogUtil.LogDByDebug("Max reSetVideoConfig");
            stopLoadVideo = true;
            return;
        }
        stopLoadVideo = false;
        mDAUVideoConfig = config;
        if (!isEnterGame) {
            return;
        }
        loadVideo();
    }

    /**
     * Custom video variant via getVideoConfig(4, 2) and stopLoadCusVideo.
     */
    public void reSetCustomVideoConfig() {
        AdPlatConfig2 config = AdConfigManager.getInstance().getVideoConfig(4, 2);
        if (config == null || config.adzUnionType != 3) {
            LogUtil.LogDByDebug("Max reSetCustomVideoConfig");
            stopLoadCusVideo = true;
            return;
        }
        stopLoadCusVideo = false;
        mDAUCustomVideoConfig = config;
        if (!isEnterGame) {
            return;
        }
        loadCustomVideo();
    }


    /**
     * 加载激励视频
     */
    @Override
    public void loadVideo() {
        // Builds the rewarded object and its listeners once, for the ad unit in the config at that
        // first call, then requests through loadVideoAds.
        if (!ApplovinInitManager.getInstance().InitAtRequest()) {
            return;
        }
        if (mDAUVideoConfig == null || mDAUVideoListener == null) {
            return;
        }
        if (rewardedAd == null) {
            rewardedAd = MaxRewardedAd.getInstance(mDAUVideoConfig.adzUnionIdVals);
            rewardedAd.setListener(new MaxRewardedAdListener() {

                @Override
                public void onAdLoaded(final MaxAd ad) {
                    MaxFetcherHelper.getInstance().registerMaxAd(ad);
                    isRequestVideo = false;
                    log(" Video toString : " + ad.toString());

                    //清除creativeId
                    cleanCreativeId(mDAUVideoConfig);
                    // isVideoLoad lets showVideo go ahead even while isReady reports false.
                    isVideoLoad = true;
                    reloadVideoCount = 0;
                    video1Ecpm = ad.getRevenue();
                    mVideoLoadName = ad.getNetworkName();
                    log(" Video onAdLoaded networkName: " + mVideoLoadName);
                    mDAUVideoListener.onAdLoad(mDAUVideoConfig.adzCode);
                    // 对于exchange及applovin类型，存在上报区分。其他平台继续上报
                    if (MaxNetworkUtils.isMaxApplovin(mVideoLoadName)) {
                        reportRequestAd(mDAUVideoConfig, false);
                        reportRequestAdScucess(mDAUVideoConfig, false, videoStartTime);  //applovin 请求成功
                    } else if (MaxNetworkUtils.isMaxApplovinExchange(mVideoLoadName)) {
                        reportRequestAd(mDAUVideoConfig, true);
                        reportRequestAdScucess(mDAUVideoConfig, true, videoStartTime);// applovinExchange 请求成功
                    }
                    reportRotaRequestAd(mDAUVideoConfig);
                    reportRotaRequestAdSuccess(mDAUVideoConfig, videoStartTime);
                    //获取上报聚汇ID
                    String jhPlatId = BiddingReportUtils.getInstance().getMaxBiddingReportPid(mVideoLoadName, ad.getNetworkPlacement(), mDAUVideoConfig, mDAUVideoConfig.adzUnionIdVals,false);
                    //更新对应applovin对应的Id
                    AdNetworkConfig networkConfig = getVirIds(jhPlatId, ad.getAdUnitId());
                    networkPlatConfigs.put(mDAUVideoConfig, networkConfig);
                    //ecpm 信息及上报Json信息获取
                    videoShowPlatJhPriceBean = MaxPriceUtils.getInstance().getMaxPriceBean(ad, mDAUVideoConfig, false, getMaxPricePlatId(networkConfig), getMaxPriceAdzPlat(networkConfig), ad.getRevenue());
                    reportMaxBidPriceRequestSuccess(videoShowPlatJhPriceBean.getMaxPriceSuccessPlat(), jhPlatId, mDAUVideoConfig);
                }


                @Override
                public void onAdLoadFailed(String s, MaxError maxError) {
                    isRequestVideo = false;
                    reportRequestAd(mDAUVideoConfig, false);
                    reportRequestAdError(mDAUVideoConfig, false, maxError.getCode(), maxError.getMessage(), videoStartTime);
                    reportRotaRequestAd(mDAUVideoConfig);
                    reportRotaRequestAdFail(mDAUVideoConfig, videoStartTime);
                    log(" video onAdLoadFailed  s : " + s + " getCode : " + maxError.getCode() + " getMessage : " + maxError.getMessage());
                    mDAUVideoListener.onAdLoadFailed(mDAUVideoConfig.adzCode, " code : " + maxError.getCode());
                    if (reloadAdType == 1) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                log(" video failed reloadAd");
                                loadVideoAds();
                            }
                        }, DELAY_TIME);
                    } else if (reloadAdType == 2) {
                        reloadVideoForFailed();
                    }
                    // Cleared after the retry is scheduled, so showVideo does not treat the failed
                    // slot as loaded.
                    isVideoLoad = false;
                }


                @Override
                public void onAdDisplayed(MaxAd ad) {
                    MaxFetcherHelper.getInstance().registerMaxAd(ad);
                    log(" video onAdDisplayed : ");
                    mDAUVideoListener.onShowAd(mDAUVideoConfig.adzCode);
                    if (MaxNetworkUtils.isMaxApplovin(mVideoLoadName)) {
                        setVideoShowTime();
                        reportShowAd(mDAUVideoConfig, false);
                        removeShowTimeout(1);
                    } else if (MaxNetworkUtils.isMaxApplovinExchange(mVideoLoadName)) {
                        setVideoShowTime();
                        reportShowAd(mDAUVideoConfig, true);
                        removeShowTimeout(1);
                    }
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    MaxFetcherHelper.getInstance().registerMaxAd(ad);
                    log(" video onAdHidden : ");
                    closeVideo(false);
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError maxError) {
                    MaxFetcherHelper.getInstance().registerMaxAd(ad);
                    log(" video onAdDisplayFailed : ");
                    loadVideoAds();
                    reportShowAdAdError(mDAUVideoConfig, maxError.getCode(), maxError.getMessage(), ad.getNetworkName());
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    MaxFetcherHelper.getInstance().registerMaxAd(ad);
                    log(" video onAdClicked : ");
                    if (MaxNetworkUtils.isMaxApplovin(mVideoLoadName)) {
                        reportClickAd(mDAUVideoConfig, false);
                    } else if (MaxNetworkUtils.isMaxApplovinExchange(mVideoLoadName)) {
                        reportClickAd(mDAUVideoConfig, true);
                    }
                    mDAUVideoListener.onClickAd(mDAUVideoConfig.adzCode);
                }

                @Override
                public void onUserRewarded(MaxAd ad, MaxReward maxReward) {
                    log(" video onUserRewarded : ");
                    if (!isVideoToInt(mDAUVideoConfig)) {
                        mDAUVideoListener.onVideoRewarded(mDAUVideoConfig.adzCode, "");
                        mDAUVideoListener.onVideoCompleted(mDAUVideoConfig.adzCode);
                        // 对于exchange及applovin类型，存在上报区分。其他平台继续上报
                        if (MaxNetworkUtils.isMaxApplovin(mVideoLoadName)) {
                            reportVideoCompleted(mDAUVideoConfig, false);
                        } else if (MaxNetworkUtils.isMaxApplovinExchange(mVideoLoadName)) {
                            reportVideoCompleted(mDAUVideoConfig, true);
                        }
                    }
                }
            });
            rewardedAd.setAdReviewListener(new MaxAdReviewListener() {
                @Override
                public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd ad) {
                    saveCreativeId(mDAUVideoConfig, creativeId);
                }
            });
            rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
                @Override
                public void onAdRevenuePaid(MaxAd ad) {
                    MaxFetcherHelper.getInstance().registerMaxAd(ad);
                    if (ad != null) {
                        String placementId = ad.getNetworkName();
                        AdsManager.getInstance().ecpmCallBack(mDAUVideoConfig.adzType, ad.getRevenue());
                        boolean isReport = MaxPriceUtils.canReportPurchase(ad.getRevenue(), MaxPriceUtils.getAdzPlatByName(placementId), mDAUVideoConfig.priceFilterMap);
                        String pid = ReportPidHelper.getReportPid(ad, mDAUVideoConfig, false);
                        if(isReport && ad.getRevenue()>0) {
                            String reportPrice = NumberFormatUtils.format(ad.getRevenue() * 1000000);
                            if (MaxNetworkUtils.isMaxApplovin(placementId)) {
                                reportPrice(mDAUVideoConfig, reportPrice, 1, false, getCreative(mDAUVideoConfig));
                            } else if (MaxNetworkUtils.isMaxApplovinExchange(placementId)) {
                                reportPrice(mDAUVideoConfig, reportPrice, 1, true, getCreative(mDAUVideoConfig));
                            } else {
                                ReportManager.getInstance().reportPrice(pid, reportPrice, mDAUVideoConfig.adzUnionIdVals, getCreative(mDAUVideoConfig));
                            }
                        }
                        PurchaseReporter.PurchaseData reportEntity = new PurchaseReporter.PurchaseData(ad.getRevenue(), PLATFORM, mDAUVideoConfig.adzCode, placementId);
                        reportEntity.setPrecisionTypeStr(ad.getRevenuePrecision());
                        boolean isMax = MaxNetworkUtils.isMaxMainNetWorkName(placementId);
                        reportEntity.setSecond_price_max(videoShowPlatJhPriceBean == null ? 0 : videoShowPlatJhPriceBean.getSecondBidPrice());
                        reportEntity.setSecond_price_backup(videoShowPlatJhPriceBean == null ? 0 : videoShowPlatJhPriceBean.getSecondBidPriceBackUp());
                        String creativeId = ad.getCreativeId();
                        if (creativeId != null) {
                            reportEntity.setCreativeId(creativeId);
                        }
                        reportEntity.setJhAdzCode(SdkManager.getInstance().getCurrentShowAdsCode(mDAUVideoConfig.adzCode));
                        reportMaxValue(reportEntity, isMax, mDAUVideoConfig, pid, isReport);
                    }
                }
            });
            AdapterManager.getInstance().addMaxAmazonVideo(mContext, mDAUVideoConfig, rewardedAd);
        }
        LogUtil.LogDByDebug("max loadVideo");
        if (rewardedAd != null) {
            loadVideoAds();
        } else {
            LogUtil.LogDByDebug("rewardedAd is null");
        }
    }


    /**
     * Platform click report (upType 12) for the custom video, when it is configured.
     */
    @Override
    public void reportCustomVideoClick() {
        if (mDAUCustomVideoConfig == null) {
            return;
        }
        reportPlatformClick(mDAUCustomVideoConfig);
    }

    /**
     * Only the two interstitial codes send a back report; the video codes do nothing.
     */
    @Override
    public void reportGameAdsBack(String video) {
        switch (video) {
            case "INTERSTITAL":
                if (mDAUInterstitialConfig == null) {
                    return;
                }
                reportPlatformBack(mDAUInterstitialConfig);
                break;
            case "INTERSTITAL5":
                if (mDAUInterstitialGamePlayConfig == null) {
                    return;
                }
                reportPlatformBack(mDAUInterstitialGamePlayConfig);
                break;
            case "VIDEO3":

                break;
            case "VIDEO":

                break;
        }
    }

    @Override
    public void onDestroy() {
    }

    /**
     * Opens the MAX mediation debugger and turns on verbose SDK logging.
     */
    @Override
    public void openTestMode() {
        AppLovinSdk.getInstance(UserAppHelper.getApplication()).showMediationDebugger();
        AppLovinSdk.getInstance(UserAppHelper.getApplication()).getSettings().setVerboseLogging(true);
    }

    /**
     * Rota request report (upType 7) for banners. In explore mode it adds winPrice: the view's
     * floor when positive, otherwise 0, as an 8-decimal string, e.g. 0.6 becomes "0.60000000".
     */
    public void reportBannerRotaRequestAd(AdzConfig adzConfig, BannerAdView bannerAdView) {
        HashMap<String, Object> adzMap = getReportMap(adzConfig);
        adzMap.put("platformId", PLATFORM);
        if (isStartExplore()) {
            adzMap.put("winPrice", String.format(Locale.US, "%.8f", bannerAdView.getFloorPrice() > 0 ? bannerAdView.getFloorPrice() : 0.0));
        }
        adzMap.put("upType", 7);
        reportEventSever(adzMap);
    }

    /**
     * Cover-view tap report. The main network, or a slot without a stored mapping, reports pplatid
     * 0 and PLATFORM; other networks report the mapped parent and platform ids.
     */
    protected void reportClickAdCoverView(String platform, AdzConfig adzConfig) {
        AdNetworkConfig adNetworkConfig = networkPlatConfigs.get(adzConfig);
        HashMap<String, Object> adzMap = new HashMap<>(16);
        adzMap.put("adzId", adzConfig.adzId);
        adzMap.put("adzCode", adzConfig.adzCode);
        adzMap.put("setId", adzConfig.setId);
        adzMap.put("flowGroupId", adzConfig.flowGroupId);
        adzMap.put("rotaId", adzConfig.rotaId);
        if (MaxNetworkUtils.isMaxApplovin(platform) || adNetworkConfig == null) {
            adzMap.put("pplatid", 0);
            adzMap.put("platId", PLATFORM);
        } else {
            adzMap.put("pplatid", adNetworkConfig.pPlatId);
            adzMap.put("platId", adNetworkConfig.platformId);
        }
        AnalyticsFacade.logParamsEventValues("click_ad_cover_view", adzMap, 1);
    }

    /**
     * Takes the cached price and zeroes it, then fails through the listener when there is no
     * config or no ready ad (isReady or isVideoLoad). Otherwise it reports success with that price
     * before posting the show to the UI thread.
     */
    @Override
    public void showVideo(final RewardVideoListener2.TryShowListener tryShowListener) {
        // The price of the ad about to show goes to the caller; the slot has none until it loads again.
        double ecpm = video1Ecpm;
        video1Ecpm = 0;
        if(mDAUVideoConfig == null){
            notifyTryShowResult(tryShowListener,"VIDEO",false," showVideo false ",0);
            return;
        }
        if ((rewardedAd == null) || (!rewardedAd.isReady() && !isVideoLoad)) {
            notifyTryShowResult(tryShowListener,"VIDEO",false," showVideo isReady false ",0);
            return;
        }
        // The caller hears of success, with the ad's price, before the ad is shown.
        notifyTryShowResult(tryShowListener,"VIDEO",true,"",ecpm);
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cover view placed on top of the ad; a tap on it runs closeVideo(true).
                getFullScreenView().addFullScreenView(new FullScreenViewUtil.CloseAdListener() {
                    @Override
                    public void onTouchCloseAd() {
                        log("video FullScreenView close");
                        closeVideo(true);
                    }
                });
                // The close guard is reset and the timeout armed before showAd, so both onAdHidden
                // and the timeout apply to this show.
                isVideoClose = false;
                postShowTimeout(1,mVideoLoadName,mDAUVideoConfig);

                isVideoLoad = false;
                if(mContext != null && !((Activity) mContext).isFinishing()){
                    rewardedAd.showAd((Activity) mContext);
                }
            }
        });
    }

    /**
     * Custom video counterpart of showVideo. Readiness needs isReady, and a finishing activity
     * stops the method after success has been reported but before any UI work is posted.
     */
    @Override
    public void showCustomVideo(final RewardVideoListener2.TryShowListener tryShowListener) {
        // The price of the ad about to show goes to the caller; the slot has none until it loads again.
        double ecpm = video3Ecpm;
        video3Ecpm = 0;
        if(mDAUCustomVideoConfig == null){
            notifyTryShowResult(tryShowListener,"VIDEO3",false," mDAUCustomVideoConfig null ",0);
            return;
        }
        if ((customRewardedAd == null) || (!customRewardedAd.isReady())) {
            notifyTryShowResult(tryShowListener,"VIDEO3",false,"  showCustomVideo isReady false ",0);
            return;
        }
        notifyTryShowResult(tryShowListener,"VIDEO3",true,"",ecpm);
        if(mContext == null || ((Activity)mContext).isFinishing()){
            return;
        }
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getFullScreenView().addFullScreenView(new FullScreenViewUtil.CloseAdListener() {
                    @Override
                    public void onTouchCloseAd() {
                        log("video FullScreenView close");
                        closeCustomVideo(true);
                    }
                });
                isCustomVideoClose = false;
                postShowTimeout(3,mCustomVideoLoadName,mDAUCustomVideoConfig);
                if(mContext != null && !((Activity) mContext).isFinishing()){
                    customRewardedAd.showAd((Activity) mContext);
                }
            }
        });
    }

    /**
     * Same contract as showVideo, but readiness needs isReady, and the cover view, guard reset and
     * timeout run on the calling thread instead of being posted.
     */
    @Override
    public void showInterstitial(final RewardVideoListener2.TryShowListener tryShowListener) {
        log(" showInterstitial location : ");
        // The price of the ad about to show goes to the caller; the slot has none until it loads again.
        double ecpm = int1Ecpm;
        int1Ecpm = 0;
        if(mDAUInterstitialConfig == null){
            notifyTryShowResult(tryShowListener,"INTERSTITAL",false," showInterstitial false ",0);
            return;
        }
        if ((interstitialAd == null) || (!interstitialAd.isReady())) {
            notifyTryShowResult(tryShowListener,"INTERSTITAL",false," showInterstitial isAdReady false ",0);
            return;
        }
        notifyTryShowResult(tryShowListener,"INTERSTITAL",true,"",ecpm);
        getFullScreenView().addFullScreenView(new FullScreenViewUtil.CloseAdListener() {
            @Override
            public void onTouchCloseAd() {
                closeInter(mDAUInterstitialConfig,mIntersLoadName,true);
            }
        });
        isInterClose = false;
        postShowTimeout(6,mIntersLoadName,mDAUInterstitialConfig);
        if(mContext == null || ((Activity)mContext).isFinishing()){
            return;
        }
        // The ad is shown only while the activity is not finishing.
        interstitialAd.showAd((Activity) mContext);
    }

    /**
     * Game-play counterpart of showInterstitial, with timeout code 10.
     */
    @Override
    public void showGamePlayInterstitial(RewardVideoListener2.TryShowListener tryShowListenere) {
        // The price of the ad about to show goes to the caller; the slot has none until it loads again.
        double ecpm = int5Ecpm;
        int5Ecpm = 0;
        if(mDAUInterstitialGamePlayConfig == null){
            notifyTryShowResult(tryShowListenere,"INTERSTITAL5",false," showGamePlayInterstitial false ",0);
            return;
        }

        if ((interstitialGamePlayAd == null) || (!interstitialGamePlayAd.isReady())) {
            notifyTryShowResult(tryShowListenere,"INTERSTITAL5",false," showGamePlayInterstitial isAdReady false ",0);
            return;
        }
        notifyTryShowResult(tryShowListenere,"INTERSTITAL5",true,"",ecpm);
        getFullScreenView().addFullScreenView(new FullScreenViewUtil.CloseAdListener() {
            @Override
            public void onTouchCloseAd() {
                closeInterGamePlay(mDAUInterstitialGamePlayConfig,mIntersGamePlayLoadName,true);
            }
        });
        isInterGamePlayClose = false;
        postShowTimeout(10,mIntersGamePlayLoadName,mDAUInterstitialGamePlayConfig);
        if(mContext == null || ((Activity)mContext).isFinishing()){
            return;
        }
        interstitialGamePlayAd.showAd((Activity) mContext);
    }

    /**
     * Two-argument show with the flag set to false.
     */
    public void showBanner(int mBannerPosition) {
        showBanner(mBannerPosition,false);

    }

    /**
     * Platform request report (upType 5) for the two interstitial codes; the video codes do
     * nothing.
     */
    @Override
    public void reportGameAdsRequest(String key) {
        switch (key){
            case "VIDEO":

                break;
            case "INTERSTITAL":
                if(mDAUInterstitialConfig == null){
                    return;
                }
                reportPlatformRequest(mDAUInterstitialConfig);
                break;
            case "VIDEO3":

                break;
            case "INTERSTITAL5":
                if(mDAUInterstitialGamePlayConfig == null){
                    return;
                }
                reportPlatformRequest(mDAUInterstitialGamePlayConfig);
                break;
        }
    }

    /**
     * Request report (upType 1), with the exchange fields when needed, and the show-limit count
     * for type 1.
     */
    protected void reportRequestAd(AdzConfig config,boolean isExchange) {
        HashMap<String, Object> hashMap = getReportMap(config);
        if(isExchange){
            hashMap.put("platformId", PLATFORM_EXCHANGE);
            hashMap.put("isSubPlat", 3);
            hashMap.put("pPlatId", PLATFORM);
        }else {
            hashMap.put("platformId", PLATFORM);
        }
        setNumCount(config.adzId, 1);
        hashMap.put("upType", 1);
        reportEventSever(hashMap);
    }

    /**
     * Fill report (upType 2). fillTime is the seconds since sTime, set to -1 when negative and to
     * at most 300: 2500 ms gives 2.5 and 400000 ms gives 300. A span of exactly 0 ms leaves
     * fillTime out.
     */
    protected void reportRequestAdScucess(AdzConfig config, boolean isExchange, double sTime) {
        HashMap<String, Object> hashMap = getReportMap(config);
        if(isExchange){
            hashMap.put("platformId", PLATFORM_EXCHANGE);
            hashMap.put("isSubPlat", 3);
            hashMap.put("pPlatId", PLATFORM);
        }else {
            hashMap.put("platformId", PLATFORM);
        }
        double currentTim = System.currentTimeMillis();
        double fillTime = currentTim - sTime;
        if (fillTime != 0) {
            fillTime = fillTime / 1000.0;
            if (fillTime < 0) {
                fillTime = -1;
            }
            if (fillTime > 300.0) {
                fillTime = 300.0;
            }
            hashMap.put("fillTime", fillTime);
        }
        setNumCount(config.adzId, 2);
        hashMap.put("upType", 2);
        reportEventSever(hashMap, config.adzUnionIdVals, 2);
    }

    /**
     * Shows the banner again through setBannerVisibility.
     */
    @Override
    public void resume(Context context) {
        setBannerVisibility(true);
    }

    @Override
    public void stop(Context context) {
    }

    /**
     * Must run before show timeouts work. It stores the context, creates the timeout handler, and
     * reads max_fail_reload_type, defaulting to 2, into reloadAdType.
     */
    @Override
    public void startRquestAds(Context context) {
        log("startRquestAds");
        this.mContext = context;
        mShowTimeoutHandler = new ShowTimeoutHandler();

        reloadAdType = NumberFormatUtils.convertInt(StatisticReporter.getOnlineParamsFormLaunch("max_fail_reload_type"),2);
    }


    /**
     * Sends a request report before trying the show. On success it arms show-timeout code 14 for
     * the splash network.
     */
    @Override
    public boolean showHotSplash() {
        if(mDAUSplashConfig == null){
            return false;
        }
        reportPlatformRequest(mDAUSplashConfig);
        if (!AppOpenAdManager.getInstance().showHotSplash()){
            return false;
        }else {
            postShowTimeout(14,mSplashLoadName,mDAUSplashConfig);
            return true;
        }
    }

    /**
     * Load error report. When REPORT_REQUEST_AD_FAIL is on, upType 23 is sent twice from the same
     * map: first as built, then with mediationType 3 added. backTime is the span in seconds,
     * clamped to -1 and 300. The analytics error event follows only when StatisticManager allows
     * ad reports.
     */
    public void reportRequestAdError(AdzConfig config, boolean isExchange,int errorCode, String errorMsg,double sTime) {
        HashMap<String, Object> hashMap = getReportMap(config);
        if(isExchange){
            hashMap.put("platformId", PLATFORM_EXCHANGE);
            hashMap.put("isSubPlat", 3);
            hashMap.put("pPlatId", PLATFORM);
        }else {
            hashMap.put("platformId", PLATFORM);
            hashMap.put("pPlatId", 0);
        }
        double currentTim = System.currentTimeMillis();
        double fillTime = currentTim - sTime;
        if(NumberFormatUtils.convertBoolean(ActivityHelper.getOnlineConfigParams("REPORT_REQUEST_AD_FAIL"),false)){
            fillTime = fillTime / 1000.0;
            if (fillTime < 0) {
                fillTime = -1;
            }
            if (fillTime > 300.0) {
                fillTime = 300.0;
            }
            hashMap.put("backTime", fillTime);
            hashMap.put("upType", 23);
            hashMap.put("error_code", "" + errorCode);
            hashMap.put("error_msg", errorMsg);
            reportEventSever(hashMap);

            hashMap.put("mediationType", 3);

            reportEventSever(hashMap);
        }

        boolean isAdReportAllowed = StatisticManager.getInstance().isAdReportAllowed();
        if(!isAdReportAllowed){
            return;
        }
        adsOnNewEventError(6,config,errorCode,errorMsg);
    }

    /**
     * Show report (upType 3), sent through the real-time path with game values attached. It arms
     * canReportClick and canReportVideoCompleted for this show and advances the level counters
     * when canReportInterLevel allows. It sends insert_show for adzType 1 or SPLASH2 codes, the
     * ad-show event for other non-zero types, and then counts the show.
     */
    protected void reportShowAd(AdzConfig config,boolean isExchange) {
        canReportClick = true;
        canReportVideoCompleted = true;

        HashMap<String, Object> hashMap = getReportMap(config);
        if(isExchange){
            hashMap.put("platformId", PLATFORM_EXCHANGE);
            hashMap.put("isSubPlat", 3);
            hashMap.put("pPlatId", PLATFORM);
        }else {
            hashMap.put("platformId", PLATFORM);
        }
        hashMap.put("upType", 3);
        MaxPriceUtils.getInstance().updateSceneAdzCode(hashMap,3,config.adzCode);
        hashMap.putAll(GamePlayParamProvider.getInstance().getGameValueParam(config.adzCode));
        reportEventSeverRealTime(hashMap, config.adzUnionIdVals, 3);
        if(canReportInterLevel(config)){
            ReportLevelHelper.handleAdsLevel("inters_show_level");
        }
        int adzType = config.adzType;
        if(adzType != 0){
            // interstitials and the second splash slot count as insert shows
            if(adzType == 1 || (!TextUtils.isEmpty(config.adzCode) && config.adzCode.startsWith("SPLASH2"))){
                adsOnInsertShowNewEvent(config);
            }else {
                adsOnAdShowNewEvent(config);
            }
        }
        setNumCount(config.adzId, 3);
    }

    /**
     * Auction report (upType 18) for each bidder, sent only when maxbid_report is 1 (a missing key
     * counts as 0 here). Bidders without a placement or name, with a negative or unreadable
     * revenue (default -1.0), or without extra fields from getMaxPriceExtraMessage are skipped.
     * The bidder's name, placement and the slot's ad unit are passed as that method's load name,
     * key and unit id. The winning placement gets winPrice and the rest losePrice, as 8-decimal
     * strings, e.g. 0.0123 becomes "0.01230000".
     */
    public void reportMaxBidPriceRequestSuccess(List<HashMap<String, Object>> results,String winPriceNetworkPlacement, AdzConfig adzConfig) {
        long maxbid_report_on = NumberFormatUtils.convertLong(adzConfig.customParams.get("maxbid_report"),0L);
        if(maxbid_report_on != 1){
            return;
        }
        String adzUnionIdVals = adzConfig.adzUnionIdVals;
        if(results == null || results.isEmpty() || TextUtils.isEmpty(winPriceNetworkPlacement) || TextUtils.isEmpty(adzUnionIdVals)){
            return;
        }
        for (HashMap<String, Object> item : results) {
            if (item != null && !item.isEmpty()) {
                String networkPlacement = NumberFormatUtils.convertString(item.get("network_placement"),"");
                String networkName = NumberFormatUtils.convertString(item.get("network_name"),"");
                if(TextUtils.isEmpty(networkPlacement) || TextUtils.isEmpty(networkName)){
                    continue;
                }
                double currently = NumberFormatUtils.convertDouble(item.get("revenue"),-1.0);
                if(currently<0){
                    continue;
                }
                HashMap<String, Object> maxOtherMessage = getMaxPriceExtraMessage(networkName,networkPlacement,adzUnionIdVals);
                if(maxOtherMessage == null){
                    continue;
                }
                HashMap<String, Object> hashMap = getReportMap(adzConfig);
                hashMap.putAll(maxOtherMessage);

                if(TextUtils.equals(networkPlacement,winPriceNetworkPlacement)){
                    hashMap.put("winPrice", String.format(Locale.US, "%.8f", currently));
                }else {
                    hashMap.put("losePrice", String.format(Locale.US, "%.8f", currently));
                }
                hashMap.put("upType", 18);
                reportEventSever(hashMap);

            }

        }
    }

    /**
     * Price report (upType 22). The second argument carries the price string, which goes through
     * convertPrice into showPrice, and an empty creative id becomes UNKNOWN.
     */
    public void reportPrice(AdzConfig config,String networkName,int levelType, boolean isExchange,String creativeId) {
        HashMap<String, Object> hashMap = getReportMap(config);
        if(isExchange){
            hashMap.put("platformId", PLATFORM_EXCHANGE);
            hashMap.put("isSubPlat", 3);
            hashMap.put("pPlatId", PLATFORM);
        }else {
            hashMap.put("platformId", PLATFORM);
        }
        hashMap.put("showPrice", NumberFormatUtils.convertPrice(networkName));

        hashMap.put("priceType", levelType);
        hashMap.put("upType", 22);
        if(TextUtils.isEmpty(creativeId)){
            creativeId = "UNKNOWN";
        }
        hashMap.put("creative_id_third",creativeId);
        MaxPriceUtils.getInstance().updateSceneAdzCode(hashMap,22,config.adzCode);
        hashMap.putAll(GamePlayParamProvider.getInstance().getGameValueParam(config.adzCode));
        reportEventSever(hashMap, config.adzUnionIdVals, 22);

    }

    /**
     * Show error report (upType 26). A name accepted by isMaxMainNetWorkName first gets one report
     * with its platform fields. Every error then sends a copy with PLATFORM, pPlatId 0 and
     * mediationType 3, followed by the analytics error event flagged with the main-network check.
     */
    public void reportShowAdAdError(AdzConfig config, int errorCode, String errorMsg, String networkName) {
        boolean isMainNetWorkName = MaxNetworkUtils.isMaxMainNetWorkName(networkName);
        boolean isMaxSubPlat = MaxNetworkUtils.isMaxApplovinExchange(networkName);
        if(isMainNetWorkName){
            HashMap<String, Object> hashMap = getReportMap(config);
            if(isMaxSubPlat){
                hashMap.put("platformId", PLATFORM_EXCHANGE);
                hashMap.put("isSubPlat", 3);
                hashMap.put("pPlatId", PLATFORM);
            }else {
                hashMap.put("platformId", PLATFORM);
                hashMap.put("pPlatId", 0);
            }
            hashMap.put("upType", 26);
            hashMap.put("error_code", "" + errorCode);
            hashMap.put("error_msg", errorMsg);
            MaxPriceUtils.getInstance().updateSceneAdzCode(hashMap,26,config.adzCode);
            reportEventSever(hashMap, config.adzUnionIdVals, 26);
        }

        HashMap<String, Object> hashMap = getReportMap(config);

        hashMap.put("platformId", PLATFORM);
        hashMap.put("pPlatId", 0);

        hashMap.put("upType", 26);

        hashMap.put("error_code", "" + errorCode);
        hashMap.put("error_msg", errorMsg);

        hashMap.put("mediationType", 3);

        MaxPriceUtils.getInstance().updateSceneAdzCode(hashMap,26,config.adzCode);

        reportEventSever(hashMap);

        adsOnNewEventError(7,config,errorCode,errorMsg,isMainNetWorkName);
    }


    /**
     * Close duration report (upType 13), in seconds.
     */
    public void reportIntersClose(AdzConfig config,int interCloseTime) {
        HashMap<String, Object> hashMap = getReportMap(config);
        hashMap.put("platformId", PLATFORM);
        hashMap = getReportMap(config);
        hashMap.put("platformId", PLATFORM);
        hashMap.put("itstCloseTime", interCloseTime);
        hashMap.put("upType", 13);
        MaxPriceUtils.getInstance().updateSceneAdzCode(hashMap,13,config.adzCode);
        reportEventSever(hashMap, config.adzUnionIdVals, 13);
    }

    @Override
    public void reportVideoClick() {
        if(mDAUVideoConfig == null){
            return;
        }
        reportPlatformClick(mDAUVideoConfig);
    }

    /**
     * Back report (upType 6); adzType 1 configs also carry game values.
     */
    public void reportPlatformBack(AdzConfig config) {
        HashMap<String, Object> hashMap = getReportMap(config);
        hashMap.put("platformId", PLATFORM);
        hashMap.put("upType", 6);
        if(config != null && config.adzType == 1){
            hashMap.putAll(GamePlayParamProvider.getInstance().getGameValueParam(config.adzCode));
        }
        reportEventSever(hashMap);
    }

    /**
     * Platform click report (upType 12).
     */
    public void reportPlatformClick(AdzConfig config) {
        reportAdsUpEvent(config,12,PLATFORM);
    }

    /**
     * Platform request report (upType 5); adzType 1 configs also carry game values.
     */
    public void reportPlatformRequest(AdzConfig config) {
        HashMap<String, Object> hashMap = getReportMap(config);
        hashMap.put("platformId", PLATFORM);
        hashMap.put("upType", 5);
        if(config != null && config.adzType == 1){
            hashMap.putAll(GamePlayParamProvider.getInstance().getGameValueParam(config.adzCode));
        }
        reportEventSever(hashMap);
    }

    /**
     * Rota request report (upType 7).
     */
    public void reportRotaRequestAd(AdzConfig config) {
        reportAdsUpEvent(config,7, PLATFORM);
    }

    /**
     * Rota failure report (upType 9): seconds since sTime, at most 300.
     */
    public void reportRotaRequestAdFail(AdzConfig config,double sTime) {
        double adLoadTime = (System.currentTimeMillis() - sTime)/1000.0;
        if(adLoadTime > 300.0){
            adLoadTime = 300.0;
        }
        HashMap<String, Object> hashMap = getReportMap(config);
        hashMap.put("platformId", PLATFORM);
        hashMap = getReportMap(config);
        hashMap.put("platformId", PLATFORM);
        hashMap.put("backTime", adLoadTime);
        hashMap.put("upType", 9);
        reportEventSever(hashMap);
    }

    /**
     * Rota fill report (upType 21): seconds since sTime, -1 when negative and at most 300.
     */
    public void reportRotaRequestAdSuccess(AdzConfig config,double sTime) {
        double currentTim = System.currentTimeMillis();
        double adLoadTime = (currentTim - sTime)/1000.0;
        if(adLoadTime < 0){
            adLoadTime = -1;
        }
        if(adLoadTime > 300.0){
            adLoadTime = 300.0;
        }

        HashMap<String, Object> hashMap = getReportMap(config);
        hashMap.put("platformId", PLATFORM);
        hashMap = getReportMap(config);
        hashMap.put("platformId", PLATFORM);
        hashMap.put("fillTime", adLoadTime);
        hashMap.put("upType", 21);
        reportEventSever(hashMap);
    }

    /**
     * Banner timeout report (upType 10), sent from the explore request timeout.
     */
    public void reportTimeOutFail(AdzConfig config) {
        HashMap<String, Object> hashMap = getReportMap(config);
        hashMap.put("platformId", PLATFORM);
        hashMap.put("upType", 10);
        reportEventSever(hashMap);
    }


    /**
     * Completion report (upType 16), sent at most once per show because reportShowAd arms the flag
     * again. Video slots (adzType 4) and interstitial slots shown as video also advance
     * video_click_level.
     */
    protected void reportVideoCompleted(AdzConfig config, boolean isExchange) {
        if(!canReportVideoCompleted){
            return;
        }
        canReportVideoCompleted = false;

        HashMap<String, Object> hashMap = getReportMap(config);
        if(isExchange){
            hashMap.put("platformId", PLATFORM_EXCHANGE);
            hashMap.put("isSubPlat", 3);
            hashMap.put("pPlatId", PLATFORM);
        }else {
            hashMap.put("platformId", PLATFORM);
        }
        hashMap.putAll(GamePlayParamProvider.getInstance().getGameParam());
        hashMap.put("upType", 16);
        MaxPriceUtils.getInstance().updateSceneAdzCode(hashMap,16,config.adzCode);
        reportEventSever(hashMap);
        if(config.adzType == 4 || isIntToVideo(config)){
            ReportLevelHelper.handleAdsLevel("video_click_level");
        }
        adsOnNewEvent(5,config);
    }

    /**
     * Main-looper handler for show timeouts. Its message codes match the show methods: 1 video, 3
     * custom video, 6 interstitial, 10 game-play interstitial and 14 hot splash.
     */
    class ShowTimeoutHandler extends Handler {
        public ShowTimeoutHandler() {
            super(Looper.getMainLooper());
        }

        /**
         * Reports a timeout only for the main or exchange network and a known config.
         */
        private void notifyShowTimeout(AdzConfig adzConfig, String str) {
            int platIdByName = getPlatIdByName(str);
            if (platIdByName > 0 && adzConfig != null) {
                adsOnNewEvent(AdConstants.initPriority, adzConfig);
                reportShowTimeOut(adzConfig, platIdByName);
            }
        }

        private int getPlatIdByName(String str) {
            if (MaxNetworkUtils.isMaxApplovin(str)) {
                return PLATFORM;
            } else if (MaxNetworkUtils.isMaxApplovinExchange(str)) {
                return PLATFORM_EXCHANGE;
            }
            return -1;
        }

        // The message code tells which ad type's show timed out
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 1:
                    notifyShowTimeout(mDAUVideoConfig, mVideoLoadName);
                    return;
                case 3:
                    notifyShowTimeout(mDAUCustomVideoConfig, mCustomVideoLoadName);
                    return;
                case 6:
                    notifyShowTimeout(mDAUInterstitialConfig, mIntersLoadName);
                    return;
                case 10:
                    notifyShowTimeout(mDAUInterstitialGamePlayConfig, mIntersGamePlayLoadName);
                    return;
                case 14:
                    notifyShowTimeout(mDAUSplashConfig, mSplashLoadName);
                    return;
            }
        }
    }

    // Events without a mediation type get creative info attached on a delayed task before being reported
    private void reportEventSever(final HashMap<String, Object> map, final String str, final int i) {
        // A map that has a mediationType, or an upType that ReflectReportHelper does not handle,
        // is sent at once.
        if (map.get("mediationType") != null || !ReflectReportHelper.isReflectUpType(i)) {
            GamePlayParamProvider.getInstance().reportEventSever(map);
        } else {
            MaxFetcherHelper.getInstance().runOnCreativeReportThread(new Runnable() {
                @Override
                public void run() {
                    putExtraCreativeInfo(map, str, i);
                    GamePlayParamProvider.getInstance().reportEventSever(map);
                }
            }, ReflectReportHelper.reflectReportDelayMs, i);
        }
    }

    /**
     * is_pplat is true when i is AdConstants.maxRetries, z when i is AdConstants.retryCount, and
     * absent otherwise. The event name is excludedKeys[i].
     */
    public void adsOnNewEventError(int i, AdzConfig adzConfig, int i2, String str, boolean z) {
        HashMap<String, Object> createBaseNewEvent = createBaseNewEvent(adzConfig);
        createBaseNewEvent.put("jhsdk", "max");
        createBaseNewEvent.put("adzErrorCode", i2);
        createBaseNewEvent.put("adzErrorMsg", str);
        if (i == AdConstants.maxRetries) {
            createBaseNewEvent.put("is_pplat", true);
        } else if (i == AdConstants.retryCount) {
            createBaseNewEvent.put("is_pplat", z);
        }
        createBaseNewEvent.putAll(StatisticManager.getInstance().getGameInfo());
        AnalyticsFacade.logParamsEventValues(AdConstants.excludedKeys[i], createBaseNewEvent, 1, 4);
    }

    /**
     * Stores the position and the wish to show, then shows the regular view. Before loadBanner has
     * built the view, showBannerView returns on null and onAdLoaded shows the view later.
     */
    public void showBanner(int i, boolean z) {
        log(" showBanner adPos : " + i);
        mGameShowBanner = true;
        mBannerPosition = i;
        showBannerView(bannerAdView);
    }

    /**
     * Entry point from the game. It detaches everything, reads the explore settings again, then
     * either runs explore mode or shows the regular view and requests a new ad, whose fill is
     * shown through onAdLoaded.
     */
    @Override
    public void showBanner(int i, boolean z, int i2) {
        log("showBanner  isHighMemorySDK  mBannerTopY");
        clearBannerRootView();
        clearBannerAdView(bannerAdView);
        clearBannerAdView(exploreBannerAdView);
        upDateExploreMessage();

        if (isStartExplore()) {
            showExploreBannerView(i);
        } else {
            showBanner(i, false);
            loadBanner();
        }
    }
}
