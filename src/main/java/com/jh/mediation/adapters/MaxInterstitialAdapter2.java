/*
 * Runs an AppLovin MAX interstitial for one ad slot. startRequestAd takes the first
 * comma-separated id from the platform config and waits for the shared SDK init callback. loadAd
 * then builds or reuses a MaxInterstitialAd, attaches the load/show, creative-id and revenue
 * listeners, sets retry and floor price, and starts the load. The load callback runs 200 ms later
 * on the main thread; it records the filling network, child placement, price and second-price
 * data, then signals success. Revenue callbacks report the price at once and send a fuller
 * purchase record 2 seconds later, reading the creative id stored by the review listener.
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

import java.util.HashMap;
import java.util.UUID;

import ads.callback.BiddingFullListener;
import ads.tracking.MaxFetcherHelper;

public class MaxInterstitialAdapter2 extends BaseInterstitialAdapter {

    public static final int ADPLAT_ID = 760;

    private MaxInterstitialAd interstitialAd;
    private String mPid;


    private String mediationUniqueId;
    private config.AdNetworkConfig mVirIds = null;

    private String childPlacementId;

    /**
     * Cleared at the start of each request and filled only by setWFPlatformId for the exchange
     * network, so keys from an earlier fill do not carry over; getExtraReportParameter hands out
     * this same map.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();

    /**
     * Reset to empty on each request and set only when the load callback corrects or rejects the
     * price, while loadNetWorkName takes any non-null filling network name.
     */
    private String adNetWorkName = "";

    private String loadNetWorkName = "";

    /**
     * Revenue of the loaded ad, reset to 0 by each loadAd; isErrorMetaPrice may raise it to the
     * floor, and getSDKPrice returns it.
     */
    private double ecpm = 0;

    @Override
    protected String getAdNetworkName() {
        return adNetWorkName;
    }


    /**
     * Has a side effect: the floor comes from the extra param if present, else adPlatConfig.price.
     * If ecpm is below it and the name matches the one network compared here, ecpm is overwritten
     * with the floor and true is returned. Example: ecpm 0.002, floor 0.005 gives ecpm 0.005 and
     * true; any other network keeps 0.002 and returns false.
     */
    private boolean isErrorMetaPrice(String adNetworkName) {
        double floorPrice = 0;
        if (getPlatExtraParam() == null) {
            floorPrice = adPlatConfig.price;
        } else {
            floorPrice = getPlatExtraParam().getMaxFloorPrice();
        }
        if (ecpm < floorPrice) {
            if ("Facebook".equalsIgnoreCase(adNetworkName)) {
                ecpm = floorPrice;
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public MaxInterstitialAdapter2(Context ctx, config.AdConfig4 adzConfig, config.AdPlatConfig adPlatConfig, BiddingFullListener biddingFullListener) {
        super(ctx, adzConfig, adPlatConfig, biddingFullListener);
    }


    @Override
    public boolean isCanReportWFUserValueGroup() {
        return false;
    }

    @Override
    public boolean startRequestAd() {
        //一般流程是 初始化 成功后，load ad；
        if (extraReportParameter.size() > 0) {
            // Drops the exchange keys left by a previous fill before this request can add new
            // ones.
            extraReportParameter.clear();
        }
        String adIdVals = adPlatConfig.adIdVals;
        // Only the first id is used; an empty adIdVals still splits to one empty element, which
        // the isEmpty check below rejects.
        String[] adsIdss = adIdVals.split(",");
        if (adsIdss.length < 1) {
            return false;
        }
        String pid = adsIdss[0];
        log("广告开始 pid : " + pid);
        if (TextUtils.isEmpty(pid)) {
            return false;
        }
        // ctx is cast to Activity, so it must be one; a finishing activity means no request and a
        // false result.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            setCreativeId("");
            if (!ApplovinInitManager.getInstance().InitAtRequest()) {
                return false;
            }
            adNetWorkName = "";
            ApplovinInitManager.getInstance().setMediationProvider("max");
            // True is returned as soon as init is requested; the load itself starts later in
            // onInitSucceed, which re-checks the activity because it may have finished while init
            // ran.
            ApplovinInitManager.getInstance().initSDK(ctx, "", new ApplovinBaseInitManager.SdkInitCallback() {
                @Override
                public void onInitSucceed(Object o) {
                    if (ctx != null && !((Activity) ctx).isFinishing()) {
                        log("onInitSucceed");
                        loadAd(pid);
                    }
                }

                @Override
                public void onInitFail(Object o) {
                }
            });

            return true;
        }


        return false;

    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");

        // Removing the listener stops late callbacks from the old ad reaching this adapter, and
        // the null forces loadAd to build a new instance.
        if (interstitialAd != null) {
            interstitialAd.setListener(null);
            interstitialAd = null;
        }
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
    public boolean isLoaded() {
        if (interstitialAd != null && interstitialAd.isReady()) {
            log(" isInterstitialReady true : ");
            return true;
        }
        return false;
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // Ends this request through the base class; load callbacks check isTimeOut and ignore
        // results that arrive after this.
        finish();
    }

    private void log(String msg) {
    }

    @Override
    protected config.AdNetworkConfig getAdNetworkConfig() {
        return mVirIds;
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        //NetworkName是对接applovin max的广告，获取applovin max 的平台相关信息
        return extraReportParameter;
    }

    @Override
    public HashMap<String, Object> getExtraCreativeInfo(int adPlatId) {
        HashMap<String, Object> extra = new HashMap<>();
        MaxFetcherHelper.getInstance().putExtraCreativeInfo(extra, mPid, adPlatId);
        // Returns null instead of an empty map when the helper added nothing.
        return extra.isEmpty() ? null : extra;
    }

    @Override
    public void startShowAd() {
        //一般流程是 直接调用展示广告

        log("startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        // Stores the bid and loss prices under the child placement from the last load before
        // showing; readiness is checked again on the UI thread because the ad can change state
        // before the runnable runs.
        ReportManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (interstitialAd != null && interstitialAd.isReady()) {
                    interstitialAd.showAd((Activity) ctx);
                }
            }
        });

    }

    /**
     * A floor from the extra param always wins; otherwise a floor is pushed only when customParams
     * SetMaxIdPrice is "1", and a missing key counts as "0", so nothing is set.
     */
    public void backFloorPriceToMax(MaxInterstitialAd interstitialAd) {
        if (getPlatExtraParam() != null) {  //从参数里面设置底价
            log(" 设置底价 " + getPlatExtraParam().getMaxFloorPrice());
            MaxAdHelper.setIntBackFloorPriceToMax(interstitialAd, getPlatExtraParam().getMaxFloorPrice());
        } else {
            boolean canSpecifyBidPrice = TextUtils.equals(NumberFormatUtils.objectToString(adzConfig.customParams.get("SetMaxIdPrice"), "0"), "1");
            if (canSpecifyBidPrice) {    //开启了动态底价
                MaxAdHelper.setIntBackFloorPriceToMax(interstitialAd, getBidOrWfFloorPrice());
            }
        }
    }

    @Override
    public Integer getMaxExchangePlatId() {
        return 805;
    }

    @Override
    public double getSDKPrice() {
        return ecpm;
    }


    private void loadAd(String pid) {
        // A new instance is made only on the first load or when the placement id changes, and only
        // new instances are registered with AdapterManager; otherwise the same ad object is
        // reloaded.
        if (interstitialAd == null || !pid.equals(mPid)) {
            interstitialAd = new MaxInterstitialAd(pid);
            AdapterManager.getInstance().addMaxAmazonInterstitial(ctx, adzConfig, interstitialAd);
        }
        mPid = pid;
        ecpm = 0;
        // Cleared so this load starts with no price and no timed-out success recorded.
        isTimeOutSuccess = false;

        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd maxAd) {
                log(" onAdLoaded");
                MaxFetcherHelper.getInstance().registerMaxAd(maxAd);
                final Handler handler = new Handler(Looper.getMainLooper());
                // Handling is deferred 200 ms, and results are dropped if a timeout or a finishing
                // activity happened in the meantime.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                            return;
                        }
                        String adNetworkName = "";
                        if (maxAd.getNetworkName() != null) {
                            adNetworkName = maxAd.getNetworkName();
                            loadNetWorkName = maxAd.getNetworkName();
                        }
                        log(" Inter Loaded name : " + adNetworkName + " pid " + maxAd.getNetworkPlacement());
                        // The child placement and the matching network config are derived from the
                        // filling network; mVirIds is what getAdNetworkConfig returns.
                        childPlacementId = BiddingReportUtils.getInstance().getMaxBiddingReportPid(adNetworkName, maxAd.getNetworkPlacement(), adzConfig, mPid, isBidding());
                        mVirIds = BiddingReportUtils.getInstance().getMaxVirIdsByUnitid(childPlacementId, mPid);
                        ecpm = maxAd.getRevenue();
                        // isErrorMetaPrice runs first, so a below-floor price from the compared
                        // network is raised before the zero test; in either case the fill value is
                        // reported and the network name kept.
                        if (isErrorMetaPrice(adNetworkName) || ecpm <= 0) {
                            reportFilledValueEvent(adNetworkName, childPlacementId, maxAd.getRevenue());
                            adNetWorkName = adNetworkName;
                        }
                        // Must run before the success notice so canReportData and the exchange
                        // keys are already set.
                        setWFPlatformId(adNetworkName);
                        notifyWFRequestAdSuccessWithTimeOut();

                        //成功加载回调 上报max出价对比，以及出价平台
                        MaxPriceBean maxPriceBean=MaxPriceUtils.getInstance().getMaxPriceBean(maxAd, adzConfig, isBidding(), getMaxPricePlatId(mVirIds), getMaxPriceAdzPlat(mVirIds), maxAd.getRevenue());
                        setMaxPriceSuccessPlat(maxPriceBean.getMaxPriceSuccessPlat());
                        setSecondPriceMax(maxPriceBean.getSecondBidPrice(), maxPriceBean.getSecondBidPriceBackUp(), maxPriceBean.getPriceAdzPlat());
                        reportMaxBidPriceRequestSuccess(maxPriceBean.getMaxPriceSuccessPlat(), childPlacementId, mPid);
                    }
                }, 200);
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                log(" onAdDisplayed ");
                MaxFetcherHelper.getInstance().registerMaxAd(maxAd);
                notifyShowAd();
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                log(" onAdHidden ");
                MaxFetcherHelper.getInstance().registerMaxAd(maxAd);
                notifyCloseAd();
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                log(" onAdClicked ");
                MaxFetcherHelper.getInstance().registerMaxAd(maxAd);
                notifyClickAd();
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                log(" onAdLoadFailed : " + error.getMessage());
                // Failures after a timeout or with a finishing activity are not reported, since
                // the request already ended.
                if (!isTimeOut) {
                    if (ctx != null && !((Activity) ctx).isFinishing()) {
                        reportRequestAd();
                        notifyRequestAdFail(error.getCode(), error.getMessage());
                    }
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError error) {
                MaxFetcherHelper.getInstance().registerMaxAd(maxAd);
                log(" onAdDisplayFailed :" + error.getMessage());
                // Flags the failure as the main platform's when the displaying network is the MAX
                // main network or its exchange.
                setShowFailMainPlat(MaxNetworkUtils.isMaxApplovin(maxAd.getNetworkName()) || MaxNetworkUtils.isMaxApplovinExchange(maxAd.getNetworkName()));
                notifyShowAdError(error.getCode(), error.getMessage());
            }
        });


        interstitialAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull final String s, @NonNull final MaxAd maxAd) {
                log("creativeId:" + s);
                // Stored for later reporting; reportPrice and reportMaxValue read this value when
                // they run.
                setCreativeId(s);
            }
        });

        interstitialAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(final MaxAd maxAd) {
                MaxFetcherHelper.getInstance().registerMaxAd(maxAd);
                log("onAdRevenuePaid " + maxAd);
                if (maxAd != null) {
                    double rev = maxAd.getRevenue();
                    log("onAdRevenuePaid  singleShowPrice：" + rev);
                    // The user value group price is saved only for waterfall (non-bidding) loads.
                    if (!isBidding()) {
                        saveUserValueGroupPrice(rev);
                    }
                    //获取点位的真实收益
                    AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, maxAd.getRevenue());
                    String adsource = maxAd.getNetworkName();
                    boolean isApplovinNet = MaxNetworkUtils.isMaxMainNetWorkName(adsource);
                    // Price reporting needs a positive revenue that passes the slot's price
                    // filter. Revenue is scaled by 1,000,000 before formatting, so 0.0025 gives
                    // 2500. The main network reports through reportAdvPrice, and others through
                    // ReportManager keyed by realPid.
                    boolean canReport = MaxPriceUtils.canReportPurchase(maxAd.getRevenue(), MaxPriceUtils.getAdzPlatByName(adsource), adzConfig.priceFilterMap);
                    String realPid = ReportPidHelper.getReportPid(maxAd, adzConfig, isBidding());
                    if (canReport) {
                        if (maxAd.getRevenue() > 0) {
                            String money = NumberFormatUtils.doubleToString(maxAd.getRevenue() * 1000000);
                            if (isApplovinNet) {
                                reportAdvPrice(money, 1);
                            } else {
                                // creativeId here is the stored field, not the local declared
                                // below.
                                ReportManager.getInstance().reportPrice(realPid, money, mPid, creativeId);
                            }
                            reportUnionAdvPrice(money);
                        }
                    }

                    PurchaseReporter.PurchaseData purchaseData = new PurchaseReporter.PurchaseData(maxAd.getRevenue(), adPlatConfig.platId, adzConfig.adzCode, adsource);
                    purchaseData.setPrecisionTypeStr(maxAd.getRevenuePrecision());
                    purchaseData.setJhAdzCode(SdkManager.getInstance().getCurrentShowAdsCode(adzConfig.adzCode));
                    // This local creative id from the ad only goes into the purchase record; the
                    // stored one is added later in reportMaxValue.
                    String creativeId = maxAd.getCreativeId();
                    if (creativeId != null) {
                        purchaseData.setCreativeId(creativeId);
                    }

                    reportMaxValue(purchaseData, isApplovinNet, realPid, canReport);
                }
            }
        });
        // Retry and floor are set on the ad before loadAd so they apply to this load; each load
        // gets a fresh unique id as a local parameter.
        setAutoRetry();
        backFloorPriceToMax(interstitialAd);
        mediationUniqueId = UUID.randomUUID().toString();
        interstitialAd.setLocalExtraParameter("mediation_unique_id", mediationUniqueId);
        interstitialAd.loadAd();
        setRotaRequestTime();
        reportUnionRequest();
    }


    /**
     * Waits 2 seconds so the creative id and second-price values set by other callbacks are
     * present, then reads them at run time and sends the purchase record. The main network uses
     * the stored creative id as the SDK creative id; others look it up by realPid.
     */
    private void reportMaxValue(final PurchaseReporter.PurchaseData purchaseData, final boolean isApplovinNet, final String realPid, final boolean canReport) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                purchaseData.setCreativeIdPrimary(creativeId);
                purchaseData.setRotaMessage(adzConfig.setId, adzConfig.flowGroupId, adzConfig.rotaId);
                purchaseData.setSecond_price_max(getMaxSecondPrice());
                purchaseData.setSecond_price_backup(getMaxSecondPriceBackUp());
                if (isApplovinNet) {  //applovin联盟父类接口对接子类的统计
                    purchaseData.setCreativeIdSdk(creativeId);
                } else {
                    String creativeid = ReportManager.getInstance().getCreativeId(realPid);
                    purchaseData.setCreativeIdSdk(creativeid);
                }
                purchaseData.setShowType(MaxAdHelper.getShowType(adzConfig.reqOpzRule, reLoadTime, isTimeOutSuccess));
                PurchaseReporter.getInstance().reportMaxAppPurchase(purchaseData, canReport);
            }
        }, 2_000);
    }

    private void setAutoRetry() {
        if (interstitialAd != null) {
            MaxAdHelper.setInterstitialAutoRetry(adzConfig.reqOpzRule, adzConfig.customParams, interstitialAd, adPlatConfig, adzConfig.adzCode);
        }
    }

    /**
     * The MAX main network and its exchange enable data reporting and report the request here; the
     * exchange also adds its platform id, a sub-platform flag of 3 and the parent platId. Any
     * other network disables reporting.
     */
    private void setWFPlatformId(String adNetworkName) {
        if (MaxNetworkUtils.isMaxApplovin(adNetworkName)) {
            canReportData = true;
            reportRequestAd();  //如果是applovin 需要自己上报分配
        } else if (MaxNetworkUtils.isMaxApplovinExchange(adNetworkName)) {
            canReportData = true;
            extraReportParameter.put("platformId", getMaxExchangePlatId());
            extraReportParameter.put("isSubPlat", 3);
            extraReportParameter.put("pPlatId", adPlatConfig.platId);
            reportRequestAd();
        } else {
            canReportData = false;
        }
    }
}
