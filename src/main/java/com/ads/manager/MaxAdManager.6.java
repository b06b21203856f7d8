package com.ads.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.renralin.core.AdsManager;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.common.common.ActHelper;
import com.common.common.UserAppHelper;
import com.common.common.utils.NumberFormatUtils;
import com.jh.mediation.adapters.AdapterManager;
import com.jh.mediation.adapters.ReportPidHelper;
import com.jh.mediation.adapters.ApplovinInitManager;
import com.jh.mediation.adapters.AppOpenAdManager;
import com.jh.mediation.adapters.BannerAdView;
import com.jh.bean.MaxPriceBean;
import com.jh.report.ReportManager;
import com.jh.sdk.AdConfigManager;
import com.jh.sdk.SdkManager;
import com.jh.utils.AdValueReporter.ReportEntity;
import com.jh.utils.BiddingReportUtils;
import com.jh.utils.LogUtil;
import com.jh.utils.MaxNetworkUtils;
import com.jh.utils.MaxPriceUtils;

import ads.tracking.MaxFetcherHelper;
import java.util.Map;

import config.AdNetworkConfig;
import config.AdzConfig;
import config.AdConfig3;
import config.AdConfig4;
import config.AdPlatConfig2;
import ads.callback.RewardVideoListener2;
import ads.callback.SplashAdListener;

public class MaxAdManager extends AdManagerBase{

    private static volatile MaxAdManager instance;

    /**
     * Platform id attached to every revenue report entity sent by this manager.
     */
    private static int PLATFORM = 760;

    private BannerAdView bannerAdView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Context mContext;

    private AdConfig4 mDAUInterstitialConfig;
    private AdPlatConfig2 mDAUVideoConfig;
    private AdPlatConfig2 mDAUCustomVideoConfig;
    private AdConfig3 mDAUBannerConfig;
    private RewardVideoListener2 mDAUInterstitialListener;
    private RewardVideoListener2 mDAUVideoListener;
    private RewardVideoListener2 mDAUCustomVideoListener;
    private SplashAdListener mDAUBannerListener;

    private boolean isEnterGame;
    private String mCustomVideoLoadName;
    private MaxInterstitialAd interstitialAd;
    private MaxInterstitialAd interstitialGamePlayAd;
    private MaxRewardedAd rewardedAd;
    private MaxRewardedAd customRewardedAd;
    private int DELAY_TIME = 30000;
    private int reloadCustomVideoCount = 0;


    private double video3Ecpm;
    /**
     * Set once when the manager is created and never refreshed, so request timing reports measure
     * from creation, not from each request.
     */
    private double customVideoStartTime = System.currentTimeMillis();
    private int reloadAdType = 1; // 请求失败后的重新请求方式：1 延时重新请求，2 reloadCustomVideoForFailed
    private MaxPriceBean video3ShowPlatJhPriceBean;

    private Map<AdzConfig, AdNetworkConfig> networkPlatConfigs;

    private volatile boolean isRequestVideo3;

    /**
     * Each ready check is false when its ad object has not been created yet.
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

    @Override
    public void loadAdsFirstinit() {
        isEnterGame = true;

        if (!AdConfigManager.getInstance().adzConfigs.isEmpty()) {
            loop:
            for (AdzConfig adzConfig : AdConfigManager.getInstance().adzConfigs.values()) {
                switch (adzConfig.adzUnionType) {
                    case 3: {
                        // 只看第一个该类型的广告位，决定是否提前初始化 Max SDK
                        String delayTimeStr = ActHelper.getOnlineConfigParams("max_initsdk_delay");
                        if (!TextUtils.isEmpty(delayTimeStr) && !"0".equals(delayTimeStr)
                                || ApplovinInitManager.getInstance().InitAtRequest()) {
                            initMaxSDK(UserAppHelper.getAppContext());
                        }
                        // Leaves the loop after the first type 3 slot, whether or not the SDK was
                        // started.
                        break loop;
                    }
                }
            }
        }
    }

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
                // The start time is set after loadAd, so it marks the moment the request was
                // issued.
                bannerAdView.setBannerStartTime(System.currentTimeMillis());
            } else {
                LogUtil.LogE("No init Banner");
            }
        }
    }

    @Override
    public void loadCustomVideo() {
        // The stored eCPM is cleared on every call, even when initialisation is deferred and
        // nothing is loaded.
        video3Ecpm = 0;
        // Nothing is created or requested until ApplovinInitManager allows requests.
        if (!ApplovinInitManager.getInstance().InitAtRequest()) {
            return;
        }
        if (mDAUCustomVideoConfig != null && mDAUCustomVideoListener != null) {
            // The rewarded ad and its listeners are created once per manager; later calls reuse
            // them and only request again.
            if (customRewardedAd == null) {
                customRewardedAd = MaxRewardedAd.getInstance(mDAUCustomVideoConfig.adzUnionIdVals);
                customRewardedAd.setListener(new MaxRewardedAdListener() {
                    @Override
                    public void onAdLoaded(MaxAd ad) {
                        MaxFetcherHelper.getInstance().registerMaxAd(ad);
                        // Cleared on both load outcomes so a new request for this slot is not
                        // blocked by a finished one.
                        isRequestVideo3 = false;
                        log(" customVideo toString : " + ad.toString());
                        // The creative id from the previous fill is dropped before the new one
                        // arrives through the review listener.
                        cleanCreativeId(mDAUCustomVideoConfig);
                        video3Ecpm = ad.getRevenue();

                        // A successful fill resets the failure counter used by the retry path.
                        reloadCustomVideoCount = 0;
                        mCustomVideoLoadName = ad.getNetworkName();
                        log(" customVideo onAdLoaded networkName: " + mCustomVideoLoadName);
                        mDAUCustomVideoListener.onAdLoad(mDAUCustomVideoConfig.adzCode);
                        // Request and success reports are sent only for AppLovin's own bidding or
                        // exchange fills, with the boolean marking the exchange; rotation reports
                        // below are sent for every fill.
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

                        String adPid = BiddingReportUtils.getInstance().getMaxBiddingReportPid(mCustomVideoLoadName, ad.getNetworkPlacement(),
                                mDAUCustomVideoConfig, mDAUCustomVideoConfig.adzUnionIdVals, false);
                        AdNetworkConfig adNetworkConfig = getVirIds(adPid, ad.getAdUnitId());
                        // networkPlatConfigs must already exist here; each load replaces the entry
                        // for this slot, so only the network of the latest fill is kept.
                        networkPlatConfigs.put(mDAUCustomVideoConfig, adNetworkConfig);
                        video3ShowPlatJhPriceBean = MaxPriceUtils.getInstance().getMaxPriceBean(ad, mDAUCustomVideoConfig, false
                                , getMaxPricePlatId(adNetworkConfig), getMaxPriceAdzPlat(adNetworkConfig), ad.getRevenue());
                        reportMaxBidPriceRequestSuccess(video3ShowPlatJhPriceBean.getMaxPriceSuccessPlat(), adPid, mDAUCustomVideoConfig);
                    }

                    @Override
                    public void onAdLoadFailed(String s, MaxError maxError) {
                        isRequestVideo3 = false;
                        // A failed load is always reported against the non-exchange path, since no
                        // network name is known without a fill.
                        reportRequestAd(mDAUCustomVideoConfig, false);
                        reportRequestAdError(mDAUCustomVideoConfig, false, maxError.getCode(), maxError.getMessage(), customVideoStartTime);
                        reportRotaRequestAd(mDAUCustomVideoConfig);
                        reportRotaRequestAdFail(mDAUCustomVideoConfig, customVideoStartTime);
                        log(" customVideo onAdLoadFailed  s : " + s + " getCode : " + maxError.getCode() + " getMessage : " + maxError.getMessage());
                        mDAUCustomVideoListener.onAdLoadFailed(mDAUCustomVideoConfig.adzCode, " code : " + maxError.getCode());

                        // reloadAdType picks the retry: 1 waits DELAY_TIME (30000 ms, 30 seconds)
                        // on the main thread before requesting again, 2 hands off to
                        // reloadCustomVideoForFailed. Any other value means no retry.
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
                        // Show time and the type 3 show timeout are handled only for AppLovin
                        // bidding or exchange fills, judged by the network of the last load rather
                        // than the displayed ad.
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
                        // A failed display triggers an immediate new load with no delay, unlike
                        // the load-failure path.
                        loadCustomVideoAds();
                        reportShowAdAdError(mDAUCustomVideoConfig, error.getCode(), error.getMessage(), ad.getNetworkName());
                    }

                    @Override
                    public void onUserRewarded(MaxAd ad, MaxReward reward) {
                        log(" customVideo onUserRewarded : ");
                        // Reward and completion are forwarded only when isVideoToInt is false for
                        // this slot; otherwise the reward is ignored here.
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
                // The null check comes after registerMaxAd, so a null ad is still passed to the
                // fetcher helper before this handler returns.
                customRewardedAd.setRevenueListener(ad -> {
                    MaxFetcherHelper.getInstance().registerMaxAd(ad);
                    if (ad == null) return;
                    String networkName = ad.getNetworkName();
                    AdsManager.getInstance().ecpmCallBack(mDAUCustomVideoConfig.adzType, ad.getRevenue());
                    boolean canReportRevenue = MaxPriceUtils.canReportPurchase(ad.getRevenue(), MaxPriceUtils.getAdzPlatByName(networkName), mDAUCustomVideoConfig.priceFilterMap);
                    String pid = ReportPidHelper.getReportPid(ad, mDAUCustomVideoConfig, false);
                    // Only positive revenue that passes the per-network price filter is sent as a
                    // purchase; the value entity below is built and passed on even when this is
                    // false, with canReportRevenue telling reportMaxValue which case it is.
                    if (canReportRevenue && ad.getRevenue() > 0) {
                        // Revenue is reported in millionths of the currency unit, so a revenue of
                        // 0.0025 becomes 2500 before formatting.
                        String rw = NumberFormatUtils.formatNumber(ad.getRevenue() * 1000000);
                        if(MaxNetworkUtils.isMaxApplovin(networkName)){
                            reportPrice(mDAUCustomVideoConfig, rw, 1, false, getCreative(mDAUCustomVideoConfig));
                        }else if (MaxNetworkUtils.isMaxApplovinExchange(networkName)) {
                            reportPrice(mDAUCustomVideoConfig, rw, 1, true, getCreative(mDAUCustomVideoConfig));
                        }else {
                            ReportManager.getInstance().reportPrice(pid, rw, mDAUCustomVideoConfig.adzUnionIdVals, getCreative(mDAUCustomVideoConfig));
                        }
                    }
                    ReportEntity reportEntity = new ReportEntity(ad.getRevenue(), PLATFORM, mDAUCustomVideoConfig.adzCode, networkName);
                    reportEntity.setPrecisionTypeStr(ad.getRevenuePrecision());
                    boolean isMaxMainNetworkName = MaxNetworkUtils.isMaxMainNetWorkName(networkName);
                    // The second-price fields fall back to 0 when no price bean has been captured
                    // yet, for example when revenue arrives before any onAdLoaded for this slot.
                    reportEntity.setSecond_price_max(video3ShowPlatJhPriceBean == null ? 0 : video3ShowPlatJhPriceBean.getSecondBidPrice());
                    reportEntity.setSecond_price_backup(video3ShowPlatJhPriceBean == null ? 0 : video3ShowPlatJhPriceBean.getSecondBidPriceBackUp());
                    String creativeId = ad.getCreativeId();
                    if (creativeId != null) reportEntity.setCreativeId(creativeId);
                    reportEntity.setJhAdzCode(SdkManager.getInstance().getCurrentShowAdsCode(mDAUCustomVideoConfig.adzCode));
                    reportMaxValue(reportEntity, isMaxMainNetworkName, mDAUCustomVideoConfig, pid, canReportRevenue);
                });
            }
            // Registered on every call, not only on creation, so the Amazon adapter always
            // receives the current config and ad instance.
            AdapterManager.getInstance().addMaxAmazonVideo(mContext, mDAUCustomVideoConfig, customRewardedAd);

            // Loading waits until loadAdsFirstinit has marked the game as entered; before that
            // only the ad object is prepared.
            if (isEnterGame) {
                loadCustomVideoAds();
            }
        }
    }

}
