/*
 * Loads a Pangle banner in either waterfall or bidding mode, chosen by isBidding(), and places it
 * in the ad container. startRequestAd parses "appId,unitId", starts SDK initialization if needed,
 * resets per-request state and loads a banner with loadListener. On load, the callback keeps the
 * ad and reads the winning ecpm to find the child network, placement and price. It then looks up
 * virtual ids and lets setBidPlatformId or setWFPlatformId set the report flags and
 * extraReportParameter before success is notified. startShowAd wraps the banner view in a layout
 * for addAdView, and revenue events flow to reportAdRevenue.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionCallback;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadCallback;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize;
import com.bytedance.sdk.openadsdk.api.model.PAGAdEcpmInfo;
import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel;
import com.bytedance.sdk.openadsdk.api.model.PAGRevenueInfo;

import java.util.HashMap;

import ads.callback.BiddingTimeoutListener;
import config.AdConfig3;
import config.AdNetworkConfig;
import config.AdPlatConfig;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.NumberFormatUtils;
import com.jh.utils.BiddingReportUtils;
import com.jh.utils.LogUtil;
import com.jh.utils.PurchaseReporter;

public class PangleBannerAdapter extends BannerAdapterBase {

    public static final int ADPLAT_C2S_ID = 439;//c2s 平台id
    public static final int ADPLAT_ID = 393;//普通接入穿山甲平台id

    // 子广告平台路由 id
    private String childPlacementId;
    //穿山甲 banner广告信息
    private View bannerView;
    //穿山甲 banner广告对象
    private PAGBannerAd pagBannerAd;

    /**
     * Unit id of the current request; it is passed with childPlacementId to look up virtual ids
     * after a load.
     */
    private String jhId;
    //ecpm
    private double ecpm = 0;

    //单出专用 穿山甲id 接入其他平台
    private AdNetworkConfig mVirIds = null;

    //上报 jh 服务器扩展字段
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();

    /**
     * Returns the live map, which startRequestAd clears and the set*PlatformId methods fill, so
     * callers see the latest request's fields.
     */
    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    public PangleBannerAdapter(ViewGroup adContainer, Context ctx, AdConfig3 _adzConfig, AdPlatConfig _adPlatConfig,
                               BiddingTimeoutListener adapterListener) {

        super(adContainer, ctx, _adzConfig, _adPlatConfig, adapterListener);

    }

    /**
     * The tag names C2S when isBidding() is true, so bidding and waterfall logs can be told apart.
     */
    private void log(String msg) {
        String tag = "";
        if (isBidding()) {
            tag = adPlatConfig.platId + "------PangleJH C2S Banner ";
        } else {
            tag = adPlatConfig.platId + "------PangleJH Banner ";
        }
        LogUtil.LogDByDebug(tag + msg);
    }

    @Override
    protected int getMediationType() {
        return 581;
    }

    @Override
    public double getSDKPrice() {
        // Price from the last successful load; ecpm is reset to 0 on each request, and a zero,
        // negative or NaN value gives 0.
        if (ecpm > 0) {
            return ecpm;
        }
        return 0;
    }

    /**
     * 是否准备缓存
     */
    @Override
    public boolean isCacheRequest() {

        return false;
    }

    @Override
    public void onFinishClearCache() {
        // Clears both the load callback and the banner; startRequestAd reads loadListener at
        // request time when it calls loadAd.
        if (loadListener != null)
            loadListener = null;
        if (pagBannerAd != null) {
            pagBannerAd.destroy();
            pagBannerAd =null;
        }
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        // Expects "appId,unitId" in adIdVals; fewer than two values fails the request.
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 2) {
            return false;
        }

        String appId = adIds[0];
        final String unitId = adIds[1];
        log("appkey : " + appId);
        log("pid : " + unitId);

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(unitId) || ctx == null ||
                ((Activity) ctx).isFinishing()) {
            return false;
        }
        // When the SDK is not initialized yet, this call only starts initialization and the
        // request fails; a later request can then load.
        if (!PangleInitManager.getInstance().isInit()) {
            PangleInitManager.getInstance().initSDK(ctx, appId, null);
            return false;
        }

        log("start load");
        // Per-request state is reset before loading, so values from a previous ad do not carry
        // into this request's price or report fields.
        extraReportParameter.clear();
        ecpm = 0;
        jhId = unitId;
        mVirIds = null;
        // Fixed 320x50 banner, matching the 50dp height of the container built in startShowAd.
        PAGBannerSize size =
                new PAGBannerSize(320, 50);
        PAGBannerAd.loadAd(unitId, new PAGBannerRequest(ctx, size), loadListener);

        // Bidding reports both child and union bid requests; waterfall reports only the union
        // request here, and reportRequestAd is sent later from the load callbacks.
        if (isBidding()) {
            reportChildBidRequest();
            reportUnionBidRequest();
        } else {
            //聚合子id上报
            reportUnionRequest();
        }

        setRotaRequestTime();

        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A new centered RelativeLayout wraps the banner on every show.
                    ViewGroup layout = new RelativeLayout(ctx);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            CommonUtil.dpToPx(ctx, 50));
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                    if (pagBannerAd != null) {
                        bannerView = pagBannerAd.getBannerView();
                        if (null != bannerView) {

                            ViewGroup parent = (ViewGroup) bannerView.getParent();
                            // An Android view can have only one parent, so the banner is detached
                            // from any earlier container before it is added again.
                            if (null != parent) {
                                parent.removeView(bannerView);
                            }
                            layout.addView(bannerView, params);
                            addAdView(layout);

                        }
                    }
                }
            });
        }
    }

    private PAGBannerAdLoadCallback loadListener = new PAGBannerAdLoadCallback() {

        @Override
        public void onAdLoaded(PAGBannerAd ad) {
            log(" onAdLoaded ");
            // Each of the three failure paths here (null ad, null revenue info, null winning ecpm)
            // calls reportRequestAd in waterfall mode before notifying failure with -999.
            if (ad == null) {
                log(" ad is null");
                if (!isBidding()) {
                    //聚合子id 上报
                    reportRequestAd();
                }
                notifyRequestAdFail(-999, "ad is null");
                return;
            }
            pagBannerAd = ad;
            // The interaction callback is set before the revenue checks, so it stays attached even
            // if the load is then reported as failed.
            pagBannerAd.setAdInteractionCallback(new PAGBannerAdInteractionCallback() {
                @Override
                public void onAdShowed() {
                    log(" onAdShowed ");
                    notifyShowAd();
                }

                @Override
                public void onAdDismissed() {
                    log(" onAdDismissed ");
                }

                @Override
                public void onAdShowFailed(@NonNull PAGErrorModel error) {
                    String msg = "onAdShowFailed";
                    int code = 0;
                    if (error != null) {
                        code = error.getErrorCode();
                        msg = " onAdShowFailed " + error.getErrorCode() + " msg " + error.getErrorMessage();
                    }
                    log(msg);
                    notifyShowAdError(code, msg);
                }

                @Override
                public void onAdClicked() {
                    log(" onAdClicked ");
                    notifyClickAd();
                }

                @Override
                public void onAdReturnRevenue(PAGAdEcpmInfo adEcpmInfo) {
                    log(" onAdReturnRevenue " + adEcpmInfo);
                    if(adEcpmInfo == null){
                        return;
                    }
                    // A missing or non-positive revenue falls back to the configured price, e.g.
                    // revenue "0" parses to 0, fails the > 0 test, and getAdPrice() is reported
                    // instead; the negated test also catches NaN.
                    double revenue = NumberFormatUtils.parseDouble(adEcpmInfo.getRevenue(),0);
                    if (!(revenue > 0)) {
                        revenue = getAdPrice(); //取配置价格
                    }
                    reportAdRevenue(adEcpmInfo, revenue);
                }
            });
            PAGRevenueInfo revenueInfo = pagBannerAd.getPAGRevenueInfo();
            if(revenueInfo == null){
                log(" revenueInfo is null");
                if (!isBidding()) {
                    //聚合子id 上报
                    reportRequestAd();
                }
                notifyRequestAdFail(-999, "revenueInfo is null");
                return;
            }
            // The winning ecpm holds the child network name, placement and price used by the steps
            // below.
            PAGAdEcpmInfo ecpmInfo = revenueInfo.getWinEcpm();
            if(ecpmInfo != null){
                log(" onAdLoaded adSourceName " + ecpmInfo.getAdnName() + " adSourceId " + ecpmInfo.getPlacement()
                    + " ecpm " + ecpmInfo.getRevenue() + " isBiddingNetwork " + ecpmInfo.getBiddingType()+ " jhID " + ecpmInfo.getAdUnit());
                log(" onAdLoaded getCpm " + ecpmInfo.getCpm() + " getCurrency " +ecpmInfo.getCurrency()
                        + " getAdFormat " + ecpmInfo.getAdFormat() +" getPrecision " +ecpmInfo.getPrecision());
                childPlacementId = ecpmInfo.getPlacement();
            }else{
                log(" ecpmInfo is null");
                if (!isBidding()) {
                    //聚合子id 上报
                    reportRequestAd();
                }
                notifyRequestAdFail(-999, "ecpmInfo is null");
                return;
            }
            //用于获取c2s信息的字段
            mVirIds = BiddingReportUtils.getInstance().getPangleVirIdsByUnionId(childPlacementId, jhId);
            //明文价格
            ecpm = NumberFormatUtils.parseDouble(ecpmInfo.getRevenue(),0);

            //设置 jh 上报服务器 广告id扩展字段
            if (isBidding()) {
                // Report flags and extra fields are filled before success is notified; bidding
                // also passes the parsed price, e.g. revenue "1.25" gives ecpm 1.25.
                setBidPlatformId(ecpmInfo.getAdnName());
                notifyRequestAdSuccess(ecpm);
                reportUnionBidRequestSuccess(ecpm);
            } else {
                setWFPlatformId(ecpmInfo.getAdnName());
                notifyRequestAdSuccess();
            }
        }

        @Override
        public void onError(@NonNull PAGErrorModel error) {
            String msg = " onAdLoadFailed 请求失败 code:" + error.getErrorCode() + " msg " + error.getErrorMessage();
            log(msg);
            // Waterfall mode reports the request before the failure, as the onAdLoaded failure
            // paths do; the SDK's own code and message are passed on.
            if (!isBidding()) {
                //聚合子id 上报
                reportRequestAd();
            }
            notifyRequestAdFail(error.getErrorCode(), error.getErrorMessage());
        }

    };

    /**
     * 收益上报
     *
     * @param revenue    广告实际价格
     */
    public void reportAdRevenue(PAGAdEcpmInfo adEcpmInfo, double  revenue) {

        // Nothing is reported without ecpm info or with revenue not above 0.
        if (adEcpmInfo == null || !(revenue > 0)) {
            return;
        }
        String adnName = adEcpmInfo.getAdnName();
        PurchaseReporter.PurchaseData purchaseData = new PurchaseReporter.PurchaseData(revenue, adPlatConfig.platId,
                adzConfig.adzCode, adnName);
        purchaseData.setPrecisionTypeStr(adEcpmInfo.getPrecision());
        purchaseData.setRotaMessage(adzConfig.setId, adzConfig.flowGroupId, adzConfig.rotaId);
        purchaseData.setSecond_price_max(getMaxSecondPrice());
        purchaseData.setSecond_price_backup(getMaxSecondPriceBackUp());
        PurchaseReporter.getInstance().reportPangleAppPurchase(purchaseData);

        // The price is scaled by one million before formatting, e.g. revenue 0.0025 gives 2500;
        // the advertiser price is reported only when the winning network is "pangle", the union
        // price always.
        String merchantNew = NumberFormatUtils.formatDouble(revenue * 1000000);
        if (TextUtils.equals("pangle", adnName)) {
            reportAdvPrice(merchantNew, 1);
        }
        reportUnionAdvPrice(merchantNew);
    }

    //c2s 对外填写参数
    private void setBidPlatformId(String adNet) {
        //不同子平台给具体ID，以及不同的bidding标识

        if (TextUtils.equals(adNet, "pangle")) {
            //穿山甲
            if (mVirIds == null) {
                // Pangle itself won, so data may be reported; without virtual ids canReportBidding
                // keeps its previous value.
                canReportData = true;
            } else {
                canReportData = true;
                // With virtual ids, the bidding flag comes from their config and the extra fields
                // name the virtual platform, while the configured platId is kept as the real one.
                canReportBidding = (mVirIds.bidding == 1);

                extraReportParameter.put("platformId", mVirIds.platformId);
                extraReportParameter.put("adzPlat", mVirIds.adzPlat);
                extraReportParameter.put("adIdVals", mVirIds.virId);
                extraReportParameter.put("isSubPlat", getMediationType());  //是否是聚合子平台
                extraReportParameter.put("pPlatId", adPlatConfig.platId); // 真实平台id 取配置的PlatId
            }
        } else {
            // Another network won through Pangle: data reporting is off, and bidding reporting is
            // on only if virtual ids were found with bidding == 1.
            canReportData = false;
            if (mVirIds == null) {
                canReportBidding = false;
            } else {
                canReportBidding = (mVirIds.bidding == 1);
                extraReportParameter.put("platformId", mVirIds.platformId);
                extraReportParameter.put("adzPlat", mVirIds.adzPlat);
                extraReportParameter.put("adIdVals", mVirIds.virId);
                extraReportParameter.put("isSubPlat", getMediationType());
                extraReportParameter.put("pPlatId", adPlatConfig.platId); // 真实平台id 取配置的PlatId
            }
        }
    }

    //普通接入单出 对外填写参数
    private void setWFPlatformId(String adNet) {
        if (TextUtils.equals(adNet, "pangle")) {
            if (mVirIds == null) {
                // In waterfall, only a Pangle win enables data reporting and sends
                // reportRequestAd; with virtual ids the extra fields are filled first.
                canReportData = true;
                reportRequestAd();
            } else {
                canReportData = true;
                extraReportParameter.put("platformId", mVirIds.platformId);
                extraReportParameter.put("adzPlat", mVirIds.adzPlat);
                extraReportParameter.put("adIdVals", mVirIds.virId);
                extraReportParameter.put("isSubPlat", getMediationType());
                extraReportParameter.put("pPlatId", adPlatConfig.platId); // 真实平台id 取配置的PlatId
                reportRequestAd();
            }
        } else {
            // Other networks turn data reporting off and send no reportRequestAd from here.
            canReportData = false;
        }
    }

}
