/*
 * Adapts a LevelPlay interstitial to the bidding adapter base: startRequestAd parses the app key
 * and unit id, waits for IronSourceManager to initialise, then loadIronAds builds a fresh ad whose
 * callbacks go to levelPlayListener. Load callbacks record the winning network, child placement,
 * creative id and ecpm, which getSDKPrice later returns for bidding. startShowAd registers a
 * one-shot impression listener that sends revenue to the price and purchase reports, then shows
 * the ad on the UI thread. The fields ecpm, adNetWorkName, childPlacementId and mVirIds are shared
 * state, overwritten by each load and by each callback that calls parseAdInfo.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.renralin.core.AdsManager;
import com.common.common.utils.NumberFormatUtils;
import com.jh.report.ReportManager;
import com.jh.utils.BiddingReportUtils;
import com.jh.utils.LogUtil;
import com.jh.utils.MaxNetworkUtils;
import com.jh.utils.PurchaseReporter;
import com.jh.utils.PurchaseReporter.PurchaseData;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.impression.LevelPlayImpressionData;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAdListener;

import config.AdNetworkConfig;
import config.AdConfig4;
import config.AdPlatConfig;
import ads.callback.BiddingFullListener;

import java.util.UUID;

/**
 * 聚合平台levelPlay插屏广告
 */
public class LevelPlayInterstitialAdapter extends BaseInterstitialAdapter {
    public final static int ADPLAT_ID = 734;
    private LevelPlayInterstitialAd mInterstitialAd;
    private String unitId;
    private String mediationUniqueId;
    private String childPlacementId;
    private static final String META_NETWORK = "facebook";
    /**
     * Virtual id config resolved in parseAdInfo from the child placement; stays null until the
     * first ad info arrives.
     */
    private AdNetworkConfig mVirIds = null;
    private String adNetWorkName = "";
    /**
     * Revenue of the loaded ad, raised to the configured floor by isErrorMetaPrice; reset to 0 at
     * each load.
     */
    private double ecpm = 0;
    /**
     * Ensures only the first impression callback after a show is reported; cleared in startShowAd.
     */
    private boolean isReportPrice = false;
    private String loadNetWorkName = "";

    @Override
    public String getLoadNetWorkName() {
        return loadNetWorkName;
    }

    public LevelPlayInterstitialAdapter(Context context, AdConfig4 aConfigBeanDB, AdPlatConfig platf,
                                        BiddingFullListener fullListener) {
        super(context, aConfigBeanDB, platf, fullListener);
    }

    @Override
    public boolean canShowOrCacheLoad() {
        return false;
    }

    @Override
    protected int getMediationType() {
        return 5;
    }

    /**
     * Returns true and raises ecpm to the configured price when the loaded network matches
     * META_NETWORK case-insensitively and its revenue is below that price; for example revenue
     * 0.002 with price 0.005 sets ecpm to 0.005, while revenue 0.006 leaves it and returns false.
     */
    private boolean isErrorMetaPrice(String adNetWorkName) {
        if (ecpm < adPlatConfig.price && META_NETWORK.equalsIgnoreCase(adNetWorkName)) {
            ecpm = adPlatConfig.price;
            return true;
        }
        return false;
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
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        // adIdVals is expected as "appKey,unitId"; fewer than two comma-separated fields fails the
        // request at once, and extra fields are ignored.
        String[] params = adPlatConfig.adIdVals.split(",");
        String appKey = "";
        if (params.length >= 2){
            appKey = params[0];
            unitId = params[1];
        }else {
            return false;
        }
        log("appkey : " + appKey);
        log("unitId : " + unitId);

        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(unitId)) {
            return false;
        }
        // ctx is cast to Activity here and in every callback, so the adapter assumes it was built
        // with an Activity context.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            if(IronSourceManager.getInstance().isDemandMode()){
                return false;
            }
            // Returning true below only means the request started; the load itself begins in
            // onInitSuccess.
            IronSourceManager.getInstance().initIronsourceJhSDK(ctx, appKey, new IronSourceManager.LevelPlayInitListener() {
                @Override
                public void onInitSuccess() {
                    // Init may finish after the Activity closed or the request timed out, in which
                    // case the load is skipped and nothing is reported.
                    boolean isContextError = ctx == null || ((Activity) ctx).isFinishing() ? true : false;
                    if (isContextError || isTimeOut) {
                        return;
                    }
                    loadIronAds();
                }
            });
            return true;
        }
        return false;
    }

    private void loadIronAds() {
        // Clears the previous load's price and network name so a failed or non-matching load
        // cannot report stale values.
        ecpm = 0;
        adNetWorkName = "";
        LevelPlayInterstitialAd.Config.Builder builder = new LevelPlayInterstitialAd.Config.Builder();
        if (adPlatConfig.price > 0){
            // The floor is sent as price times 1000, so a configured price of 0.005 becomes a bid
            // floor of 5; prices of 0 or below set no floor.
            builder.setBidFloor(adPlatConfig.price * 1000);
        }
        LevelPlayInterstitialAd.Config config = builder.build();
        // A new ad object is created per load, and the listener must be attached before loadAd so
        // no callback is missed.
        mInterstitialAd = new LevelPlayInterstitialAd(unitId, config);
        mInterstitialAd.setListener(levelPlayListener);
        setRotaRequestTime();
        reportUnionRequest();
        // Clears the creative id stored for this unit so the impression report cannot pick up one
        // from an earlier ad.
        ReportManager.getInstance().cleanCreativeId(unitId);
        mInterstitialAd.loadAd();
        mediationUniqueId = UUID.randomUUID().toString();
    }

    LevelPlayInterstitialAdListener levelPlayListener = new LevelPlayInterstitialAdListener() {
        @Override
        public void onAdDisplayFailed(LevelPlayAdError levelPlayAdError, LevelPlayAdInfo levelPlayAdInfo) {
            log("onAdDisplayFailed");
            parseAdInfo(levelPlayAdInfo);
            // The main-network flag is derived from the failing ad's network before the error is
            // passed on.
            setShowFailMainPlat(MaxNetworkUtils.isLevelPlayMainNetworkName(levelPlayAdInfo.getAdNetwork()));
            notifyShowAdError(levelPlayAdError.getErrorCode(), levelPlayAdError.getErrorMessage());
        }

        @Override
        public void onAdInfoChanged(LevelPlayAdInfo levelPlayAdInfo) {
            log("onAdInfoChanged");
            parseAdInfo(levelPlayAdInfo);
        }

        @Override
        public void onAdLoadFailed(LevelPlayAdError levelPlayAdError) {
            log(" onAdLoadFailed " + levelPlayAdError.toString());
            // Late results after a timeout or a closed Activity are dropped without reporting.
            if (isTimeOut) {
                return;
            }
            boolean isContextError = ctx == null || ((Activity) ctx).isFinishing() ? true : false;
            if (isContextError) {
                return;
            }
            reportRequestAd();
            notifyRequestAdFail(levelPlayAdError.getErrorCode(), levelPlayAdError.getErrorMessage());
        }

        @Override
        public void onAdLoaded(LevelPlayAdInfo levelPlayAdInfo) {
            log(" onAdLoaded ");
            if (isTimeOut) {
                return;
            }
            boolean isContextError = ctx == null || ((Activity) ctx).isFinishing() ? true : false;
            if (isContextError) {
                return;
            }
            loadNetWorkName = levelPlayAdInfo.getAdNetwork();
            // Order matters: parseAdInfo must set childPlacementId before reportFilledValueEvent
            // reads it, and ecpm must hold the raw revenue before isErrorMetaPrice compares it to
            // the floor.
            parseAdInfo(levelPlayAdInfo);
            ecpm = levelPlayAdInfo.getRevenue();
            if (isErrorMetaPrice(levelPlayAdInfo.getAdNetwork())) {
                log("isErrorMetaPrice ecpm " + ecpm);
                reportFilledValueEvent(levelPlayAdInfo.getAdNetwork(), childPlacementId, levelPlayAdInfo.getRevenue());
                // adNetWorkName is only set when the floor correction applied, so getAdNetworkName
                // stays empty for other loads.
                adNetWorkName = levelPlayAdInfo.getAdNetwork();
            }
            setCreativeId(levelPlayAdInfo.getCreativeId());
            setWFPlatformId(levelPlayAdInfo.getAdNetwork());
            notifyWFRequestAdSuccessWithTimeOut();
        }

        @Override
        public void onAdClicked(LevelPlayAdInfo levelPlayAdInfo) {
            log("onAdClicked");
            notifyClickAd();
        }

        @Override
        public void onAdDisplayed(LevelPlayAdInfo levelPlayAdInfo) {
            log("onAdDisplayed");
            parseAdInfo(levelPlayAdInfo);
            notifyShowAd();
        }

        @Override
        public void onAdClosed(LevelPlayAdInfo levelPlayAdInfo) {
            log("onAdClosed");
            notifyCloseAd();
        }
    };

    @Override
    public void startShowAd() {
        log(" startShowAd");
        // Nothing is shown when the Activity is gone; in that case the impression listener is not
        // registered either.
        boolean isShowError = ctx == null || ((Activity) ctx).isFinishing() ? true : false;
        if (isShowError) {
            return;
        }
        ReportManager.getInstance()
                .saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());
        // Reset before registering the listener so this show gets exactly one price report.
        isReportPrice = false;
        IronSourceManager.getInstance().registerImpressionDataListener(unitId, new IronSourceManager.ImpressionDataListener() {
            @Override
            public void onImpressionSuccess(LevelPlayImpressionData data) {
                if (isReportPrice){
                    return;
                }
                isReportPrice = true;
                log("onImpressionSuccess " + data.toString());
                // ecpmCallBack receives the raw revenue, while the reports below use revenue
                // multiplied by one million.
                AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, data.getRevenue());
                String adNetworkName = data.getAdNetwork();
                boolean isMainNetwork = MaxNetworkUtils.isLevelPlayMainNetworkName(adNetworkName);
                if (data.getRevenue() > 0){
                    // For example revenue 0.0025 becomes 2500 before formatting; zero or negative
                    // revenue skips all three price reports but still sends the purchase data.
                    String ecpm = NumberFormatUtils.format(data.getRevenue() * 1000000);
                    // Main-network revenue goes to the adv price report. Other networks go through
                    // ReportManager keyed by child placement.
                    if (isMainNetwork) {
                        reportAdvPrice(ecpm, 1);
                    }else {
                        ReportManager.getInstance().reportPrice(childPlacementId, ecpm, unitId);
                    }
                    reportUnionAdvPrice(ecpm);
                }
                // 上报Ad Value
                PurchaseData pData = new PurchaseData(data.getRevenue(), adPlatConfig.platId,
                        adzConfig.adzCode, adNetworkName);
                pData.setPrecisionTypeStr(data.getPrecision());
                pData.setRotaMessage(adzConfig.setId, adzConfig.flowGroupId, adzConfig.rotaId);
                pData.setSecond_price_max(getMaxSecondPrice());
                pData.setSecond_price_backup(getMaxSecondPriceBackUp());
                // Main-network creatives use the id set at load time. Other networks use the id
                // ReportManager stored for this unit.
                if (isMainNetwork) {
                    pData.setCreativeIdSdk(creativeId);
                } else {
                    pData.setCreativeIdSdk(ReportManager.getInstance().getCreativeId(unitId));
                }
                PurchaseReporter.getInstance().reportIrsAppPurchase(pData);
            }
        });

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mInterstitialAd.isAdReady()) {
                    log("IronSource showInterstitial ");
                    mInterstitialAd.showAd((Activity) ctx);
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        log("interstitialAd isReady ");
        // Null-safe, so it returns false before any load and after onFinishClearCache.
        return mInterstitialAd != null && mInterstitialAd.isAdReady();
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (mInterstitialAd != null) {
            mInterstitialAd = null;
        }
    }

    /**
     * Called from load, display, display-failure and info-change callbacks, so the child
     * placement, virtual ids and canReportData always follow the latest ad info.
     */
    private void parseAdInfo(LevelPlayAdInfo ad) {
        log("notifyIronAdLoad adInfo: " + ad.toString());
        log("onInterAdLoaded network " + ad.getAdNetwork() + " adUnit " + ad.getAdFormat() +
                " instanceName " + ad.getInstanceName() + " instanceId " + ad.getInstanceId()
                + " Revenue " + ad.getRevenue());
        childPlacementId = BiddingReportUtils.getInstance().getIrsBiddingReportPid(ad.getAdNetwork(),
                ad.getInstanceId(), adzConfig, unitId, false);
        mVirIds = BiddingReportUtils.getInstance().getIrsVirIdsByUnitid(childPlacementId, unitId);
        if (MaxNetworkUtils.isLevelPlayMainNetworkName(ad.getAdNetwork())) {
            canReportData = true;
        } else {
            canReportData = false;
        }
    }

    /**
     * Only main-network loads report the request here; other networks leave canReportData false.
     */
    private void setWFPlatformId(String adNewWorkName) {
        if (MaxNetworkUtils.isLevelPlayMainNetworkName(adNewWorkName)) {
            canReportData = true;
            reportRequestAd();
        } else {
            canReportData = false;
        }
    }

    private void log(String msg) {
        String tag = adPlatConfig.platId + "------Levelplay Inter ";
        LogUtil.LogDByDebug(tag + msg);
    }

    @Override
    public double getSDKPrice() {
        // Negative revenue is returned as 0.
        double price = ecpm;
        if (price > 0) {
            return price;
        }
        return 0;
    }
}
