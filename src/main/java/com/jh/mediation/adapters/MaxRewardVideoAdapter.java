/*
 * Requests, caches, shows and reports revenue for one AppLovin MAX rewarded video inside a bidding
 * mediation framework. startRequestAd takes the first id from adPlatConfig.adIdVals, starts the
 * SDK, and then either reuses a ready MaxCachedAd from MaxAdsCache or calls loadAd. If a
 * client-to-server request times out while loading, requestC2STimeOut parks the in-flight ad in
 * MaxAdsCache so a later request can pick it up. A successful load goes through notifyAdLoad,
 * which runs 500 ms later on the main thread. There it resolves the network, child placement,
 * virtual ids and bid prices, and fills extraReportParameter. Paid impressions report price at
 * once and purchase data 2 seconds later, reading the shared mPid, creativeId, adzConfig and
 * second-price state.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import ads.callback.BiddingVideoListener;

import com.renralin.core.AdsManager;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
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
import config.AdPlatConfig2;

import ads.tracking.MaxFetcherHelper;

import java.util.HashMap;
import java.util.UUID;

public class MaxRewardVideoAdapter extends BaseAdapter {

    public static final int ADPLAT_C2S_ID = 859;

    /**
     * First comma-separated entry of adPlatConfig.adIdVals, set in startRequestAd. It serves as
     * the MAX ad unit id and as the key into MaxAdsCache.
     */
    private String mPid;

    /**
     * A new random UUID is made on each loadAd and handed to the SDK as the local extra
     * "mediation_unique_id".
     */
    private String mediationUniqueId;

    private MaxRewardedAd rewardedAd;
    private String childPlacementId;
    /**
     * Set only in notifyAdLoad, when the price was raised to the floor or the ecpm is not
     * positive; otherwise it keeps its last value, starting from "".
     */
    private String adNetWorkName = "";
    private String loadNetWorkName = "";
    /**
     * Reset to 0 on each loadAd, then set to the loaded ad's revenue. isErrorMetaPrice may raise
     * it to floorPrice.
     */
    private double ecpm = 0.0;
    /**
     * Holds the cache entry parked by requestC2STimeOut while no creative id exists yet, so the
     * review listener set in loadAd can forward a late creative id to it.
     */
    private MaxAdReviewListener maxCreativeIdListener;
    /**
     * Becomes true once loadAd has run; requestC2STimeOut parks an ad only when it is set.
     */
    private boolean isStartLoad;
    private boolean isCacheInstance;

    public MaxRewardVideoAdapter(Context ctx, AdPlatConfig2 platConfig2, AdPlatConfig config, BiddingVideoListener listener) {
        super(ctx, platConfig2, config, listener);
    }

    private void log(String msg) {
    }

    @Override
    protected int getMediationType() {
        return 3;
    }

    @Override
    public Integer getMaxExchangePlatId() {
        // setBidPlatformId reports this id as platformId when the loaded network is the AppLovin
        // exchange.
        return 871;
    }

    /**
     * Stays null until notifyAdLoad resolves it from the child placement id, so the bidding flags
     * and parameters depend on a finished load.
     */
    private AdNetworkConfig mVirIds = null;

    @Override
    protected AdNetworkConfig getAdNetworkConfig() {
        return mVirIds;
    }

    @Override
    protected String getAdNetworkName() {
        return adNetWorkName;
    }

    @Override
    public String getLoadNetWorkName() {
        return loadNetWorkName;
    }

    /**
     * Cleared at the start of each request and refilled by setBidPlatformId on the main thread
     * after a load.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override
    public boolean isCanReportWFUserValueGroup() {
        return false;
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    /**
     * Returns true only when MaxAdsCache has an entry for the first ad id and that entry has not
     * finished loading, meaning a parked request is still in flight.
     */
    @Override
    public boolean isRequestingC2SInstanceAds() {
        log("isRequestingC2SInstanceAds");
        // For adIdVals "," split yields zero elements, which the length check rejects; "abc,def"
        // gives pid "abc".
        String[] values = adPlatConfig.adIdVals.split(",");
        if (values.length < 1) {
            return false;
        }
        String pid = values[0];
        if (TextUtils.isEmpty(pid)) {
            return false;
        }
        MaxCachedAd cachedAd = MaxAdsCache.getMaxAds(pid);
        if (cachedAd == null) {
            return false;
        }
        if (!cachedAd.isLoadAds()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isLoaded() {
        if (rewardedAd != null && rewardedAd.isReady()) {
            log(" isLoad true : ");
            return true;
        }
        return false;
    }

    /**
     * Returns null instead of an empty map when the helper adds nothing for mPid and type.
     */
    @Override
    public HashMap<String, Object> getExtraCreativeInfo(int type) {
        HashMap<String, Object> extraCreativeInfo = new HashMap<>();
        MaxFetcherHelper.getInstance().putExtraCreativeInfo(extraCreativeInfo, mPid, type);
        return extraCreativeInfo.isEmpty() ? null : extraCreativeInfo;
    }

    /**
     * Drops the listener and reference only when the request did not time out. On timeout
     * requestC2STimeOut may have handed this same instance to MaxAdsCache, and clearing its
     * listener would affect the cached entry.
     */
    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (rewardedAd != null && !isTimeOut) {
            rewardedAd.setListener(null);
            rewardedAd = null;
        }
    }

    /**
     * Parks the still-loading ad under mPid along with its start time. The creative id is copied
     * now if known; otherwise the entry becomes maxCreativeIdListener and receives it later.
     */
    @Override
    public void requestC2STimeOut() {
        log("requestC2STimeOut isStartLoad " + isStartLoad + " rewardedAd " + rewardedAd);
        if (isStartLoad && rewardedAd != null) {
            MaxCachedAd cachedAd = new MaxCachedAd(mPid, rewardedAd);
            cachedAd.setStartRotaRequestTime(getStartRotaRequestTime());
            if (!TextUtils.isEmpty(creativeId)) {
                cachedAd.setCreativeId(creativeId);
            } else {
                maxCreativeIdListener = cachedAd;
            }
            MaxAdsCache.putMaxAds(mPid, cachedAd);
        }
    }

    @Override
    public boolean startRequestAd() {
        // Clears values from the previous request so its platformId and similar keys are not
        // reported again.
        if (extraReportParameter.size() > 0) {
            extraReportParameter.clear();
        }
        String[] values = adPlatConfig.adIdVals.split(",");
        if (values.length < 1) {
            return false;
        }
        mPid = values[0];
        log("广告开始 pid : " + mPid);
        if (TextUtils.isEmpty(mPid)) {
            return false;
        }
        // ctx is cast to Activity here, so the adapter expects an Activity; a finishing one aborts
        // the request.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        if (!ApplovinInitManager.getInstance().InitAtRequest()) return false;
        // 初始化
        ApplovinInitManager.getInstance().setMediationProvider("max");
        // The true returned below only means the request started; the result arrives later through
        // the init callback and the listeners.
        ApplovinInitManager.getInstance().initSDK(ctx, "", new ApplovinBaseInitManager.SdkInitCallback() {
            @Override
            public void onInitSucceed(Object o) {
                log("onInitSucceed");
                // An init callback that arrives after timeout or after the Activity finishes loads
                // nothing.
                if (ctx == null || ((Activity) ctx).isFinishing() || isTimeOut) {
                    return;
                }
                String pid = mPid;
                MaxCachedAd cachedAd = MaxAdsCache.getMaxAds(pid);
                if (cachedAd == null) {
                    loadAd();
                } else {
                    // An entry that exists but is not yet ready matches neither branch, so this
                    // request neither loads nor notifies from here.
                    if (cachedAd.isLoadAds() && cachedAd.getRewardedAd() != null) {//is ready
                        // 内存级缓存
                        log("存在缓存，直接使用");
                        isCacheInstance = true;
                        // Restores the parked load's start time, so request timing is measured
                        // from when that load began.
                        setStartRotaRequestTime(cachedAd.getStartRotaRequestTime());
                        // The entry is removed before use, so one cached ad serves at most one
                        // request.
                        MaxAdsCache.removeMaxAds(pid);
                        rewardedAd = cachedAd.getRewardedAd();
                        // Rebinds both listeners so display, click, reward and revenue callbacks
                        // reach this adapter.
                        rewardedAd.setListener(rewardedAdListener);
                        rewardedAd.setRevenueListener(revenueListener);
                        if (!TextUtils.isEmpty(cachedAd.getCreativeId())) {
                            setCreativeId(cachedAd.getCreativeId());
                        } else {
                            // No creative id yet: the listener is attached to the cache entry,
                            // through which a later id can reach this adapter.
                            cachedAd.setMaxAdReviewListener(new MaxAdReviewListener() {
                                @Override
                                public void onCreativeIdGenerated(@NonNull String s, @NonNull MaxAd maxAd) {
                                    setCreativeId(s);
                                }
                            });
                        }
                        // notifyAdLoad returns at once if the entry holds no ad info.
                        notifyAdLoad(cachedAd.getAdInfo());
                    }
                }
            }

            @Override
            public void onInitFail(Object o) {
                log("onInitFail");
            }
        });
        return true;
    }

    /**
     * All listeners, auto retry and the floor price are set before rewardedAd.loadAd so no
     * callback or setting is missed. The request time and bid-request reports follow the load
     * call.
     */
    private void loadAd() {
        isStartLoad = true;
        rewardedAd = MaxRewardedAd.getInstance(mPid);

        AdapterManager.getInstance().addMaxAmazonVideo(ctx, adzConfig, rewardedAd);
        ecpm = 0;
        rewardedAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String s, @NonNull MaxAd maxAd) {
                log("creativeId:" + s);
                setCreativeId(s);
                // Forwards the id to a cache entry parked by requestC2STimeOut, which may now
                // belong to another request.
                if (maxCreativeIdListener != null) {
                    maxCreativeIdListener.onCreativeIdGenerated(s, maxAd);
                }
            }
        });
        rewardedAd.setListener(rewardedAdListener);
        rewardedAd.setRevenueListener(revenueListener);
        setAutoRetry();
        backFloorPriceToMax(rewardedAd);

        mediationUniqueId = UUID.randomUUID().toString();

        rewardedAd.setLocalExtraParameter("mediation_unique_id", mediationUniqueId);
        rewardedAd.loadAd();
        setRotaRequestTime();
        reportChildBidRequest();
        reportUnionBidRequest();
    }

    /**
     * Runs on each paid impression. It reports the price right away and queues the purchase
     * report.
     */
    MaxAdRevenueListener revenueListener = new MaxAdRevenueListener() {
        @Override
        public void onAdRevenuePaid(MaxAd maxAd) {
            MaxFetcherHelper.getInstance().registerMaxAd(maxAd);
            log("onAdRevenuePaid ad " + maxAd);
            if (maxAd != null) {
                double singleShowPrice = maxAd.getRevenue();//单次显示价格
                log("onAdRevenuePaid  singleShowPrice：" + singleShowPrice);
                AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, maxAd.getRevenue());

                String adName = maxAd.getNetworkName();
                boolean isMax = MaxNetworkUtils.isMaxMainNetWorkName(adName);

                // 过滤价格
                boolean isMaxReport = MaxPriceUtils.canReportPurchase(maxAd.getRevenue(),
                        MaxPriceUtils.getAdzPlatByName(adName), adzConfig.priceFilterMap);

                String newpid = ReportPidHelper.getReportPid(maxAd, adzConfig, isBidding());
                // Only positive revenue that passes adzConfig.priceFilterMap is reported as a
                // price; the purchase report below is sent either way, carrying isMaxReport.
                if (isMaxReport && maxAd.getRevenue() > 0) {
                    // Revenue is scaled by 1,000,000; for example, 0.0025 becomes 2500 before
                    // string formatting.
                    String pricefen = NumberFormatUtils.doubleToString(maxAd.getRevenue() * 1000000);
                    // The main MAX network reports through reportAdvPrice; other networks report
                    // through ReportManager under the pid from ReportPidHelper.
                    if (isMax) {
                        reportAdvPrice(pricefen, 1);
                    } else {
                        ReportManager.getInstance().reportPrice(newpid, pricefen, mPid, creativeId);
                    }
                    //上报联运
                    reportUnionAdvPrice(pricefen);
                }
                PurchaseData purchaseData = new PurchaseData(maxAd.getRevenue(), adPlatConfig.platId,
                        adzConfig.adzCode, adName);
                purchaseData.setPrecisionTypeStr(maxAd.getRevenuePrecision());
                //付费上报时处理原始请求的id
                purchaseData.setJhAdzCode(SdkManager.getInstance().getCurrentShowAdsCode(adzConfig.adzCode));
                String newCreativeId = maxAd.getCreativeId();
                if (newCreativeId != null) {
                    purchaseData.setCreativeId(newCreativeId);
                }
                reportMaxValue(purchaseData, isMax, newpid, isMaxReport);
            }
        }
    };

    /**
     * Waits 2000 ms on the main looper, then reads creativeId and the second prices at run time. A
     * creative id that arrives within that window is therefore included.
     */
    private void reportMaxValue(PurchaseData purchaseData, boolean isMax, String pid, boolean isMaxReport) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                purchaseData.setCreativeIdPrimary(creativeId);
                purchaseData.setRotaMessage(adzConfig.setId, adzConfig.flowGroupId, adzConfig.rotaId);
                purchaseData.setSecond_price_max(getMaxSecondPrice());
                purchaseData.setSecond_price_backup(getMaxSecondPriceBackUp());
                if (customExploreReportMeta != null) {
                    purchaseData.setShowType(customExploreReportMeta.getRequestCount());
                }
                // For MAX's own network the adapter's creative id is used; for others
                // ReportManager supplies the id stored for that pid.
                if (isMax) {
                    purchaseData.setCreativeIdSdk(creativeId);
                } else {
                    String idSdk = ReportManager.getInstance().getCreativeId(pid);
                    purchaseData.setCreativeIdSdk(idSdk);
                }
                PurchaseReporter.getInstance().reportMaxAppPurchase(purchaseData, isMaxReport);
            }
        }, 2000L);
    }

    //视频广告回调逻辑
    MaxRewardedAdListener rewardedAdListener = new MaxRewardedAdListener() {

        @Override
        public void onAdLoadFailed(String s, MaxError maxError) {
            log("onAdLoadFailed: " + maxError.getMessage());
            notifyRequestAdFail(maxError.getCode(), maxError.getMessage());
        }

        // The failure counts as the main platform's when the network is AppLovin or the AppLovin
        // exchange.
        @Override
        public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
            MaxFetcherHelper.getInstance().registerMaxAd(maxAd);
            log("  onAdDisplayFailed : ");
            boolean isShowFailMain = MaxNetworkUtils.isMaxApplovin(maxAd.getNetworkName()) || MaxNetworkUtils.isMaxApplovinExchange(maxAd.getNetworkName());
            setShowFailMainPlat(isShowFailMain);
            notifyShowAdError(maxError.getCode(), maxError.getMessage());
        }

        @Override
        public void onAdDisplayed(MaxAd maxAd) {
            log(" onAdDisplayed");
            MaxFetcherHelper.getInstance().registerMaxAd(maxAd);
            notifyVideoStarted();
        }

        @Override
        public void onAdHidden(MaxAd maxAd) {
            log(" onAdHidden");
            MaxFetcherHelper.getInstance().registerMaxAd(maxAd);
            notifyCloseVideoAd();
        }

        @Override
        public void onAdClicked(MaxAd maxAd) {
            log("  onAdClicked : ");
            MaxFetcherHelper.getInstance().registerMaxAd(maxAd);
            notifyClickAd();
        }

        // Completion is signalled before the reward, and the reward is passed as an empty string
        // rather than taken from maxReward.
        @Override
        public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
            log(" onUserRewarded");
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }

        @Override
        public void onAdLoaded(MaxAd maxAd) {
            log(" onAdLoaded");
            MaxFetcherHelper.getInstance().registerMaxAd(maxAd);
            notifyAdLoad(maxAd);
        }
    };

    /**
     * A null ad is ignored. Otherwise the work below runs 500 ms later on the main thread.
     */
    private void notifyAdLoad(MaxAd maxAd) {
        log("notifyAdLoad");
        if (maxAd == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                String networkName = "";
                if (maxAd.getNetworkName() != null) {
                    networkName = maxAd.getNetworkName();
                    loadNetWorkName = maxAd.getNetworkName();
                }
                // The child placement id drives mVirIds, the bidding flags in setBidPlatformId and
                // the bid price report.
                childPlacementId = BiddingReportUtils.getInstance().getMaxBiddingReportPid(networkName,
                        maxAd.getNetworkPlacement(), adzConfig, mPid, isBidding());
                mVirIds = BiddingReportUtils.getInstance().getMaxVirIdsByUnitid(childPlacementId, mPid);
                log(" Video Loaded name : " + networkName + " pid " + maxAd.getNetworkPlacement() + " mVirIds " + mVirIds);
                ecpm = maxAd.getRevenue();
                // isErrorMetaPrice always runs first and may change ecpm. For example, with
                // floorPrice 0.01 and a Facebook revenue of 0.004, ecpm becomes 0.01 while the
                // filled-value event carries the raw 0.004.
                if (isErrorMetaPrice(networkName) || ecpm <= 0.0) {
                    reportFilledValueEvent(networkName, childPlacementId, maxAd.getRevenue());
                    adNetWorkName = networkName;
                }
                setBidPlatformId(networkName);
                // Receives the possibly adjusted ecpm, not the raw revenue.
                notifyRequestAdSuccess(ecpm);
                reportUnionBidRequestSuccess(ecpm);
                // The price bean is built from the raw revenue and the platform derived from
                // mVirIds.
                MaxPriceBean maxPriceBean = MaxPriceUtils.getInstance().getMaxPriceBean(maxAd, adzConfig, isBidding(), getMaxPricePlatId(mVirIds), getMaxPriceAdzPlat(mVirIds), maxAd.getRevenue());
                setMaxPriceSuccessPlat(maxPriceBean.getMaxPriceSuccessPlat());
                setSecondPriceMax(maxPriceBean.getSecondBidPrice(), maxPriceBean.getSecondBidPriceBackUp(),maxPriceBean.getPriceAdzPlat());
                reportMaxBidPriceRequestSuccess(maxPriceBean.getMaxPriceSuccessPlat(), childPlacementId, mPid);
            }
        }, 500L);
    }

    /**
     * Returns true and raises ecpm to floorPrice only when a network named "Facebook" (any case)
     * bids below the floor.
     */
    private boolean isErrorMetaPrice(String networkName) {
        if (ecpm < floorPrice && "Facebook".equalsIgnoreCase(networkName)) {
            ecpm = floorPrice;
            return true;
        }
        return false;
    }

    /**
     * AppLovin and the AppLovin exchange allow data reporting; the exchange also adds sub-platform
     * parameters. Every other network blocks data reporting and takes bidding info from mVirIds.
     */
    private void setBidPlatformId(String networkName) {
        if (MaxNetworkUtils.isMaxApplovin(networkName)) {
            canReportData = true;
        } else if (MaxNetworkUtils.isMaxApplovinExchange(networkName)) {
            extraReportParameter.put("platformId", getMaxExchangePlatId());//PLATFROM_ID_APPLOVIN_EXCHANGE = 871
            extraReportParameter.put("isSubPlat", 3);
            extraReportParameter.put("pPlatId", adPlatConfig.platId);

            canReportData = true;
        } else {
            canReportData = false;
            // Without virtual ids, bidding reports are disabled and no sub-platform parameters are
            // added.
            if (mVirIds == null) {
                canReportBidding = false;
                return;
            }
            // Bidding reports stay on only when the virtual config's bidding flag equals 1.
            if (mVirIds.bidding == 1) {
                canReportBidding = true;
            } else {
                canReportBidding = false;
            }
            //多线瀑布流，优先使用当前子平台的竞价信息
            extraReportParameter.put("platformId", mVirIds.platformId);
            extraReportParameter.put("adzPlat", mVirIds.adzPlat);
            extraReportParameter.put("adIdVals", mVirIds.virId);
            extraReportParameter.put("isSubPlat", 3);
            extraReportParameter.put("pPlatId", adPlatConfig.platId);
        }
    }

    /**
     * Bidding prices are saved for the child placement before showing. The show itself runs on the
     * UI thread and does nothing if the ad was dropped or is not ready.
     */
    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ReportManager.getInstance().saveBiddingPrice(childPlacementId,getAdPrice(),getLosePrice(),getLosePlat());
        ((Activity) ctx).runOnUiThread(new Runnable() {
            public void run() {
                if (rewardedAd == null) return;
                if (rewardedAd.isReady()) {
                    rewardedAd.showAd((Activity) ctx);
                }
            }
        });
    }

    private void setAutoRetry() {
        if (rewardedAd == null) {
            return;
        }
        MaxAdHelper.setVideoAutoRetry(adzConfig.reqOpzRule, adzConfig.customParams, rewardedAd, adPlatConfig, adzConfig.adzCode);
    }

    /**
     * Sends the bid or waterfall floor price to MAX only when customParams "SetMaxIdPrice" is "1".
     * "0" is passed to NumberFormatUtils.getString as the default.
     */
    public void backFloorPriceToMax(MaxRewardedAd rewardedAd) {
        String setPlatformIdPrice = adzConfig.customParams.get("SetMaxIdPrice");
        if (TextUtils.equals(NumberFormatUtils.getString(setPlatformIdPrice, "0"), "1")) {
            MaxAdHelper.setVideoBackFloorPriceToMax(rewardedAd, getBidOrWfFloorPrice());
        }
    }
}
