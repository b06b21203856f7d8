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
import com.jh.utils.LogUtil;
import com.jh.utils.MaxPriceUtils;
import com.jh.utils.PurchaseReporter;
import com.jh.utils.MaxNetworkUtils;

import ads.tracking.MaxFetcherHelper;
import java.util.Map;

import config.AdConfigBase;
import config.AdConfig4;
import config.AdNetworkConfig;
import ads.callback.RewardVideoListener2;

/**
 * Max 广告管理类
 */
public class MaxAdManager extends AdManagerBase {
    private static int PLATFORM = 760;
    private static volatile MaxAdManager instance;
    private AdConfig4 mDAUInterstitialConfig;
    private Context mContext;
    private RewardVideoListener2 mDAUInterstitialListener;
    private MaxInterstitialAd interstitialAd;
    private int reloadInterCount = 0;
    private volatile boolean isRequestInterstitial = false;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int DELAY_TIME = 30 * 1000;// 30s
    private int reloadAdType = 1;
    private double int1Ecpm;
    private double interStartTime = System.currentTimeMillis();
    private Map<AdConfigBase, AdNetworkConfig> networkPlatConfigs;
    private MaxPriceBean intShowPlatJhPriceBean;
    private String mIntersLoadName;

    @Override
    public void loadInterstitial() {
        // The load is dropped silently until the AppLovin SDK reports it is initialised; nothing
        // is queued, so a caller must call again later.
        if (!ApplovinInitManager.getInstance().InitAtRequest()) {
            return;
        }
        // Both the config and the listener are dereferenced in every callback below, so without
        // them no ad object is created at all.
        if (mDAUInterstitialConfig == null || mDAUInterstitialListener == null) {
            return;
        }
        // The ad object and its listeners are built once and reused; later calls skip straight to
        // loadInterAds, so a changed ad unit id in the config is not picked up.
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
                    // The stored eCPM is the revenue of the filled ad, kept for comparison before
                    // it is shown.
                    int1Ecpm = maxAd.getRevenue();
                    // A successful fill resets the retry counter used by the failure path.
                    reloadInterCount = 0;
                    mIntersLoadName = maxAd.getNetworkName();
                    log(" Inters onAdLoaded " + "networkName: " + mIntersLoadName);
                    mDAUInterstitialListener.onAdLoad(mDAUInterstitialConfig.adzCode);
                    // AppLovin's own network and its exchange are reported with the bidding flag
                    // false and true respectively; any other mediated network gets only the
                    // rotation reports below.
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
                    // The mapping from config to network config is overwritten on each fill, so it
                    // always describes the most recently loaded ad.
                    AdNetworkConfig adNetworkConfig = getVirIds(mediaId, maxAd.getAdUnitId());

                    networkPlatConfigs.put(mDAUInterstitialConfig, adNetworkConfig);

                    int platId = getMaxPricePlatId(adNetworkConfig);
                    int platZoneid = getMaxPriceAdzPlat(adNetworkConfig);
                    // This price bean is read later by the revenue callback for second-bid prices;
                    // it stays null until the first fill, which is why that callback checks for
                    // null.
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
                    // reloadAdType picks the retry policy: 1 retries after DELAY_TIME (30 000 ms),
                    // 2 hands off to reloadInterForFailed, and any other value does not retry.
                    if (reloadAdType == 1) {
                        // The retry is posted on the main-looper handler, so it runs on the UI
                        // thread even if the failure arrived elsewhere.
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
                    // Show time and the show-timeout removal are tied to the network name saved at
                    // load time, not to the ad passed in here.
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
                    // A failed show starts a new load at once, before the error is reported.
                    loadInterAds();//展示失败
                    reportShowAdAdError(mDAUInterstitialConfig, maxError.getCode(), maxError.getMessage(),maxAd.getNetworkName());
                }

                @Override
                public void onAdHidden(MaxAd maxAd) {
                    MaxFetcherHelper.getInstance().registerMaxAd(maxAd);
                    log(" Inters onAdHidden : ");
                    // The load-time network name is passed so the close is attributed to the
                    // network that filled the ad.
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
            interstitialAd.setRevenueListener(new MaxAdRevenueListener() {
                @Override
                public void onAdRevenuePaid(MaxAd maxAd) {
                    MaxFetcherHelper.getInstance().registerMaxAd(maxAd);
                    // registerMaxAd above is called before this null check, so it receives the ad
                    // even when it is null.
                    if (maxAd != null) {
                        String platName = maxAd.getNetworkName();
                        AdsManager.getInstance().ecpmCallBack(mDAUInterstitialConfig.adzType, maxAd.getRevenue());
                        boolean canReport = MaxPriceUtils.canReportPurchase(maxAd.getRevenue(), MaxPriceUtils.getAdzPlatByName(platName), mDAUInterstitialConfig.priceFilterMap);
                        String uinionId = ReportPidHelper.getReportPid(maxAd, mDAUInterstitialConfig, false);
                        // Price is reported only when the filter allows it and revenue is
                        // positive; the purchase report further down is sent either way, with
                        // canReport passed along.
                        if (canReport && maxAd.getRevenue() > 0) {
                            // Revenue is scaled by one million before formatting, e.g. 0.0025
                            // becomes 2500.
                            String USE_PRICE = NumberFormatUtils.formatDouble(maxAd.getRevenue() * 1000000);
                            if (MaxNetworkUtils.isMaxApplovin(platName)) {
                                reportPrice(mDAUInterstitialConfig, USE_PRICE,
                                        1, false, getCreative(mDAUInterstitialConfig));
                            } else if (MaxNetworkUtils.isMaxApplovinExchange(platName)) {
                                reportPrice(mDAUInterstitialConfig, USE_PRICE,
                                        1, true, getCreative(mDAUInterstitialConfig));
                            } else {
                                // Networks other than AppLovin and its exchange are reported under
                                // the pid from ReportPidHelper rather than the config's own
                                // bidding flag.
                                ReportManager.getInstance().reportPrice(uinionId, USE_PRICE, mDAUInterstitialConfig.adzUnionIdVals, getCreative(mDAUInterstitialConfig));
                            }
                        }
                        PurchaseReporter.PurchaseData purchaseData = new PurchaseReporter.PurchaseData(maxAd.getRevenue(), PLATFORM, mDAUInterstitialConfig.adzCode, platName);
                        purchaseData.setPrecisionTypeStr(maxAd.getRevenuePrecision());
                        // Only the main Max network names count as a valid purchase; others are
                        // still sent with this flag false.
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
            // This runs once, right after the listeners are attached and before the first load.
            AdapterManager.getInstance().addMaxAmazonInterstitial(mContext, mDAUInterstitialConfig, interstitialAd);
        }
        LogUtil.LogDByDebug("Max loadInterstitial");
        // The ad object was created above if missing, so this else branch is reached only if
        // construction yielded null.
        if(interstitialAd!=null){
            loadInterAds();
        }else {
            LogUtil.LogDByDebug("interstitialAd is null");
        }
    }

}
