/*
 * Loads and shows a TradPlus rewarded video through the SDK started by TradPlusInitManager.
 * startRequestAd parses the ids, waits for init and then loads. The load callback turns the
 * reported eCPM into a per-impression price, which may be lifted by a child-channel price or
 * replaced by a floor. It also records the child placement and its network config. startShowAd
 * saves the bidding prices and shows on the UI thread, and each impression reports revenue. ecpm,
 * childPlacementId, adNetworkConfig and mPid are set during request and load and later read by
 * show and reporting, so a successful load must come before a show.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.common.common.utils.NumberFormatUtils;
import com.jh.report.ReportManager;
import com.jh.utils.LogUtil;
import com.jh.utils.MaxNetworkUtils;
import com.jh.utils.PurchaseReporter;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.reward.RewardAdListener;
import com.tradplus.ads.open.reward.TPReward;
import config.AdNetworkConfig;
import config.AdPlatConfig;
import config.AdPlatConfig2;
import ads.callback.BiddingVideoListener;

import java.util.UUID;

public class TradplusRewardAdapter extends BaseAdapter {

    public static final int ADPLAT_ID = 744;
    private static final String TAG = "------Tradplus Video ";

    private TPReward tpReward;
    /**
     * Price per impression, i.e. the SDK's per-mille eCPM divided by 1000; getSDKPrice returns it
     * while positive.
     */
    private double ecpm = 0.0;
    private String mediationUniqueId;
    private String childPlacementId;
    private AdNetworkConfig adNetworkConfig;

    /**
     * Holds the network id ("1" or "2") only after getFloorPrice has replaced the price, and is
     * reset to empty on each load.
     */
    private String adNetWorkName = "";
    private String loadNetWorkName = "";

    private String mPid;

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
        return adNetworkConfig;
    }

    @Override
    protected int getMediationType() {
        return 6;
    }

    public TradplusRewardAdapter(Context cxt, AdPlatConfig2 adPlatConfig2, AdPlatConfig adPlatConfig,
                                 BiddingVideoListener listener) {
        super(cxt, adPlatConfig2, adPlatConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        // adIdVals is expected as "appKey,pid"; fewer than two parts rejects the request.
        String[] idVals = adPlatConfig.adIdVals.split(",");
        if (idVals.length < 2) {
            return false;
        }
        String appKey = idVals[0];
        String pid = idVals[1];
        log("appkey : " + appKey);
        log("pid : " + pid);
        // mPid is stored before the emptiness check and later keys the child price, config and
        // price reports.
        mPid = pid;
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(pid)) {
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // Returns true once init is requested; the TPReward is created and loaded only in the
        // success callback.
        TradPlusInitManager.getInstance().initSDK(ctx, appKey, new ApplovinBaseInitManager.SdkInitCallback() {
            @Override
            public void onInitSucceed(Object o) {
                log("start load");
                // Clears the previous load's network config, price and network name so they cannot
                // leak into this one.
                adNetworkConfig = null;
                ecpm = 0.0;
                adNetWorkName = "";
                tpReward = new TPReward((Activity) ctx, pid);
                tpReward.setAdListener(new RewardAdListener() {
                    @Override
                    public void onAdLoaded(TPAdInfo tpAdInfo) {
                        // Results that arrive after the base class has marked a timeout are
                        // dropped.
                        if (isTimeOut) {
                            return;
                        }
                        if (ctx == null || ((Activity) ctx).isFinishing()) {
                            return;
                        }
                        if (tpAdInfo == null) {
                            notifyRequestAdFail(-999, "");
                            return;
                        }

                        log(" onAdLoaded adSourceName " + tpAdInfo.adSourceName
                                + " adSourceId " + tpAdInfo.adSourceId
                                + " ecpm " + tpAdInfo.ecpm + " isBiddingNetwork " + tpAdInfo.isBiddingNetwork);
                        // The eCPM string falls back to 0.0, takes the larger of itself and any
                        // child price, then is divided by 1000; "5.0" with no child price gives
                        // 0.005.
                        double ecpm = NumberFormatUtils.parseDouble(tpAdInfo.ecpm, 0.0);
                        ecpm = Math.max(ecpm, getChildPrice(tpAdInfo));
                        TradplusRewardAdapter.this.ecpm = ecpm / 1000;
                        // The child placement must be resolved before getFloorPrice, which reports
                        // it.
                        childPlacementId = TradPlusInitManager.getInstance().getTpPlacementId(tpAdInfo, adzConfig.adzType);
                        adNetworkConfig = ReportManager.getInstance().getChildConfig(mPid, childPlacementId);
                        setWFPlatformId(tpAdInfo.adSourceName);
                        loadNetWorkName = tpAdInfo.adSourceName;
                        // A price at or below the configured price may be replaced by the floor;
                        // e.g. 0.004 against 0.005 from network "2" becomes the floor, while other
                        // network ids keep 0.004.
                        if (TradplusRewardAdapter.this.ecpm <= adPlatConfig.price) {
                            TradplusRewardAdapter.this.ecpm = getFloorPrice(tpAdInfo.adNetworkId, TradplusRewardAdapter.this.ecpm);
                        }
                        notifyRequestAdSuccess();
                    }

                    @Override
                    public void onAdFailed(TPAdError tpAdError) {
                        if (isTimeOut) {
                            return;
                        }
                        if (ctx == null || ((Activity) ctx).isFinishing()) {
                            return;
                        }
                        StringBuilder errorMessage = new StringBuilder();
                        errorMessage.append(" onAdLoadFailed 请求失败 ");
                        errorMessage.append("code:").append(tpAdError.getErrorCode());
                        errorMessage.append(" msg ").append(tpAdError.getErrorMsg());
                        log(errorMessage.toString());
                        reportRequestAd();
                        notifyRequestAdFail(tpAdError.getErrorCode(), tpAdError.getErrorMsg());
                    }

                    @Override
                    public void onAdImpression(TPAdInfo tpAdInfo) {
                        log(" onAdImpression");
                        notifyVideoStarted();
                        // !(ecpm > 0) also catches NaN, so a missing or unusable eCPM falls back
                        // to the adapter's ad price.
                        double ecpm = NumberFormatUtils.parseDouble(tpAdInfo.ecpm, 0.0) / 1000;
                        if (!(ecpm > 0)) {
                            ecpm = getAdPrice();
                        }
                        reportAdRevenue(tpAdInfo, ecpm);
                    }

                    @Override
                    public void onAdVideoStart(TPAdInfo tpAdInfo) {
                        log(" onAdVideoStart");
                    }

                    @Override
                    public void onAdVideoError(TPAdInfo tpAdInfo, TPAdError tpAdError) {
                        log(" onAdVideoError");
                        // Tells the base class whether the failing source is one of TradPlus's
                        // main networks before reporting the show error.
                        setShowFailMainPlat(MaxNetworkUtils.isTradPlusMainNetworkNames(tpAdInfo.adSourceName));
                        notifyShowAdError(tpAdError.getErrorCode(), tpAdError.getErrorMsg());
                    }

                    @Override
                    public void onAdReward(TPAdInfo tpAdInfo) {
                        log(" onAdRewarded");
                        String extra = "";
                        // A reward is reported with an empty extra and is always followed by
                        // completion.
                        notifyVideoRewarded(extra);
                        notifyVideoCompleted();
                    }

                    @Override
                    public void onAdVideoEnd(TPAdInfo tpAdInfo) {
                        log(" onAdVideoEnd");
                    }

                    @Override
                    public void onAdClosed(TPAdInfo tpAdInfo) {
                        log(" onAdClosed");
                        // 关闭广告回调
                        notifyCloseVideoAd();
                    }

                    @Override
                    public void onAdClicked(TPAdInfo tpAdInfo) {
                        log(" onAdClicked");
                        notifyClickAd();
                    }
                });
                reportUnionRequest();
                setRotaRequestTime();
                tpReward.loadAd();
                mediationUniqueId = UUID.randomUUID().toString();
            }

            @Override
            public void onInitFail(Object o) {

            }
        });

        return true;
    }

    /**
     * Only network id "2" gets a price, looked up by child placement and mPid; every other network
     * gives 0.0.
     */
    private double getChildPrice(TPAdInfo tpAdInfo) {
        double childPrice = 0.0;

        if ("2".equalsIgnoreCase(tpAdInfo.adNetworkId)) {
            String childPlacementId = TradPlusInitManager.getInstance().getTpPlacementId(tpAdInfo, adzConfig.adzType);
            childPrice = ReportManager.getInstance().getChildPrice(childPlacementId, mPid);  //子渠道组件价格
        }
        return childPrice;
    }

    /**
     * The floor is the bidding floorPrice when bidding, otherwise the configured price; only
     * networks "1" and "2" are reported and replaced, other ids return ecp unchanged.
     */
    private double getFloorPrice(String adNetworkId, double ecp) {
        double floorPrice = isBidding() ? this.floorPrice : adPlatConfig.price;   // 地板价
        if ("2".equalsIgnoreCase(adNetworkId) || "1".equalsIgnoreCase(adNetworkId)) {
            reportFilledValueEvent(adNetworkId, childPlacementId, ecp);
            this.adNetWorkName = adNetworkId;
            ecp = floorPrice;
        }

        return ecp;
    }

    @Override
    public void startShowAd() {
        log(" showAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        // Records this adapter's price and the losing price and platform for the child placement
        // before showing.
        ReportManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If the ad is not ready by the time the UI thread runs this, nothing is shown and
                // no error is raised.
                if (tpReward != null && tpReward.isReady()) {
                    tpReward.showAd((Activity) ctx, "");
                }
            }
        });
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public boolean isLoaded() {
        return tpReward != null && tpReward.isReady();
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (tpReward != null) {
            tpReward.onDestroy();
            tpReward = null;
        }
    }

    @Override
    public double getSDKPrice() {
        if (ecpm > 0) {
            return ecpm;
        }
        return 0;
    }

    private void setWFPlatformId(String adSourceName) {
        // Data reporting is enabled, and a request is reported, only for sources that TradPlus
        // counts as main networks.
        if (MaxNetworkUtils.isTradPlusMainNetworkNames(adSourceName)) {
            canReportData = true;
            reportRequestAd();
        } else {
            canReportData = false;
        }


    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

    public void reportAdRevenue(TPAdInfo tpAdInfo, double ecpm) {
        // Revenue is skipped when the info is missing or the price is not positive.
        if (tpAdInfo == null || !(ecpm > 0)) {
            return;
        }
        String newName = tpAdInfo.adSourceName;
        PurchaseReporter.PurchaseData purchaseData = new PurchaseReporter.PurchaseData(ecpm, adPlatConfig.platId, adzConfig.adzCode, newName);
        purchaseData.setPrecisionTypeStr(tpAdInfo.ecpmPrecision);
        purchaseData.setRotaMessage(adzConfig.setId, adzConfig.flowGroupId,adzConfig.rotaId);
        purchaseData.setSecond_price_max(getMaxSecondPrice());
        purchaseData.setSecond_price_backup(getMaxSecondPriceBackUp());
        PurchaseReporter.getInstance().reportTradplusAppPurchase(purchaseData);
        // Converts the per-impression price into the reported unit, e.g. 0.005 becomes 5000.
        String price = NumberFormatUtils.formatNumber(ecpm * 1E06);
        if (MaxNetworkUtils.isTradPlusMainNetworkNames(newName)) {
            reportAdvPrice(price, 1);
        } else {
            // Non-main sources other than "Max" report the price against their child placement;
            // "Max" still gets the unified report below.
            if (!TextUtils.equals(newName, "Max")) {
                String childPlacementId = TradPlusInitManager.getInstance().getTpPlacementId(tpAdInfo, adzConfig.adzType);
                ReportManager.getInstance().reportPrice(childPlacementId, price, mPid);
            }

        }
        // 统一数据上报
        reportUnionAdvPrice(price);
    }


}
