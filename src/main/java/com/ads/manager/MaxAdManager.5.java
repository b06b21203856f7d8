package com.ads.manager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.renralin.core.AdsManager;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.common.common.ActivityHelper;
import com.common.common.utils.NumberFormatUtils;
import com.jh.mediation.adapters.AdapterBase;
import com.jh.mediation.adapters.AppOpenAdManager;
import com.jh.mediation.adapters.ApplovinInitManager;
import com.jh.mediation.adapters.BannerAdView;
import com.jh.mediation.adapters.ReportPidHelper;
import com.jh.bean.MaxPriceBean;
import com.jh.report.ReportManager;
import com.jh.sdk.AdConfigManager;
import com.jh.utils.BiddingReportUtils;
import com.jh.utils.LogUtil;
import com.jh.utils.MaxNetworkUtils;
import com.jh.utils.MaxPriceUtils;
import com.jh.utils.PurchaseReporter;

import ads.tracking.MaxFetcherHelper;

import java.util.HashMap;
import java.util.Map;

import config.AdzConfig;
import config.AdConfig3;
import config.AdConfig4;
import config.AdNetworkConfig;
import config.AdConfigBase;
import config.AdPlatConfig2;

import ads.callback.RewardVideoListener2;
import ads.callback.SplashAdListener;

public class MaxAdManager extends AdManagerBase {
    private static volatile MaxAdManager instance;
    private SplashAdListener mDAUBannerListener;
    private Context mContext;
    private volatile boolean isNeedLoadOnceShow;
    private boolean mGameShowBanner;
    private String mSplashLoadName;
    private double splashStartTime = System.currentTimeMillis();
    private volatile boolean isRequestGameInterstitial;
    private volatile boolean isRequestVideo;
    private volatile boolean isRequestVideo3;
    private double int1Ecpm;
    private double int5Ecpm;
    private double video1Ecpm;
    private double video3Ecpm;


    private AdConfig4 mDAUInterstitialConfig;
    private MaxInterstitialAd interstitialAd;
    private volatile boolean isRequestInterstitial;

    @Override
    public double getCacheBestPrice(String adzCode) {
        printPriceLog(adzCode);
        switch (adzCode) {
            case "INTERSTITAL":
                // Reports the cached interstitial eCPM only while both its config and a ready ad
                // exist; any missing piece or an unknown adz code yields 0, so callers comparing
                // prices treat an empty slot as having no bid.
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
                        // When the querying adapter's platform matches the platform that won the
                        // cached ad, the backup price comes from the bean; otherwise both entries
                        // carry the cached eCPM. For example, with int1Ecpm at 2.5 and a different
                        // platform, the map holds 2.5 for both keys.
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
                        // Same platform match rule as the interstitial case, applied to the main
                        // rewarded slot.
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
                        // Same platform match rule, applied to the custom rewarded slot.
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
                        // Same platform match rule, applied to the gameplay interstitial slot.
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

    private static int PLATFORM = 760;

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

        // Reports the price of the banner last shown, before both views are hidden.
        reportJhAdvPrice(mDAUBannerConfig, showBannerAdView);

        if (bannerAdView != null) {
            bannerAdView.setVisibility(View.GONE);
            // While exploration is running, auto refresh is left on for the hidden views; it stops
            // only outside exploration.
            if (!isStartExplore())
                stopAutoRefresh(bannerAdView);
        }
        if (exploreBannerAdView != null) {
            exploreBannerAdView.setVisibility(View.GONE);
            if (!isStartExplore())
                stopAutoRefresh(exploreBannerAdView);
        }
    }

    private AdConfig3 mDAUBannerConfig;
    private RewardVideoListener2 mDAUCustomVideoListener;
    private AdConfigBase mDAUSplashConfig;
    private AdPlatConfig2 mDAUVideoConfig;
    private AdPlatConfig2 mDAUCustomVideoConfig;
    private MaxRewardedAd rewardedAd;
    private MaxRewardedAd customRewardedAd;
    private RewardVideoListener2 mDAUInterstitialGamePlayListener;
    private AdConfig4 mDAUInterstitialGamePlayConfig;
    private MaxInterstitialAd interstitialGamePlayAd;
    private BannerAdView exploreBannerAdView;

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

    @Override
    public void initAndLoadHotSplash(ViewGroup parentView, AdConfigBase adConfigBase, Context mContext, SplashAdListener splashAdsListener) {
        LogUtil.LogDByDebug("MAX initSplash");
        ApplovinInitManager applovinInitManager = ApplovinInitManager.getInstance();
        if (!applovinInitManager.InitAtRequest())
            return;
        initHotSplash(parentView, adConfigBase, mContext, splashAdsListener);
        splashStartTime = System.currentTimeMillis();
        AppOpenAdManager.getInstance().loadHotSplash(adConfigBase.adzUnionIdVals);
    }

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
                // Click and show reports go out only for the AppLovin network or the AppLovin
                // exchange, with the boolean flag marking the exchange. Other networks are
                // reported elsewhere.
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

                // The platform callback report is sent only for hot splash configs, where
                // hotsplash equals 1.
                if (adConfigBase.hotsplash == 1)
                    reportPlatformBack(adConfigBase);
                if (MaxNetworkUtils.isMaxApplovin(mSplashLoadName)) {
                    reportShowAd(mDAUSplashConfig, false);
                    // The show timeout with id 14 is removed only for the AppLovin network or
                    // exchange.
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
                // Reads the network name from ad without a null check, unlike onAdLoaded.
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
                // The network name is kept from the last load so later callbacks can decide which
                // report path to use. A null ad leaves the previous name in place.
                if (ad != null)
                    mSplashLoadName = ad.getNetworkName();
                // Clears the creative id left from an earlier load, so a later show is not
                // reported with the wrong creative.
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
                    // Caches this load's price bean. The revenue callback reads it for the second
                    // price fields and falls back to 0 when it is null.
                    hotSplashShowPlatJhPriceBean = MaxPriceUtils.getInstance().getMaxPriceBean(ad, mDAUSplashConfig, false, getMaxPricePlatId(virCfg), getMaxPriceAdzPlat(virCfg), ad.getRevenue());
                    reportMaxBidPriceRequestSuccess(hotSplashShowPlatJhPriceBean.getMaxPriceSuccessPlat(), placeMentId, mDAUSplashConfig);
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, int error, String msg) {
                log(" splash onAdLoadFailed errorCode: " + error + " errorMsg: " + msg);
                splashAdsListener.onReceiveAdFailed(msg);
                // A failed load is reported as a non-exchange request, because no network name is
                // available.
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
        AppOpenAdManager.getInstance().setRevenueListener(new AppOpenAdManager.AdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                MaxFetcherHelper.getInstance().registerMaxAd(ad);

                if (ad != null) {
                    String networkName = ad.getNetworkName();
                    // Every revenue event reaches the eCPM callback, whatever the purchase filter
                    // decides.
                    AdsManager.getInstance().ecpmCallBack(mDAUSplashConfig.adzType, ad.getRevenue());
                    int adPlat = MaxPriceUtils.getAdzPlatByName(networkName);
                    boolean canReport = MaxPriceUtils.canReportPurchase(ad.getRevenue(), adPlat, mDAUSplashConfig.priceFilterMap);
                    String placeMentId = ReportPidHelper.getReportPid(ad, mDAUSplashConfig, false);
                    // Only a positive revenue that passes the per-platform price filter is
                    // reported as a price. The revenue is scaled by 1E06, so 0.0025 becomes
                    // "2500".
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

                    // The MAX value report always runs and receives canReport, so filtered or zero
                    // revenue still reaches it.
                    PurchaseReporter.PurchaseData data = new PurchaseReporter.PurchaseData(ad.getRevenue(), PLATFORM, mDAUSplashConfig.adzCode, networkName);
                    data.setPrecisionTypeStr(ad.getRevenuePrecision());
                    boolean isMaxMainNetwork = MaxNetworkUtils.isMaxMainNetWorkName(networkName);
                    data.setSecond_price_max(hotSplashShowPlatJhPriceBean == null ? 0 : hotSplashShowPlatJhPriceBean.getSecondBidPrice());
                    data.setSecond_price_backup(hotSplashShowPlatJhPriceBean == null ? 0 : hotSplashShowPlatJhPriceBean.getSecondBidPriceBackUp());
                    String creativeId = ad.getCreativeId();
                    // Sets the creative id only when the ad supplies one.
                    if (creativeId != null) {
                        data.setCreativeId(creativeId);
                    }
                    reportMaxValue(data, isMaxMainNetwork, mDAUSplashConfig, placeMentId, canReport);
                }
            }
        });
    }


    private MaxPriceBean intShowPlatJhPriceBean;
    private MaxPriceBean videoShowPlatJhPriceBean;
    private MaxPriceBean video3ShowPlatJhPriceBean;
    private MaxPriceBean int5ShowPlatJhPriceBean;
    private MaxPriceBean hotSplashShowPlatJhPriceBean;

    private BannerAdView bannerAdView;
    private BannerAdView showBannerAdView;


}
