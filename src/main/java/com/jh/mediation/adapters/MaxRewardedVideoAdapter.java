/*
 * Runs one rewarded-video slot through the MaxRewardedAd mediation SDK. startRequestAd checks the
 * configured placement id and the host Activity, then initializes the SDK. On success, loadAd
 * creates or reuses the ad object, attaches review, event and revenue listeners, and starts the
 * load. Display, reward, click and close events go straight to the base adapter's notify methods.
 * A successful load is handled 200 ms later on the main thread, where the winning child placement,
 * price and second-bid data are resolved. Revenue callbacks report prices at once and send a
 * purchase record two seconds later. Fields filled during a load (ecpm, mPid, mVirIds,
 * childPlacementId, creativeId) are read afterwards by the getters, startShowAd and the reports.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import ads.callback.BiddingVideoListener;
import ads.tracking.MaxFetcherHelper;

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

import java.util.HashMap;
import java.util.UUID;

/**
 * Keeps one ad object per placement id in rewardedAd and rebuilds it when the id changes or after
 * onFinishClearCache has dropped it.
 */
public class MaxRewardedVideoAdapter extends BaseAdapter {

    public static final int ADPLAT_ID = 760;

    private MaxRewardedAd rewardedAd;
    /**
     * Price returned by getSDKPrice. It is reset to 0 at each load, set from the loaded ad's
     * revenue, and may be raised to the floor by isErrorMetaPrice.
     */
    private double ecpm = 0;
    private String mPid;
    /**
     * Config matched to the child placement that filled the last load. It stays null until a load
     * succeeds and is returned by getAdNetworkConfig.
     */
    private config.AdNetworkConfig mVirIds = null;
    private String mediationUniqueId;
    /**
     * Extra request-report fields. They are cleared at every request and filled only in the
     * exchange branch of setWFPlatformId.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();
    private String childPlacementId;
    /**
     * Set only when the load price was corrected or not positive, and cleared at each request;
     * loadNetWorkName is set on every successful load with a non-null network name.
     */
    private String adNetWorkName = "";
    private String loadNetWorkName = "";

    public MaxRewardedVideoAdapter(Context ctx, config.AdPlatConfig2 adConfig, config.AdPlatConfig platConfig, BiddingVideoListener listener) {
        super(ctx, adConfig, platConfig, listener);
    }

    private void log(String msg) {}

    @Override
    public boolean startRequestAd() {
        setNeedOnHiddenReLoad(true);
        if(extraReportParameter.size()>0){
            extraReportParameter.clear();
        }
        //获取相应配置广告id的键值对，这里为了通用，进行切割数组
        String ids = adPlatConfig.adIdVals;
        //将id名按","切割
        String[] idNames = ids.split(",");
        //判断id数量
        if (idNames.length < 1) {
            return false;
        }
        // Only the first id is used, so for "a,b" pid is "a". A value made only of commas splits
        // to an empty array and fails the length check above; an empty value yields one empty id
        // and fails the check below.
        String pid = idNames[0];
        log("广告开始 pid : " + pid);
        if (TextUtils.isEmpty(pid)) {
            return false;
        }

        // ctx is cast to Activity here and in every callback, so the adapter needs an Activity
        // context. A finishing Activity ends the request with false.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // Clears the previous load's creative id and network name so this request's reports don't
        // carry stale values.
        setCreativeId("");
        adNetWorkName = "";

        if (!ApplovinInitManager.getInstance().InitAtRequest()) {
            return false;
        }

        ApplovinInitManager.getInstance().setMediationProvider("max");
        // The true returned below only means init was started; the load itself runs in
        // onInitSucceed.
        ApplovinInitManager.getInstance().initSDK(ctx, "", new ApplovinBaseInitManager.SdkInitCallback() {

            @Override
            public void onInitSucceed(Object o) {
                // Checked again because the Activity may have finished while the SDK was
                // initializing.
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                log("onInitSucceed");
                loadAd(pid);
            }

            @Override
            public void onInitFail(Object errorMsg) {

            }
        });
        return true;
    }

    private void loadAd(String pid) {


        // 考虑adapter 可能会被反复调用，建议将 ad 缓存复用
        if (rewardedAd == null || !pid.equals(mPid)) {
            rewardedAd = MaxRewardedAd.getInstance(pid);

            AdapterManager.getInstance().addMaxAmazonVideo(ctx, adzConfig, rewardedAd);
        }
        // mPid is updated after the comparison above so the next load can detect a change. The
        // price and time-out success flag restart for this load.
        mPid = pid;
        ecpm = 0;
        isTimeOutSuccess = false;
        // The listeners are set again on every load, replacing those of an earlier load on a
        // reused instance.
        rewardedAd.setAdReviewListener(new MaxAdReviewListener() {

            @Override
            public void onCreativeIdGenerated(@NonNull String str, @NonNull MaxAd maxAd) {
                log("creativeId:" + str);
                // Stored for reportPrice and for reportMaxValue, which reads it two seconds after
                // revenue is paid.
                setCreativeId(str);
            }
        });
        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                log(" onAdDisplayed");
                MaxFetcherHelper.getInstance().registerMaxAd(maxAd);
                notifyVideoStarted();
            }

            @Override
            public void onUserRewarded(MaxAd maxAd, MaxReward reward) {
                log(" onUserRewarded");
                // Completion is notified before the reward, in this order, for every reward
                // callback.
                notifyVideoCompleted();
                notifyVideoRewarded("");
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

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                MaxFetcherHelper.getInstance().registerMaxAd(ad);
                log("  onAdDisplayFailed : ");
                // The show failure is marked as main-platform when the network is the main network
                // or the exchange network.
                setShowFailMainPlat(MaxNetworkUtils.isMaxApplovin(ad.getNetworkName())
                        || MaxNetworkUtils.isMaxApplovinExchange(ad.getNetworkName()));
                notifyShowAdError(error.getCode(), error.getMessage());
            }

            @Override
            public void onAdLoaded(final MaxAd maxAd) {
                log(" onAdLoaded");
                MaxFetcherHelper.getInstance().registerMaxAd(maxAd);
                // The success is handled 200 ms later on the main looper, and isTimeOut is read
                // when the runnable runs. A time-out inside that delay therefore drops the
                // success.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                            return;
                        }
                        String name = "";
                        if (maxAd.getNetworkName() != null) {
                            name = maxAd.getNetworkName();
                            loadNetWorkName = maxAd.getNetworkName();
                        }
                        log(" Video Loaded name : " + name + " pid " + maxAd.getNetworkPlacement());
                        // The child placement is resolved from the network name and placement, and
                        // mVirIds is looked up from it. Both feed the price plat ids used below.
                        childPlacementId = BiddingReportUtils.getInstance().getMaxBiddingReportPid(name,
                                maxAd.getNetworkPlacement(), adzConfig, mPid, isBidding());
                        mVirIds = BiddingReportUtils.getInstance().getMaxVirIdsByUnitid(
                                childPlacementId, mPid);
                        log(" Video Loaded name : " + name + " pid " + maxAd.getNetworkPlacement() + " mVirIds " + mVirIds);

                        ecpm = maxAd.getRevenue();
                        // isErrorMetaPrice runs first and may raise ecpm, so ecpm <= 0 sees the
                        // raised value. For example, revenue 0.001 against a floor of 0.005 on the
                        // matched network makes ecpm 0.005, while the filled-value event still
                        // gets the raw 0.001.
                        if (isErrorMetaPrice(name) || ecpm <= 0) {
                            reportFilledValueEvent(name, childPlacementId, maxAd.getRevenue());
                            adNetWorkName = name;
                        }
                        // Called before the success notify so canReportData and the extra
                        // parameters are in place when the success is reported.
                        setWFPlatformId(name);
                        notifyWFRequestAdSuccessWithTimeOut();
                        MaxPriceBean maxPriceBean = MaxPriceUtils.getInstance().getMaxPriceBean(maxAd, adzConfig, isBidding(),
                                getMaxPricePlatId(mVirIds), getMaxPriceAdzPlat(mVirIds), maxAd.getRevenue());
                        setMaxPriceSuccessPlat(maxPriceBean.getMaxPriceSuccessPlat());
                        // The second-bid prices stored here are read back by reportMaxValue
                        // through getMaxSecondPrice and getMaxSecondPriceBackUp.
                        setSecondPriceMax(maxPriceBean.getSecondBidPrice(), maxPriceBean.getSecondBidPriceBackUp(), maxPriceBean.getPriceAdzPlat());
                        reportMaxBidPriceRequestSuccess(maxPriceBean.getMaxPriceSuccessPlat(), childPlacementId, mPid);
                    }
                }, 200);


            }

            @Override
            public void onAdLoadFailed(String pid, MaxError error) {
                log("onAdLoadFailed: " + error.getMessage());
                // Failures arriving after a time-out or a finishing Activity are ignored.
                // Otherwise the request is reported before the failure is notified.
                if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                reportRequestAd();
                notifyRequestAdFail(error.getCode(), error.getMessage());

            }
        });
        rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd maxAd) {
                MaxFetcherHelper.getInstance().registerMaxAd(maxAd);
                log("onAdRevenuePaid ad " + maxAd);
                if (maxAd != null) {
                    double singleShowPrice = maxAd.getRevenue();
                    log("onAdRevenuePaid  singleShowPrice：" + singleShowPrice);
                    // The user value group price is saved only for non-bidding slots; the ecpm
                    // callback below runs either way.
                    if(!isBidding()){
                        saveUserValueGroupPrice(singleShowPrice);
                    }
                    AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, maxAd.getRevenue());
                    String name = maxAd.getNetworkName();
                    boolean isMainMax = MaxNetworkUtils.isMaxMainNetWorkName(name);
                    // Decided from the revenue, the plat found by network name and the slot's
                    // price filter map. The same result is passed to reportMaxValue as its isLoad
                    // flag.
                    boolean reportPurchaseResult = MaxPriceUtils.canReportPurchase(maxAd.getRevenue(),
                            MaxPriceUtils.getAdzPlatByName(name), adzConfig.priceFilterMap);
                    String reportPurchasePid = ReportPidHelper.getReportPid(maxAd,adzConfig,isBidding());
                    if (reportPurchaseResult && maxAd.getRevenue() > 0) {
                        // Revenue is scaled by one million before formatting, so 0.0025 becomes
                        // 2500.
                        String price = NumberFormatUtils.formatDouble(maxAd.getRevenue() * 1000000);
                        // The main network reports through reportAdvPrice. Other networks report
                        // through ReportManager with the child pid and the creative id stored by
                        // the review listener.
                        if (isMainMax) {
                            reportAdvPrice(price, 1);
                        } else {
                            ReportManager.getInstance().reportPrice(reportPurchasePid, price, mPid, creativeId);
                        }
                        reportUnionAdvPrice(price);
                    }

                    PurchaseReporter.PurchaseData pData = new PurchaseReporter.PurchaseData(maxAd.getRevenue(), adPlatConfig.platId, adzConfig.adzCode, name);
                    pData.setPrecisionTypeStr(maxAd.getRevenuePrecision());
                    pData.setJhAdzCode(SdkManager.getInstance().getCurrentShowAdsCode(adzConfig.adzCode));
                    // This local shadows the field, so it sets the record's creative id from the
                    // ad itself, while reportMaxValue later uses the field as the primary id.
                    String creativeId = maxAd.getCreativeId();
                    if (creativeId != null) {
                        pData.setCreativeId(creativeId);
                    }
                    reportMaxValue(pData, isMainMax, reportPurchasePid, reportPurchaseResult);
                }

            }
        });


        // Auto retry and the floor price are applied before loadAd so they take effect for this
        // load.
        setAutoRetry();
        backFloorPriceToMax(rewardedAd);

        // A new id is generated for each load and attached to the ad as a local extra parameter.
        mediationUniqueId = UUID.randomUUID().toString();
        rewardedAd.setLocalExtraParameter("mediation_unique_id", mediationUniqueId);

        rewardedAd.loadAd();

        // The request time and union request report are recorded after loadAd is issued.
        setRotaRequestTime();
        reportUnionRequest();
    }

    /**
     * Finishes and sends the purchase record 2000 ms later on the main looper. creativeId, the
     * second prices, reLoadTime and isTimeOutSuccess are read when the runnable runs, not when
     * revenue was paid.
     */
    private void reportMaxValue(PurchaseReporter.PurchaseData pData, boolean isMainMax, String reportPid, boolean isLoad) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pData.setCreativeIdPrimary(creativeId);
                pData.setRotaMessage(adzConfig.setId, adzConfig.flowGroupId, adzConfig.rotaId);
                pData.setSecond_price_max(getMaxSecondPrice());
                pData.setSecond_price_backup(getMaxSecondPriceBackUp());
                if (isMainMax) {
                    pData.setCreativeIdSdk(creativeId);
                } else {
                    // For a non-main network the SDK creative id is looked up in ReportManager by
                    // the child report pid.
                    String sdkCreativeId = ReportManager.getInstance().getCreativeId(reportPid);
                    pData.setCreativeIdSdk(sdkCreativeId);
                }
                pData.setShowType(MaxAdHelper.getShowType(adzConfig.reqOpzRule,reLoadTime,isTimeOutSuccess));
                PurchaseReporter.getInstance().reportMaxAppPurchase(pData, isLoad);
            }
        }, 2000);
    }

    private void setAutoRetry() {
        // Does nothing when no ad object exists.
        if (rewardedAd != null) {
            MaxAdHelper.setVideoAutoRetry(adzConfig.reqOpzRule, adzConfig.customParams, rewardedAd, adPlatConfig, adzConfig.adzCode);
        }
    }

    /**
     * Chooses what request data is reported from the winning network. Main and exchange networks
     * enable reporting and report the request now; the exchange branch also reports under the
     * exchange plat id as a sub-plat. Any other network disables reporting.
     */
    private void setWFPlatformId(String name) {
        if (MaxNetworkUtils.isMaxApplovin(name)) {
            canReportData = true;
            reportRequestAd();
        } else if (MaxNetworkUtils.isMaxApplovinExchange(name)) {
            canReportData = true;
            extraReportParameter.put("platformId", getMaxExchangePlatId());
            extraReportParameter.put("isSubPlat", 3);
            extraReportParameter.put("pPlatId", adPlatConfig.platId);
            reportRequestAd();
        } else {
            canReportData = false;
        }
    }

    @Override
    public Integer getMaxExchangePlatId() {
        return 805;
    }

    @Override
    protected config.AdNetworkConfig getAdNetworkConfig() {
        return mVirIds;
    }

    @Override
    protected int getMediationType() {
        return 3;
    }

    @Override
    protected String getAdNetworkName() {
        return adNetWorkName;
    }
    @Override
    public String getLoadNetWorkName() {
        return loadNetWorkName;
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // Removing the listener keeps later SDK callbacks from reaching this adapter. Nulling the
        // field makes the next loadAd fetch a fresh instance.
        if (rewardedAd != null) {
            rewardedAd.setListener(null);
            rewardedAd = null;
        }
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        // The bidding price is saved before the ready check, so it is saved even when nothing is
        // shown.
        ReportManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked on the UI thread at show time. If the ad is not ready,
                // nothing is shown and no error is notified.
                if (rewardedAd != null && rewardedAd.isReady()) {
                    rewardedAd.showAd((Activity) ctx);
                }
            }
        });

    }

    @Override
    public double getSDKPrice() {
        return ecpm;
    }

    @Override
    public boolean isLoaded() {
        if (rewardedAd != null && rewardedAd.isReady()) {
            log(" isLoad true : ");
            return true;
        }
        return false;
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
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
    public boolean isCacheRequest() {
        return false;
    }
    @Override
    public HashMap<String, Object> getExtraCreativeInfo(int reLoadTime) {
        // Returns null rather than an empty map when the helper added nothing.
        HashMap<String, Object> map = new HashMap<>();
        MaxFetcherHelper.getInstance().putExtraCreativeInfo(map, mPid, reLoadTime);
        return map.isEmpty() ? null : map;
    }
    /**
     * The floor comes from the plat extra param when present, otherwise from adPlatConfig.price.
     * Only for the network named below (compared ignoring case) and an ecpm under the floor is
     * ecpm raised to the floor and true returned.
     */
    private boolean isErrorMetaPrice(String network) {
        double setMaxIfPrice;
        if (getPlatExtraParam() == null) {
            setMaxIfPrice = adPlatConfig.price;
        } else {
            setMaxIfPrice = getPlatExtraParam().getMaxFloorPrice();
        }

        if (ecpm < setMaxIfPrice && "Facebook".equalsIgnoreCase(network)) {
            ecpm = setMaxIfPrice;
            return true;
        }
        return false;
    }

    /**
     * The plat extra param's floor takes priority. Without it, the bid or waterfall floor is
     * applied only when enabled by the custom params.
     */
    public void backFloorPriceToMax(MaxRewardedAd rewardedAd) {
        if (getPlatExtraParam() != null) {
            log(" 设置底价 " + getPlatExtraParam().getMaxFloorPrice());
            MaxAdHelper.setVideoBackFloorPriceToMax(rewardedAd, getPlatExtraParam().getMaxFloorPrice());
        } else {
            // The custom param is read with "0" as its fallback, and only the value "1" enables
            // the floor.
            String set = NumberFormatUtils.getString(adzConfig.customParams.get("SetMaxIdPrice"), "0");
            if (TextUtils.equals(set, "1")) {
                MaxAdHelper.setVideoBackFloorPriceToMax(rewardedAd, getBidOrWfFloorPrice());
            }
        }
    }
}
