/*
 * Adapts a LevelPlay rewarded video unit to the BaseAdapter load and show flow. startRequestAd
 * reads an app key and unit id from the config and initializes the SDK through IronSourceManager.
 * When init succeeds, loadIronAds builds and loads a rewarded ad with an optional bid floor. The
 * listener records network, revenue and placement data from each ad info, raises a Meta price to
 * the configured price where needed, and reports load success or failure to the base class.
 * startShowAd registers an impression listener that reports revenue and purchase data once per
 * show, then shows the ad on the UI thread, reading the ecpm, childPlacementId and creative id
 * left by the load.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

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
import com.unity3d.mediation.rewarded.LevelPlayReward;
import com.unity3d.mediation.rewarded.LevelPlayRewardedAd;
import com.unity3d.mediation.rewarded.LevelPlayRewardedAdListener;

import java.util.UUID;

import config.AdNetworkConfig;
import config.AdPlatConfig;
import config.AdPlatConfig2;
import ads.callback.BiddingVideoListener;

public class LevelPlayRewardAdapter extends BaseAdapter{
    public static final int ADPLAT_ID = 734;
    private String unitId;
    private LevelPlayRewardedAd mRewardedAd;
    private AdNetworkConfig mVirIds = null;
    private String adNetWorkName = "";
    /**
     * Revenue from the last onAdLoaded, reset to 0 at the start of each load and possibly raised
     * by isErrorMetaPrice.
     */
    private double ecpm = 0;
    /**
     * Set by the first impression callback after startShowAd so later callbacks for the same show
     * report nothing; startShowAd resets it.
     */
    private boolean isReportPrice = false;
    /**
     * Derived in parseAdInfo from the network and instance id, then used as the key for price,
     * creative and virtual id lookups.
     */
    private String childPlacementId;
    private static final String META_NETWORK = "facebook";
    private String loadNetWorkName = "";
    private String mediationUniqueId;

    public LevelPlayRewardAdapter(Context context, AdPlatConfig2 configConfig2, AdPlatConfig platConfig,
                               BiddingVideoListener listener) {
        super(context, configConfig2, platConfig,listener);
    }

    @Override
    public boolean canShowOrCacheLoad() {
        return false;
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public boolean isLoaded() {
        log("mRewardedAd isReady ");
        // False before any load and after onFinishClearCache drops the ad object, even if the SDK
        // still holds a ready ad.
        return mRewardedAd != null && mRewardedAd.isAdReady();
    }

    @Override
    protected int getMediationType() {
        return 5;
    }

    @Override
    public String getLoadNetWorkName() {
        return loadNetWorkName;
    }

    @Override
    public double getSDKPrice(){
        // A zero or negative revenue is reported as 0.
        return ecpm > 0 ? ecpm : 0;
    }

    @Override
    protected AdNetworkConfig getAdNetworkConfig() {
        return mVirIds;
    }

    @Override
    protected String getAdNetworkName() {
        return adNetWorkName;
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (mRewardedAd != null) {
            mRewardedAd = null;
        }
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        // adIdVals is comma separated: part 0 is the app key and part 1 the unit id, so "k,u"
        // gives appkey "k" and unitId "u"; fewer than two parts ends the request.
        String[] adIdArr = adPlatConfig.adIdVals.split(",");
        if (adIdArr.length < 2) {
            return false;
        }
        String appkey = adIdArr[0];
        unitId = adIdArr[1];

        log("appkey : " + appkey);
        log("unitId : " + unitId);

        // ctx is cast to Activity, and a finishing Activity ends the request before any SDK work.
        if (TextUtils.isEmpty(appkey) || TextUtils.isEmpty(unitId)||ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // In demand mode this adapter never starts a load.
        if(IronSourceManager.getInstance().isDemandMode()){
            return false;
        }

        // Returning true only means init was started; the load itself begins later in
        // onInitSuccess.
        IronSourceManager.getInstance().initIronsourceJhSDK(ctx, appkey, new IronSourceManager.LevelPlayInitListener() {
            @Override
            public void onInitSuccess() {
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                // If the base timeout already fired while init was running, no load is started, so
                // no late result reaches the base class.
                if (isTimeOut) {
                    return;
                }
                loadIronAds();
            }
        });
        return true;
    }

    private void loadIronAds() {
        // Clears price and network from any earlier load so they cannot leak into this one.
        ecpm = 0;
        adNetWorkName = "";
        LevelPlayRewardedAd.Config.Builder builder = new LevelPlayRewardedAd.Config.Builder();
        double bidFloor = 0;
        if (adPlatConfig.price > 0) {
            // The configured price is scaled by 1000 for the floor, e.g. price 0.002 gives floor
            // 2.0; a price of 0 or less sets no floor.
            bidFloor = adPlatConfig.price * 1000;
        }
        if (bidFloor > 0) {
            builder.setBidFloor(bidFloor);
        }
        LevelPlayRewardedAd.Config config = builder.build();
        mRewardedAd = new LevelPlayRewardedAd(unitId,config);
        mRewardedAd.setListener(rewardedAdListener);
        setRotaRequestTime();
        reportUnionRequest();
        // Clears the stored creative id for this unit before loading, so a later non-main
        // impression cannot read one left by an earlier ad.
        ReportManager.getInstance().cleanCreativeId(unitId);
        mRewardedAd.loadAd();
        mediationUniqueId = UUID.randomUUID().toString();
    }

    private boolean isErrorMetaPrice(String networkName){
        // For network "facebook" (any case) with revenue below the configured price, ecpm is
        // raised to that price, e.g. revenue 0.5 and price 1.2 leave ecpm 1.2 and return true;
        // every other case leaves ecpm unchanged.
        if(ecpm < adPlatConfig.price && META_NETWORK.equalsIgnoreCase(networkName)){
            ecpm = adPlatConfig.price;
            return true;
        }
        return false;
    }

    LevelPlayRewardedAdListener rewardedAdListener  = new LevelPlayRewardedAdListener() {
        @Override
        public void onAdLoaded(@NonNull LevelPlayAdInfo levelPlayAdInfo) {
            log(" onAdLoaded ");
            if (isTimeOut) {
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            // parseAdInfo must run before the Meta check, because reportFilledValueEvent uses the
            // childPlacementId it sets.
            loadNetWorkName = levelPlayAdInfo.getAdNetwork();
            parseAdInfo(levelPlayAdInfo);
            ecpm = levelPlayAdInfo.getRevenue();
            if(isErrorMetaPrice(levelPlayAdInfo.getAdNetwork())){
                log("isErrorMetaPrice ecpm " + ecpm);
                // Reports the revenue the SDK gave, not the raised ecpm; adNetWorkName is set only
                // here and otherwise stays empty from loadIronAds.
                reportFilledValueEvent(levelPlayAdInfo.getAdNetwork(),childPlacementId,levelPlayAdInfo.getRevenue());
                adNetWorkName = levelPlayAdInfo.getAdNetwork();
            }
            setCreativeId(levelPlayAdInfo.getCreativeId());
            // Applies the same main-network test as parseAdInfo and, for a main network, also
            // reports the request before success is notified.
            setWFPlatformId(levelPlayAdInfo.getAdNetwork());
            notifyWFRequestAdSuccessWithTimeOut();
        }

        @Override
        public void onAdLoadFailed(@NonNull LevelPlayAdError levelPlayAdError) {
            log(" onAdLoadFailed " + levelPlayAdError.toString());
            if (isTimeOut) {
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            // The request is reported before the failure, so it is counted even when the load
            // fails.
            reportRequestAd();
            notifyRequestAdFail(levelPlayAdError.getErrorCode(), levelPlayAdError.getErrorMessage());
        }

        @Override
        public void onAdDisplayed(@NonNull LevelPlayAdInfo levelPlayAdInfo) {
            log(" onAdDisplayed");
            // The shown ad's info may differ from the loaded one, so placement ids and virtual ids
            // are refreshed before the start is notified.
            parseAdInfo(levelPlayAdInfo);
            notifyVideoStarted();
        }

        @Override
        public void onAdDisplayFailed(@NonNull LevelPlayAdError levelPlayAdError, @NonNull LevelPlayAdInfo levelPlayAdInfo) {
            log("onAdDisplayFailed");
            parseAdInfo(levelPlayAdInfo);
            // Tells the base class whether the network that failed to show is a main network.
            setShowFailMainPlat(MaxNetworkUtils.isLevelPlayMainNetworkName(levelPlayAdInfo.getAdNetwork()));
            notifyShowAdError(levelPlayAdError.getErrorCode(),levelPlayAdError.getErrorMessage());
        }

        @Override
        public void onAdClicked(@NonNull LevelPlayAdInfo levelPlayAdInfo) {
            log(" onAdClicked");
            notifyClickAd();
        }

        @Override
        public void onAdClosed(@NonNull LevelPlayAdInfo levelPlayAdInfo) {
            log(" onAdClosed");
            notifyCloseVideoAd();
        }

        @Override
        public void onAdRewarded(@NonNull LevelPlayReward levelPlayReward, @NonNull LevelPlayAdInfo levelPlayAdInfo) {
            log(" onAdRewarded");
            // The reward is notified with an empty string, and always before completion.
            notifyVideoRewarded("");
            notifyVideoCompleted();
        }

        @Override
        public void onAdInfoChanged(@NonNull LevelPlayAdInfo levelPlayAdInfo) {
            log("onAdInfoChanged");
            parseAdInfo(levelPlayAdInfo);
        }
    };

    private void parseAdInfo(LevelPlayAdInfo levelPlayAdInfo) {
        log("notifyIronAdLoad adInfo: " + levelPlayAdInfo.toString());
        log("onInterAdLoaded network " + levelPlayAdInfo.getAdNetwork()
                + " adUnit " + levelPlayAdInfo.getAdFormat()
                + " instanceName " + levelPlayAdInfo.getInstanceName()
                + " instanceId " + levelPlayAdInfo.getInstanceId()
                + " Revenue " + levelPlayAdInfo.getRevenue()
        );
        // The child placement id comes from the network and instance id, and mVirIds is then
        // looked up by that id and the unit, so both change with every ad info.
        childPlacementId = BiddingReportUtils.getInstance().getIrsBiddingReportPid(levelPlayAdInfo.getAdNetwork(), levelPlayAdInfo.getInstanceId(),adzConfig,unitId,false);
        mVirIds = BiddingReportUtils.getInstance().getIrsVirIdsByUnitid(childPlacementId,unitId);
        // Data reporting is enabled only for LevelPlay main networks.
        if(MaxNetworkUtils.isLevelPlayMainNetworkName(levelPlayAdInfo.getAdNetwork())){
            canReportData = true;
        }else{
            canReportData = false;
        }
    }

    private void setWFPlatformId(String network) {
        if(MaxNetworkUtils.isLevelPlayMainNetworkName(network)){
            canReportData = true;
            reportRequestAd();
        }else{
            canReportData = false;
        }
    }

    private void log(String msg) {
        String logTag = adPlatConfig.platId +"------Levelplay Video ";
        LogUtil.LogDByDebug(logTag + msg);
    }

    @Override
    public void startShowAd() {
        log(" showAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        // Saves the bidding, losing price and losing platform for the current child placement
        // before the ad is shown.
        ReportManager.getInstance().saveBiddingPrice(childPlacementId,getAdPrice(),getLosePrice(),getLosePlat());
        isReportPrice = false;
        IronSourceManager.getInstance().registerImpressionDataListener(unitId, new IronSourceManager.ImpressionDataListener() {
            @Override
            public void onImpressionSuccess(LevelPlayImpressionData levelPlayImpressionData) {
                // Only the first impression callback of a show is reported.
                if(isReportPrice){
                    return;
                }
                isReportPrice = true;
                log("onImpressionSuccess " + levelPlayImpressionData.toString());

                AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, levelPlayImpressionData.getRevenue());
                String network = levelPlayImpressionData.getAdNetwork();
                boolean isMainNetwork = MaxNetworkUtils.isLevelPlayMainNetworkName(network);
                if(levelPlayImpressionData.getRevenue() > 0){
                    // Revenue is scaled by 1,000,000 and formatted, e.g. 0.0025 becomes 2500. Main
                    // networks report through reportAdvPrice, others through ReportManager keyed
                    // by child placement; both also report the union price.
                    String price = NumberFormatUtils.formatDouble(levelPlayImpressionData.getRevenue() * 1000000);
                    if(isMainNetwork){
                        reportAdvPrice(price,1);
                    }else{
                        ReportManager.getInstance().reportPrice(childPlacementId,price,unitId);
                    }
                    reportUnionAdvPrice(price);
                }
                // Purchase data is still reported when revenue is 0 or less, even though the price
                // reports above are skipped.
                PurchaseData purchaseData = new PurchaseData(levelPlayImpressionData.getRevenue(), adPlatConfig.platId,adzConfig.adzCode,network);
                purchaseData.setPrecisionTypeStr(levelPlayImpressionData.getPrecision());
                purchaseData.setRotaMessage(adzConfig.setId,adzConfig.flowGroupId, adzConfig.rotaId);
                purchaseData.setSecond_price_max(getMaxSecondPrice());
                purchaseData.setSecond_price_backup(getMaxSecondPriceBackUp());
                // A main network uses the creative id from load. Other networks use the id
                // ReportManager stored for this unit.
                if(isMainNetwork){
                    purchaseData.setCreativeIdSdk(creativeId);
                }else{
                    purchaseData.setCreativeIdSdk(ReportManager.getInstance().getCreativeId(unitId));
                }

                PurchaseReporter.getInstance().reportIrsAppPurchase(purchaseData);
            }
        });

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If the ad is not ready, nothing is shown and no show callback follows.
                if (mRewardedAd.isAdReady()) {
                    log("IronSource showVideo ");
                    mRewardedAd.showAd((Activity) ctx);
                }
            }
        });
    }
}
