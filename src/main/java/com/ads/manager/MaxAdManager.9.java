package com.ads.manager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.renralin.core.AdsManager;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.common.common.utils.NumberFormatUtils;
import com.common.common.utils.AnalyticsFacade;
import com.jh.mediation.adapters.AdapterManager;
import com.jh.mediation.adapters.ReportPidHelper;
import com.jh.mediation.adapters.ApplovinInitManager;
import com.jh.mediation.adapters.BannerAdView;
import com.jh.bean.MaxPriceBean;
import com.jh.report.ReportLevelHelper;
import com.jh.report.ReportManager;
import com.jh.sdk.AdConfigManager;
import com.jh.sdk.GamePlayParamProvider;
import com.jh.sdk.SdkManager;
import com.jh.utils.BiddingReportUtils;
import com.jh.utils.LogUtil;
import com.jh.utils.MaxPriceUtils;
import com.jh.utils.ReportUtils;
import com.jh.utils.MaxNetworkUtils;
import com.jh.view.ViewClickTracker;

import ads.tracking.MaxFetcherHelper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import config.AdzConfig;
import config.AdConfig4;
import config.AdPlatConfig2;
import config.AdNetworkConfig;
import ads.callback.RewardVideoListener2;

/**
 * 聚汇数据 ，max
 *
 */
public class MaxAdManager extends AdManagerBase {
    private static volatile MaxAdManager instance;
    private Context mContext;

    private static int PLATFORM = 760;
    private static int PLATFORM_EXCHANGE = 805;

    private AdConfig4 mDAUInterstitialConfig;
    private AdConfig4 mDAUInterstitialGamePlayConfig;
    private AdPlatConfig2 mDAUVideoConfig;
    private AdPlatConfig2 mDAUCustomVideoConfig;
    private RewardVideoListener2 mDAUVideoListener;

    private MaxRewardedAd rewardedAd;
    private boolean isEnterGame;

    private boolean stopLoadInter;
    private boolean stopLoadGameInter;
    private boolean stopLoadVideo;
    private boolean stopLoadCusVideo;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int DELAY_TIME = 30 * 1000;
    private Map<AdzConfig, AdNetworkConfig> networkPlatConfigs;
    private boolean isVideoLoad;
    private boolean canReportClick = false;
    private String mVideoLoadName;
    private int reloadAdType = 1;
    private int reloadVideoCount;
    private double videoStartTime = System.currentTimeMillis();
    private double video1Ecpm;

    protected void reportClickAd(AdzConfig adzConfig, boolean isExchange) {
        // A click is counted only once per arming of canReportClick. Any further click, or a click
        // while it is false, sends just the click event with flag 1.
        if (!canReportClick) {
            adsOnClickNewEvent(adzConfig, 1);
            return;
        }
        canReportClick = false;
        HashMap<String, Object> adzMap = getReportMap(adzConfig);
        // Exchange clicks are reported under PLATFORM_EXCHANGE, with PLATFORM as the parent
        // platform and isSubPlat set to 3.
        if (isExchange) {
            adzMap.put("platformId", PLATFORM_EXCHANGE);
            adzMap.put("isSubPlat", 3);
            adzMap.put("pPlatId", PLATFORM);
        } else {
            adzMap.put("platformId", PLATFORM);
        }
        // The last click position is attached only for adzType 0.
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
        // Showing interstitials is turned off after a counted click.
        UserApp.setAllowShowInter(false);
        setNumCount(adzConfig.adzId, 4);
    }

    /**
     * 更新状态
     */
    @Override
    public void pause(Context context) {
        // Pausing only hides the banner; the loaded video and interstitials are kept.
        setBannerVisibility(false);
    }

    private volatile boolean isRequestVideo = false;


    private MaxPriceBean videoShowPlatJhPriceBean;

    /**
     * 重新设置 配置文件
     */
    @Override
    public void reSetConfig(Map<String, AdzConfig> config) {
        // The base config is applied first, so every slot reset reads the new configs.
        super.reSetConfig(config);
        reSetBannerConfig();
        reSetInterstitialConfig();
        reSetGamePlayInterstitialConfig();
        reSetVideoConfig();
        reSetCustomVideoConfig();
    }

    public void reSetInterstitialConfig() {
        AdConfig4 config = AdConfigManager.getInstance().getIntersConfig(1, 0);
        // A missing config, or one for another union type, stops this slot. The stored config is
        // left as it was.
        if (config == null || config.adzUnionType != 3) {
            stopLoadInter = true;
            return;
        }
        stopLoadInter = false;
        mDAUInterstitialConfig = config;
        // Before the game has started, the config is only stored. The load waits until the game
        // starts.
        if (!isEnterGame) {
            return;
        }
        // Unlike the video reset methods, the interstitial resets also check isRequestAds for the
        // adz code.
        if (AdConfigManager.getInstance().isRequestAds(mDAUInterstitialConfig.adzCode)) {
            loadInterstitial();
        }
    }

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
        // The video is loaded again on every reset once the game has started. loadVideo returns at
        // once if the SDK or the listener is not ready.
        loadVideo();
    }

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
        // Returns before anything is built while the AppLovin SDK is not ready. The MaxRewardedAd
        // instance and its listeners are created only once both the config and the listener are
        // present.
        if (!ApplovinInitManager.getInstance().InitAtRequest()) {
            return;
        }
        if (mDAUVideoConfig == null || mDAUVideoListener == null) {
            return;
        }
        // The rewarded ad and its listeners are created once and then reused. A config reset does
        // not rebuild them, so later loads keep the ad unit id from the first config.
        if (rewardedAd == null) {
            rewardedAd = MaxRewardedAd.getInstance(mDAUVideoConfig.adzUnionIdVals);
            rewardedAd.setListener(new MaxRewardedAdListener() {

                @Override
                public void onAdLoaded(final MaxAd ad) {
                    MaxFetcherHelper.getInstance().recordMaxNetwork(ad);
                    isRequestVideo = false;
                    log(" Video toString : " + ad.toString());

                    //清除creativeId
                    cleanCreativeId(mDAUVideoConfig);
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
                    // Stores the network config for this adz config so later code can look it up.
                    // reportClickAdCoverView reads this map and falls back to PLATFORM when an
                    // entry is null.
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
                    // reloadAdType picks the retry strategy after a failed load. With 1, it
                    // retries after DELAY_TIME, which is 30 * 1000 = 30000 ms. With 2, it hands
                    // off to reloadVideoForFailed. Any other value means no retry.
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
                    // Cleared last, after the failure has been reported and any retry scheduled.
                    // The delayed retry runs later on the main looper, so it does not see a stale
                    // true.
                    isVideoLoad = false;
                }


                @Override
                public void onAdDisplayed(MaxAd ad) {
                    MaxFetcherHelper.getInstance().recordMaxNetwork(ad);
                    log(" video onAdDisplayed : ");
                    mDAUVideoListener.onShowAd(mDAUVideoConfig.adzCode);
                    // The show time, show report and show timeout removal happen only for the
                    // AppLovin or AppLovin Exchange networks. These are recorded from the network
                    // name of the last load, not from this ad.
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
                    MaxFetcherHelper.getInstance().recordMaxNetwork(ad);
                    log(" video onAdHidden : ");
                    closeVideo(false);
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError maxError) {
                    MaxFetcherHelper.getInstance().recordMaxNetwork(ad);
                    log(" video onAdDisplayFailed : ");
                    // Starts a new load before reporting the display error, so the slot gets
                    // refilled even if the report fails.
                    loadVideoAds();
                    reportShowAdAdError(mDAUVideoConfig, maxError.getCode(), maxError.getMessage(), ad.getNetworkName());
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    MaxFetcherHelper.getInstance().recordMaxNetwork(ad);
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
                    // When isVideoToInt holds, both the reward and the completed callbacks are
                    // skipped.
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
                    MaxFetcherHelper.getInstance().recordMaxNetwork(ad);
                    // The network is recorded before the null check. Every revenue step after that
                    // needs a non-null ad.
                    if (ad != null) {
                        String placementId = ad.getNetworkName();
                        AdsManager.getInstance().ecpmCallBack(mDAUVideoConfig.adzType, ad.getRevenue());
                        boolean isReport = MaxPriceUtils.canReportPurchase(ad.getRevenue(), MaxPriceUtils.getAdzPlatByName(placementId), mDAUVideoConfig.priceFilterMap);
                        String pid = ReportPidHelper.getReportPid(ad, mDAUVideoConfig, false);
                        // Revenue is reported only when the price filter allows it and the revenue
                        // is positive. It is scaled by 1e6 before formatting, so 0.0025 becomes
                        // 2500.
                        if(isReport && ad.getRevenue()>0) {
                            String reportPrice = NumberFormatUtils.format(ad.getRevenue() * 1000000);
                            // AppLovin and AppLovin Exchange revenue is sent through reportPrice
                            // with the exchange flag. Every other network goes to ReportManager
                            // under the pid from ReportPidHelper.
                            if (MaxNetworkUtils.isMaxApplovin(placementId)) {
                                reportPrice(mDAUVideoConfig, reportPrice, 1, false, getCreative(mDAUVideoConfig));
                            } else if (MaxNetworkUtils.isMaxApplovinExchange(placementId)) {
                                reportPrice(mDAUVideoConfig, reportPrice, 1, true, getCreative(mDAUVideoConfig));
                            } else {
                                ReportManager.getInstance().reportPrice(pid, reportPrice, mDAUVideoConfig.adzUnionIdVals, getCreative(mDAUVideoConfig));
                            }
                        }
                        ReportUtils.ReportEntity reportEntity = new ReportUtils.ReportEntity(ad.getRevenue(), PLATFORM, mDAUVideoConfig.adzCode, placementId);
                        reportEntity.setPrecisionTypeStr(ad.getRevenuePrecision());
                        boolean isMax = MaxNetworkUtils.isMaxMainNetWorkName(placementId);
                        // The second prices fall back to 0 when revenue arrives before any
                        // successful load has built the price bean.
                        reportEntity.setSecond_price_max(videoShowPlatJhPriceBean == null ? 0 : videoShowPlatJhPriceBean.getSecondBidPrice());
                        reportEntity.setSecond_price_backup(videoShowPlatJhPriceBean == null ? 0 : videoShowPlatJhPriceBean.getSecondBidPriceBackUp());
                        String creativeId = ad.getCreativeId();
                        // The creative id is set on the report only when the ad has one.
                        if (creativeId != null) {
                            reportEntity.setCreativeId(creativeId);
                        }
                        // The code of the ad being shown now, taken from SdkManager, goes on the
                        // report as the jh adz code.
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



    @Override
    public void reportCustomVideoClick() {
        if (mDAUCustomVideoConfig == null) {
            return;
        }
        reportPlatformClick(mDAUCustomVideoConfig);
    }

    @Override
    public void reportGameAdsBack(String video) {
        // Only interstitial backs are reported. The video cases are no-ops, and unknown values are
        // ignored.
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

    @Override
    public void openTestMode() {
        // Opens the MAX mediation debugger and turns on verbose SDK logging.
        AppLovinSdk.getInstance(UserAppHelper.getApplication()).showMediationDebugger();
        AppLovinSdk.getInstance(UserAppHelper.getApplication()).getSettings().setVerboseLogging(true);
    }

    public void reportBannerRotaRequestAd(AdzConfig adzConfig, BannerAdView bannerAdView) {
        HashMap<String, Object> adzMap = getReportMap(adzConfig);
        adzMap.put("platformId", PLATFORM);
        if (isStartExplore()) {
            // When explore mode is on, winPrice is the banner floor price with eight decimals in
            // the US locale, so 0.5 becomes "0.50000000". Floors that are not positive are sent as
            // 0.
            adzMap.put("winPrice", String.format(Locale.US, "%.8f", bannerAdView.getFloorPrice() > 0 ? bannerAdView.getFloorPrice() : 0.0));
        }
        adzMap.put("upType", 7);
        reportEventSever(adzMap);
    }

    protected void reportClickAdCoverView(String platform, AdzConfig adzConfig) {
        AdNetworkConfig adNetworkConfig = networkPlatConfigs.get(adzConfig);
        HashMap<String, Object> adzMap = new HashMap<>(16);
        adzMap.put("adzId", adzConfig.adzId);
        adzMap.put("adzCode", adzConfig.adzCode);
        adzMap.put("setId", adzConfig.setId);
        adzMap.put("flowGroupId", adzConfig.flowGroupId);
        adzMap.put("rotaId", adzConfig.rotaId);
        // AppLovin clicks, or adz configs with no stored network config, are logged under PLATFORM
        // with a parent id of 0.
        if (MaxNetworkUtils.isMaxApplovin(platform) || adNetworkConfig == null) {
            adzMap.put("pplatid", 0);
            adzMap.put("platId", PLATFORM);
        } else {
            adzMap.put("pplatid", adNetworkConfig.pPlatId);
            adzMap.put("platId", adNetworkConfig.platformId);
        }
        AnalyticsFacade.logParamsEventValues("click_ad_cover_view", adzMap, 1);
    }


}
