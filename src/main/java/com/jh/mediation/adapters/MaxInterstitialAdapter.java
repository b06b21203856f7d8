/*
 * Wraps an AppLovin MAX interstitial so the mediation framework can request, show and report it.
 * startRequestAd takes the first ad unit id, initializes the SDK, then either reuses a finished ad
 * from MaxAdsCache or starts a fresh load in loadAd. MAX callbacks reach the base-class notify and
 * report methods through adListener and revenueListener; load results are processed 500 ms later
 * on the main thread and revenue reports 2000 ms later. requestC2STimeOut parks an unfinished load
 * in MaxAdsCache under "<pid>_<adz key>" so a later request with the same key can take it, and
 * onFinishClearCache keeps the ad whenever a timeout happened.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.renralin.core.AdsManager;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.common.common.utils.NumberFormatUtils;
import com.jh.bean.MaxPriceBean;
import com.jh.report.ReportManager;
import com.jh.sdk.SdkManager;
import com.jh.utils.BiddingReportUtils;
import com.jh.utils.MaxNetworkUtils;
import com.jh.utils.MaxPriceUtils;
import com.jh.utils.PurchaseReporter;
import com.jh.utils.PurchaseReporter.PurchaseData;
import config.AdNetworkConfig;
import config.AdPlatConfig;
import config.AdConfig4;
import ads.callback.BiddingFullListener;
import ads.tracking.MaxFetcherHelper;

import java.util.HashMap;
import java.util.UUID;

public class MaxInterstitialAdapter extends BaseInterstitialAdapter {

    public static final int ADPLAT_C2S_ID = 859;

    /**
     * First entry of adPlatConfig.adIdVals; used as the MAX ad unit id and as the prefix of every
     * cache key built here.
     */
    private String mPid;
    /**
     * Derived in notifyAdLoad from the network that filled; startShowAd and the bid reports use
     * it, so it is unset until a load has been processed.
     */
    private String childPlacementId;
    /**
     * A new UUID is generated for each loadAd call and passed to MAX as the local extra parameter
     * "mediation_unique_id".
     */
    private String mediationUniqueId;
    /**
     * Set by loadAd and not cleared in this class; requestC2STimeOut caches the ad only when it is
     * true.
     */
    private boolean isStartLoad;
    private MaxInterstitialAd interstitialAd;
    /**
     * Resolved in notifyAdLoad; while it is null, setBidPlatformId turns bidding reports off for
     * non-AppLovin winners.
     */
    private AdNetworkConfig mVirIds = null;

    //预加载
    private MaxAdReviewListener maxCreativeIdListener;

    /**
     * Cleared at the start of each request and filled by setBidPlatformId after a load; volatile
     * makes a newly assigned reference visible across threads, not the map's contents.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();
    /**
     * Revenue of the loaded ad; reset to 0 in loadAd and possibly raised to floorPrice by
     * isErrorMetaPrice.
     */
    private double ecpm = 0.0d;
    /**
     * Assigned only when the price was substituted or the revenue is zero or negative.
     */
    private String adNetWorkName = "";
    private String loadNetWorkName = "";

    public MaxInterstitialAdapter(Context ctx, AdConfig4 vi_, AdPlatConfig jpaj_,
            BiddingFullListener t) {
        super(ctx, vi_, jpaj_, t);
    }

    @Override
    protected int getMediationType() {
        return 3;
    }

    @Override
    public String getLoadNetWorkName() {
        return loadNetWorkName;
    }

    @Override
    protected String getAdNetworkName() {
        return adNetWorkName;
    }

    @Override
    protected AdNetworkConfig getAdNetworkConfig() {
        return mVirIds;
    }

    @Override
    public boolean isLoaded() {
        if (interstitialAd != null && interstitialAd.isReady()) {
            log(" isInterstitialReady true : ");
            return true;
        }
        return false;
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        // ctx must be an Activity: the cast is unchecked, so any other Context fails here.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        // The bidding price is saved before the show is posted, so it is recorded even if the ad
        // is no longer ready when the runnable runs.
        ReportManager.getInstance()
                .saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (interstitialAd != null && interstitialAd.isReady()) {
                    interstitialAd.showAd((Activity) ctx);
                }
            }
        });
    }

    @Override
    public Integer getMaxExchangePlatId() {
        // setBidPlatformId stores this value as "platformId" when the exchange network fills.
        return 871;
    }

    @Override
    public boolean isCanReportWFUserValueGroup() {
        return false;
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override
    public boolean startRequestAd() {
        // Clears values left from the previous load so they are not reported with this one.
        if (extraReportParameter.size() > 0) {
            extraReportParameter.clear();
        }
        // For "a,b" the pid is "a"; an empty adIdVals splits into one empty string, which the
        // isEmpty check below rejects.
        String[] adPids = adPlatConfig.adIdVals.split(",");
        if (adPids.length < 1) {
            return false;
        }
        mPid = adPids[0];
        log("广告开始 pid : " + mPid);
        if (TextUtils.isEmpty(mPid)) {
            return false;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        if (!ApplovinInitManager.getInstance().InitAtRequest()) {
            return false;
        }
        ApplovinInitManager.getInstance().setMediationProvider("max");
        // Initialization is asynchronous; returning true below only means the request started, and
        // the load or cache reuse happens in onInitSucceed.
        ApplovinInitManager.getInstance().initSDK(ctx, "", new ApplovinBaseInitManager.SdkInitCallback() {
            @Override
            public void onInitFail(Object errorObject) {
                log("onInitFail");
            }

            @Override
            public void onInitSucceed(Object object) {
                log("onInitSucceed");
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                // Once the base-class timeout has fired, this request neither loads nor reuses a
                // cached ad.
                if (isTimeOut) {
                    return;
                }
                // Same key format as in isRequestingC2SInstanceAds and requestC2STimeOut; pid
                // "abc" with adz key "K" gives "abc_K".
                String maxCacheKey = mPid + "_" + getPlatAdzCodeAdzTypeKey();
                MaxCachedAd maxCachedAd = MaxAdsCache.getMaxAds(maxCacheKey);
                if (maxCachedAd == null) {
                    loadAd();
                } else {
                    // A cached entry that is still loading is left in the cache, and no new load
                    // starts for this request.
                    if (maxCachedAd.isLoadAds() && maxCachedAd.getInterstitialAd() != null) {
                        log("存在缓存，直接使用");
                        // Removing the entry before use means one cached ad serves only one
                        // request.
                        MaxAdsCache.removeMaxAds(maxCacheKey);
                        // Copies the original start time so request latency is measured from the
                        // load that actually produced this ad.
                        setStartRotaRequestTime(maxCachedAd.getStartRotaRequestTime());
                        interstitialAd = maxCachedAd.getInterstitialAd();
                        // Rebinds both listeners so the cached ad's callbacks now reach this
                        // adapter instance.
                        interstitialAd.setListener(adListener);
                        interstitialAd.setRevenueListener(revenueListener);
                        if (!TextUtils.isEmpty(maxCachedAd.getCreativeId())) {
                            setCreativeId(maxCachedAd.getCreativeId());
                        } else {
                            // The creative id is not known yet, so the cache entry forwards it to
                            // this adapter when MAX generates it.
                            maxCachedAd.setMaxAdReviewListener(new MaxAdReviewListener() {
                                @Override
                                public void onCreativeIdGenerated(@NonNull String s,
                                        @NonNull MaxAd maxAd) {
                                    setCreativeId(s);
                                }
                            });
                        }
                        notifyAdLoad(maxCachedAd.getAdInfo());
                    }
                }
            }
        });
        return true;
    }

    private void loadAd() {
        isStartLoad = true;
        interstitialAd = new MaxInterstitialAd(mPid);
        AdapterManager.getInstance().addMaxAmazonInterstitial(ctx, adzConfig, interstitialAd);
        ecpm = 0;
        interstitialAd.setListener(adListener);
        // Besides storing the id here, it is forwarded to the cache entry registered in
        // requestC2STimeOut, if any.
        interstitialAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd maxAd) {
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
                if (maxCreativeIdListener != null) {
                    maxCreativeIdListener.onCreativeIdGenerated(creativeId, maxAd);
                }
            }
        });
        interstitialAd.setRevenueListener(revenueListener);
        // Retry rules and the floor price are applied to the ad before loadAd so they affect this
        // request.
        setAutoRetry();
        backFloorPriceToMax(interstitialAd);
        mediationUniqueId = UUID.randomUUID().toString();
        interstitialAd.setLocalExtraParameter("mediation_unique_id", mediationUniqueId);
        interstitialAd.loadAd();
        // Request timing and the bid-request reports follow the loadAd call.
        setRotaRequestTime();
        reportChildBidRequest();
        reportUnionBidRequest();
    }

    private void setAutoRetry() {
        if (interstitialAd != null) {
            MaxAdHelper.setInterstitialAutoRetry(adzConfig.reqOpzRule,
                    adzConfig.customParams, interstitialAd, adPlatConfig, adzConfig.adzCode);
        }
    }

    /**
     * Applies the floor only when customParams "SetMaxIdPrice" is "1"; a missing value defaults to
     * "0" and nothing is set.
     */
    public void backFloorPriceToMax(MaxInterstitialAd interstitialAd) {
        boolean isSetMaxPrice = TextUtils.equals(
                NumberFormatUtils.getStringOrDefault(adzConfig.customParams.get("SetMaxIdPrice"), "0"), "1");
        if (isSetMaxPrice) {
            MaxAdHelper.setIntBackFloorPriceToMax(interstitialAd, getBidOrWfFloorPrice());
        }
    }

    @Override
    public HashMap<String, Object> getExtraCreativeInfo(int rotaSize) {
        // This local map shadows the field; an empty result is returned as null rather than an
        // empty map.
        HashMap<String, Object> extraReportParameter = new HashMap<>();
        MaxFetcherHelper.getInstance()
                .putExtraCreativeInfo(extraReportParameter, mPid, rotaSize);
        return extraReportParameter.isEmpty() ? null : extraReportParameter;
    }

    /**
     * Called both from onAdLoaded and for a reused cached ad; a null ad is ignored.
     */
    private void notifyAdLoad(final MaxAd adInfo) {
        if (adInfo == null) {
            return;
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        // The processing below runs 500 ms later on the main thread, not inside the MAX callback.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String name = "";
                if (adInfo.getNetworkName() != null) {
                    name = adInfo.getNetworkName();
                    loadNetWorkName = adInfo.getNetworkName();
                }
                log(" Inter Loaded name : " + name + " pid " + adInfo.getNetworkPlacement());
                childPlacementId = BiddingReportUtils.getInstance().getMaxBiddingReportPid(name,
                        adInfo.getNetworkPlacement(), adzConfig, mPid, isBidding());
                mVirIds = BiddingReportUtils.getInstance().getMaxVirIdsByUnitid(childPlacementId, mPid);
                ecpm = adInfo.getRevenue();
                // May raise ecpm to the floor before it is used for the success notification
                // below.
                boolean value = isErrorMetaPrice(name);
                if (value || ecpm <= 0) {
                    // The filled-value event gets the raw revenue from the SDK, not the possibly
                    // adjusted ecpm.
                    reportFilledValueEvent(name, childPlacementId, adInfo.getRevenue());
                    adNetWorkName = name;
                }
                setBidPlatformId(name);
                // Success is reported with ecpm, which may differ from the raw revenue after
                // isErrorMetaPrice.
                notifyRequestAdSuccess(ecpm);
                reportUnionBidRequestSuccess(ecpm);
                MaxPriceBean bean = MaxPriceUtils.getInstance().getMaxPriceBean(adInfo, adzConfig,
                        isBidding(), getMaxPricePlatId(mVirIds),
                        getMaxPriceAdzPlat(mVirIds), adInfo.getRevenue());
                setMaxPriceSuccessPlat(bean.getMaxPriceSuccessPlat());
                setSecondPriceMax(bean.getSecondBidPrice(), bean.getSecondBidPriceBackUp(),
                        bean.getPriceAdzPlat());
                reportMaxBidPriceRequestSuccess(bean.getMaxPriceSuccessPlat(), childPlacementId, mPid);
            }
        }, 500);

    }

    /**
     * With floorPrice 0.5, revenue 0.3 and a matching network name, ecpm becomes 0.5 and true is
     * returned; with revenue 0.6, or another name, ecpm is unchanged and false is returned.
     */
    private boolean isErrorMetaPrice(String name) {
        if (ecpm < floorPrice && "Facebook".equalsIgnoreCase(name)) {
            ecpm = floorPrice;
            return true;
        }
        return false;
    }

    /**
     * Decides report eligibility by winner: AppLovin itself only enables data reports; the
     * exchange adds its platform id; any other network uses mVirIds and enables bidding reports
     * only when bidding is 1.
     */
    private void setBidPlatformId(String name) {
        if (MaxNetworkUtils.isMaxApplovin(name)) {
            canReportData = true;
        } else if (MaxNetworkUtils.isMaxApplovinExchange(name)) {
            extraReportParameter.put("platformId", getMaxExchangePlatId());
            extraReportParameter.put("isSubPlat", 3);
            extraReportParameter.put("pPlatId", adPlatConfig.platId);
            canReportData = true;
        } else {
            canReportData = false;
            // Without a resolved config no sub-platform parameters are added and bidding reports
            // stay off.
            if (mVirIds == null) {
                canReportBidding = false;
                return;
            }
            if (mVirIds.bidding == 1) {
                canReportBidding = true;
            } else {
                canReportBidding = false;
            }
            extraReportParameter.put("platformId", mVirIds.platformId);
            extraReportParameter.put("adzPlat", mVirIds.adzPlat);
            extraReportParameter.put("adIdVals", mVirIds.virId);
            extraReportParameter.put("isSubPlat", 3);
            extraReportParameter.put("pPlatId", adPlatConfig.platId);
        }
    }

    @Override
    public boolean isRequestingC2SInstanceAds() {
        log("isRequestingC2SInstanceAds");
        String[] c2sPids = adPlatConfig.adIdVals.split(",");
        if (c2sPids.length < 1) {
            return false;
        }
        String c2sPid = c2sPids[0];
        if (TextUtils.isEmpty(c2sPid)) {
            return false;
        }
        MaxCachedAd maxCachedAd = MaxAdsCache.getMaxAds(c2sPid + "_" + getPlatAdzCodeAdzTypeKey());
        if (maxCachedAd == null) {
            return false;
        }
        // True only while an entry for this key exists and has not finished loading.
        return !maxCachedAd.isLoadAds();
    }

    @Override
    public void requestC2STimeOut() {
        log("requestC2STimeOut isStartLoad " + isStartLoad + " interstitialAd " + interstitialAd);
        // Caches only an ad that this adapter began loading; the entry keeps the original request
        // start time for later reuse.
        if (isStartLoad && interstitialAd != null) {
            String maxCacheKey = mPid + "_" + getPlatAdzCodeAdzTypeKey();
            MaxCachedAd maxCachedAd = new MaxCachedAd(maxCacheKey, interstitialAd);
            maxCachedAd.setStartRotaRequestTime(getStartRotaRequestTime());
            if (!TextUtils.isEmpty(creativeId)) {
                maxCachedAd.setCreativeId(creativeId);
            } else {
                // The creative id is still pending, so the cache entry becomes the listener that
                // loadAd's review callback forwards to.
                maxCreativeIdListener = maxCachedAd;
            }
            MaxAdsCache.putMaxAds(maxCacheKey, maxCachedAd);
        }
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (interstitialAd != null) {
            // After a timeout the ad is kept, since requestC2STimeOut may have handed it to the
            // cache.
            if (!isTimeOut) {
                interstitialAd.setListener(null);
                interstitialAd = null;
            }
        }
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    MaxAdRevenueListener revenueListener = new MaxAdRevenueListener() {
        @Override
        public void onAdRevenuePaid(final MaxAd ad) {
            // The ad is registered before the null check, so a null ad is passed to registerMaxAd
            // too.
            MaxFetcherHelper.getInstance().registerMaxAd(ad);
            log("onAdRevenuePaid " + ad);
            if (ad == null) {
                return;
            }
            double singleShowPrice = ad.getRevenue();
            log("onAdRevenuePaid  singleShowPrice：" + singleShowPrice);
            AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, ad.getRevenue());
            String applovin = ad.getNetworkName();
            boolean isMaxMainNet = MaxNetworkUtils.isMaxMainNetWorkName(applovin);
            // Reporting needs both a passing price filter for the winning network and a positive
            // revenue.
            boolean canReport = MaxPriceUtils.canReportPurchase(ad.getRevenue(),
                    MaxPriceUtils.getAdzPlatByName(applovin), adzConfig.priceFilterMap);
            final String reportPid = ReportPidHelper.getReportPid(ad, adzConfig, isBidding());
            if (canReport && ad.getRevenue() > 0) {
                // Revenue is scaled by one million; 0.0025 becomes the string for 2500.
                String price = NumberFormatUtils.doubleToString(ad.getRevenue() * 1000000);
                // Main MAX networks report through the base class; others go to ReportManager with
                // the resolved report pid and the current creative id.
                if (isMaxMainNet) {
                    reportAdvPrice(price, 1);
                } else {
                    ReportManager.getInstance().reportPrice(reportPid, price, mPid, creativeId);
                }
                reportUnionAdvPrice(price);
            }
            // Purchase data is built even when canReport is false; that flag is passed on to the
            // reporter.
            final PurchaseData purchaseData = new PurchaseData(ad.getRevenue(), adPlatConfig.platId, adzConfig.adzCode, applovin);
            purchaseData.setPrecisionTypeStr(ad.getRevenuePrecision());
            purchaseData.setJhAdzCode(SdkManager.getInstance().getCurrentShowAdsCode(adzConfig.adzCode));
            // This local shadows the field; the field holds the id from the review callback, this
            // one comes from the revenue event.
            String creativeId = ad.getCreativeId();
            if (creativeId != null) {
                purchaseData.setCreativeId(creativeId);
            }
            reportMaxValue(purchaseData, isMaxMainNet, reportPid, canReport);
        }
    };

    private void reportMaxValue(final PurchaseData purchaseData, final boolean isMaxMainNet, final String reportPid, final boolean canReport) {
        // Posted 2000 ms later on the main thread, so the creative id and second prices are read
        // when the runnable runs, not when revenue arrived.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                purchaseData.setCreativeIdPrimary(creativeId);
                purchaseData.setRotaMessage(adzConfig.setId, adzConfig.flowGroupId, adzConfig.rotaId);
                purchaseData.setSecond_price_max(getMaxSecondPrice());
                purchaseData.setSecond_price_backup(getMaxSecondPriceBackUp());
                if (customExploreReportMeta != null) {
                    purchaseData.setShowType(customExploreReportMeta.getRequestCount());
                }
                if (isMaxMainNet) {
                    purchaseData.setCreativeIdSdk(creativeId);
                } else {
                    // For other networks the SDK creative id is looked up by report pid from
                    // ReportManager instead of the field.
                    String CreativeId = ReportManager.getInstance().getCreativeId(reportPid);
                    purchaseData.setCreativeIdSdk(CreativeId);
                }

                PurchaseReporter.getInstance().reportMaxAppPurchase(purchaseData, canReport);
            }
        }, 2000);
    }

    MaxAdListener adListener = new MaxAdListener() {
        @Override
        public void onAdLoaded(MaxAd maxAd) {
            log(" onAdLoaded ");

            MaxFetcherHelper.getInstance().registerMaxAd(maxAd);
            notifyAdLoad(maxAd);
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            log(" onAdDisplayed ");

            MaxFetcherHelper.getInstance().registerMaxAd(ad);
            notifyShowAd();
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            log(" onAdHidden ");
            MaxFetcherHelper.getInstance().registerMaxAd(ad);
            notifyCloseAd();
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            log(" onAdClicked ");
            MaxFetcherHelper.getInstance().registerMaxAd(ad);
            notifyClickAd();
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError maxError) {
            log(" onAdLoadFailed : " + maxError.getMessage());

            // Only the error code and message are passed on; the failure is not counted per
            // network here.
            notifyRequestAdFail(maxError.getCode(), maxError.getMessage());
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            MaxFetcherHelper.getInstance().registerMaxAd(ad);
            log(" onAdDisplayFailed :" + error.getMessage());
            // True when AppLovin or its exchange was the network that failed to display.
            boolean mainMaxNet = MaxNetworkUtils.isMaxApplovin(ad.getNetworkName())
                    || MaxNetworkUtils.isMaxApplovinExchange(ad.getNetworkName());
            setShowFailMainPlat(mainMaxNet);
            notifyShowAdError(error.getCode(), error.getMessage());
        }

    };

    private void log(String msg) {
    }
}
