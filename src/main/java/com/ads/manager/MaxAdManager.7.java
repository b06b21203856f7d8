package com.ads.manager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.renralin.core.AdsManager;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.common.common.utils.NumberFormatUtils;
import com.jh.mediation.adapters.AdapterManager;
import com.jh.mediation.adapters.ReportPidHelper;
import com.jh.mediation.adapters.ApplovinInitManager;
import com.jh.bean.MaxPriceBean;
import com.jh.report.ReportManager;
import com.jh.sdk.SdkManager;
import com.jh.utils.BiddingReportUtils;
import com.jh.utils.PurchaseReporter;
import com.jh.utils.MaxNetworkUtils;

import ads.tracking.MaxFetcherHelper;
import java.util.Map;

import config.AdConfig4;
import config.AdNetworkConfig;
import config.AdzConfig;
import com.jh.utils.MaxPriceUtils;
import ads.callback.RewardVideoListener2;

public class MaxAdManager extends AdManagerBase {
    private static int PLATFORM = 760;
    private static volatile MaxAdManager instance;
    private Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int DELAY_TIME = 30000;
    private int reloadAdType = 1;
    private MaxInterstitialAd interstitialGamePlayAd;
    private AdConfig4 mDAUInterstitialGamePlayConfig;
    private RewardVideoListener2 mDAUInterstitialGamePlayListener;
    private String mIntersGamePlayLoadName;
    private double interGamePlayStartTime = System.currentTimeMillis();
    private int reloadGamePlayInterCount;
    private volatile boolean isRequestGameInterstitial;
    private MaxPriceBean int5ShowPlatJhPriceBean;
    private Map<AdzConfig, AdNetworkConfig> networkPlatConfigs;
    private double int5Ecpm;

    @Override
    public void loadGamePlayInterstitial() {
        // Loading is skipped when the AppLovin init check reports it cannot request yet.
        if (!ApplovinInitManager.getInstance().InitAtRequest()) {
            return;
        }
        // Without both the config and the listener there is nothing to report to, so loading is
        // skipped.
        if (mDAUInterstitialGamePlayConfig == null || mDAUInterstitialGamePlayListener == null) {
            return;
        }
        // The interstitial and its listeners are created once and reused on later calls; the ad
        // unit ids are read from the config only at that first creation.
        if (interstitialGamePlayAd == null) {
            interstitialGamePlayAd = new MaxInterstitialAd(mDAUInterstitialGamePlayConfig.adzUnionIdVals);
            interstitialGamePlayAd.setListener(new MaxAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {
                    MaxFetcherHelper.getInstance().registerMaxAd(ad);
                    // The request flag is cleared on both load success and load failure, so a new
                    // request is not blocked after either outcome.
                    isRequestGameInterstitial = false;
                    int5Ecpm = ad.getRevenue();
                    cleanCreativeId(mDAUInterstitialGamePlayConfig);
                    // Resetting the failure count after a successful load makes the next backoff
                    // sequence start again at 2 seconds.
                    reloadGamePlayInterCount = 0;
                    mIntersGamePlayLoadName = ad.getNetworkName();
                    log("gamePlayInters onAdLoaded networkName: " + mIntersGamePlayLoadName);
                    mDAUInterstitialGamePlayListener.onAdLoad(mDAUInterstitialGamePlayConfig.adzCode);

                    // Only the two AppLovin-owned network names get a request report here, with
                    // the boolean telling the exchange apart from direct AppLovin; loads from any
                    // other mediated network skip these two reports, while the rotation reports
                    // below run for every network.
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
                    // The per-config network mapping is stored before the price bean is built,
                    // because the price platform id and adz platform passed to getMaxPriceBean are
                    // derived from the same virIds value.
                    networkPlatConfigs.put(mDAUInterstitialGamePlayConfig, virIds);
                    int5ShowPlatJhPriceBean = MaxPriceUtils.getInstance().getMaxPriceBean(ad, mDAUInterstitialGamePlayConfig, false, getMaxPricePlatId(virIds), getMaxPriceAdzPlat(virIds),ad.getRevenue());
                    // This depends on getMaxPriceBean returning a non-null bean, since
                    // getMaxPriceSuccessPlat is called on it without a check.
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
                        reloadGamePlayInterCount += 1;
                        log(" reloadGamePlayInterForFailed reloadInterCount " + reloadGamePlayInterCount);
                        // With reloadAdType 2 the delay doubles on each consecutive failure: 2000
                        // ms, 4000 ms, 8000 ms for counts 1, 2, 3. The count has no upper bound
                        // here and is reset to zero only in onAdLoaded, so a long failure streak
                        // keeps growing the wait.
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
                    // A display failure starts a new load straight away, without the delay or
                    // backoff used for load failures.
                    loadGamePlayInters();
                    reportShowAdAdError(mDAUInterstitialGamePlayConfig, maxError.getCode(), maxError.getMessage(), ad.getNetworkName());
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    MaxFetcherHelper.getInstance().registerMaxAd(ad);
                    log("gamePlayInters onAdClicked");
                    // Click branching uses the name saved at load time, not the network of the
                    // clicked ad, so it matches the ad that was last loaded.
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
                        // Show time and the show report are recorded only for the two
                        // AppLovin-owned networks, and the show timeout is removed only in those
                        // branches; onShowAd to the listener fires for every network.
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
                        // A price report is sent only when the filter allows it and revenue is
                        // positive; zero or negative revenue is never price-reported, though the
                        // purchase data below is still sent with the isCanReport flag.
                        if (isCanReport && ad.getRevenue() > 0) {
                            // Revenue is multiplied by one million before formatting, so a revenue
                            // of 0.0025 is reported as 2500.
                            String valueStr = NumberFormatUtils.formatDouble(1000000 * ad.getRevenue());
                            if (MaxNetworkUtils.isMaxApplovin(sourceName)) {
                                reportPrice(mDAUInterstitialGamePlayConfig, valueStr, 1, false, getCreative(mDAUInterstitialGamePlayConfig));
                            } else if (MaxNetworkUtils.isMaxApplovinExchange(sourceName)) {
                                reportPrice(mDAUInterstitialGamePlayConfig, valueStr, 1, true, getCreative(mDAUInterstitialGamePlayConfig));
                            } else {
                                // Networks other than AppLovin and its exchange report through
                                // ReportManager with the pid resolved from the ad itself instead
                                // of the config-level report.
                                ReportManager.getInstance().reportPrice(max_reportPid, valueStr, mDAUInterstitialGamePlayConfig.adzUnionIdVals, getCreative(mDAUInterstitialGamePlayConfig));
                            }
                        }
                        //priceTracking
                        PurchaseReporter.PurchaseData purchaseData = new PurchaseReporter.PurchaseData(ad.getRevenue(), PLATFORM, mDAUInterstitialGamePlayConfig.adzCode, sourceName);
                        purchaseData.setPrecisionTypeStr(ad.getRevenuePrecision());
                        boolean adm = MaxNetworkUtils.isMaxMainNetWorkName(sourceName);
                        // The second-price fields fall back to 0 when no ad has loaded yet, so a
                        // revenue callback arriving before onAdLoaded does not dereference a null
                        // bean.
                        purchaseData.setSecond_price_max((int5ShowPlatJhPriceBean == null) ? 0 : int5ShowPlatJhPriceBean.getSecondBidPrice());
                        purchaseData.setSecond_price_backup((int5ShowPlatJhPriceBean == null) ? 0 : int5ShowPlatJhPriceBean.getSecondBidPriceBackUp());
                        String creativeId = ad.getCreativeId();
                        // The creative id is set only when present, leaving the purchase data
                        // default otherwise.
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
        // This guard cannot fail after the creation block above, since the ad is assigned before
        // this point whenever it was null.
        if (interstitialGamePlayAd != null) {
            loadGamePlayInters();
        } else {
            log("load error interstitialGamePlayAd is null");
        }
    }
}
