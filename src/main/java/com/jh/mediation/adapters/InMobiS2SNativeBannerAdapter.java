/*
 * Runs one InMobi server-to-server bidding round for a banner slot, then loads and shows the
 * winning native ad inside the banner container. preLoadBid builds the bid request around an SDK
 * token. onBidResult keeps the result and its payload and reports the price. startRequestAd
 * creates an InMobiNative on the UI thread and loads it with that payload. The listener turns SDK
 * events into the base class notifications, and startShowAd renders the ad into rootView. The
 * instance fields resultBidder, mPayload, inMobiNative and nativeBannerView carry this state
 * between the calls, and onFinishClearCache, onPause and onResume act on the native object while
 * it exists.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import bidding.BidRequest;
import bidding.BidResult;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.NumberFormatUtils;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.inmobi.ads.listeners.NativeAdEventListener;
import com.inmobi.sdk.InMobiSdk;
import com.jh.utils.LogUtil;
import com.jh.view.NativeAdView2;
import config.AdConfig3;
import config.AdPlatConfig;
import ads.callback.BiddingTimeoutListener;

import java.util.HashMap;
import java.util.Map;

public class InMobiS2SNativeBannerAdapter extends BannerAdapterBase {
    public static final int ADPLAT_S2S_ID = 332;//平台id
    private InMobiNative inMobiNative;
    private NativeAdView2 nativeBannerView;//原生广告布局
    private BidResult resultBidder;//竟价结果
    private String mPayload;//竟价参数

    public InMobiS2SNativeBannerAdapter(ViewGroup adsContainer, Context context, AdConfig3 adzConfig, AdPlatConfig adPlatConfig, BiddingTimeoutListener listener) {
        super(adsContainer, context, adzConfig, adPlatConfig, listener);
    }

    @Override
    protected BidRequest preLoadBid() {

        log(" preLoadBid");

        // The cast assumes ctx is an Activity; returning null gives this slot no bid request for
        // the round.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return null;
        }

        // adIdVals holds the app id and the placement id in that order, so "a,b" gives app id "a"
        // and unit id "b"; with fewer than two entries there is no bid.
        String[] strings = adPlatConfig.adIdVals.split(",");
        if (strings.length < 2) {
            return null;
        }

        String unitid = strings[1];

        // If the SDK is not initialised yet, initialisation is started and this call returns null
        // instead of waiting for it to finish.
        if (!InMobiInitManager.getInstance().isInit()) {
            InMobiInitManager.getInstance().initSDK(ctx, strings[0], null);
            return null;
        }

        // The token is created with the same partner extras that the native request later sets,
        // and it travels in the bid request as the third-party bid parameter.
        String token = InMobiSdk.getToken(getExtras(), "");

        return new BidRequest()
                .setAppId(strings[0])//app id
                .setPlacementId(unitid)//广告ID参照文档
                .setPlatId(NumberFormatUtils.format(3))//广告平台类型
                .setAdzTag(NumberFormatUtils.format(adPlatConfig.platId))//代表是那家平台的竞价
                .setInstl(0)//是否为插屏 1 是 0 否
                .setToken(token)//三方竞价参数
                .setMaterialType(2)//物料类型
                .setzKey(adzConfig.adzCode)//对应后台广告位id
                .setAdzType(adzConfig.adzType);
    }

    /**
     * 竟价结果
     *
     * @param resultBidder
     */
    @Override
    public void onBidResult(BidResult resultBidder) {

        log(" onBidResult");

        // The result is kept so that receiveBidResult can pass its win and loss URLs on, and its
        // payload is what startRequestAd loads.
        this.resultBidder = resultBidder;
        mPayload = resultBidder.getPayLoad();

        //返回竟价是否成功
        notifyBidPrice(resultBidder.getPrice());
    }

    /**
     * Builds a new map on every call, holding a partner tag and a version formatted through
     * NumberFormatUtils.
     */
    private Map<String, String> getExtras() {
        Map<String,String> extras = new HashMap<>();
        // Set partner details
        extras.put("tp","c_adv");
        extras.put("tp-ver", NumberFormatUtils.format(2.9));
        return extras;
    }

    @Override
    public boolean startRequestAd() { //开始请求广告
        log("广告开始");

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        //获取平台的广告位id
        String[] strings = adPlatConfig.adIdVals.split(",");
        if (strings.length < 2) {
            return false;
        }
        String appId = strings[0];
        String unitid = strings[1];
        log(" unitid: " + unitid);

        // An empty app id or unit id aborts the request before any SDK object is created.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(unitid)) {
            return false;
        }

        //活动都需要在主线程
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The placement id must be numeric because InMobiNative takes it as a long.
                long placementId = NumberFormatUtils.parseLong(unitid);

                inMobiNative = new InMobiNative(ctx, placementId, mNativeAdEventListener);
                inMobiNative.setExtras(getExtras());

                log("banner load ");
                // The load runs only when onBidResult has supplied a non-empty payload; the
                // payload is sent as bytes in the platform default charset.
                if (inMobiNative != null && !TextUtils.isEmpty(mPayload)) {
                    inMobiNative.load(mPayload.getBytes());
                }
            }
        });

        // true only means the request was queued on the UI thread; the result arrives later
        // through mNativeAdEventListener.
        return true;
    }

    /**
     * Maps each InMobi native event to a base notification: load success, load failure,
     * impression, click, and full-screen dismissal as close.
     */
    private NativeAdEventListener mNativeAdEventListener = new NativeAdEventListener() {

        @Override
        public void onAdFetchSuccessful(@NonNull InMobiNative ad, @NonNull AdMetaInfo info) {
            log("onAdFetchSuccessful: ");
        }

        @Override
        public void onAdLoadSucceeded(@NonNull InMobiNative ad, @NonNull AdMetaInfo info) { // 素材加载成功的回调
            log(" onAdLoadSucceeded ");
            // When meta info is present, its creative id is recorded before success is reported.
            if (info != null) {
                String creativeId = info.getCreativeID();
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
            }

            notifyRequestAdSuccess();
        }

        @Override
        public void onAdLoadFailed(@NonNull InMobiNative inMobiNative, @NonNull InMobiAdRequestStatus status) { // 素材加载失败的回调，参考接入文档失败错误码
            log("onAdLoadFailed: " + status.getMessage() + " " + status.getStatusCode());

            // The status code enum's ordinal is passed on as the numeric error code.
            notifyRequestAdFail(status.getStatusCode().ordinal(), status.getMessage());
        }

        @Override
        public void onAdImpression(@NonNull InMobiNative ad) { // 广告展示的回调，上报相关数据
            log("onAdImpressed");

            notifyShowAd();
        }

        @Override
        public void onAdClicked(@NonNull InMobiNative ad) { // 广告点击的回调
            log("onAdClicked");

            notifyClickAd();
        }

        @Override
        public void onAdFullScreenDismissed(@NonNull InMobiNative ad) { // 全屏广告关闭的回调
            log("onAdFullScreenDismissed");

            notifyCloseAd();
        }

    };

    @Override
    public void startShowAd() {

        log(" startShowAd ");

        // Showing needs a live Activity, and the UI-thread task relies on startRequestAd having
        // created inMobiNative.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Nothing is rendered unless the ad has both a title and a description.
                boolean canShowAd = !TextUtils.isEmpty(inMobiNative.getAdTitle()) && !TextUtils.isEmpty(inMobiNative.getAdDescription());
                if (canShowAd) {
                    render(ctx, inMobiNative);//显示原生广告
                }
            }
        });
    }

    /**
     * Chooses between two layouts: a media view 100 dp wide with render type 1 when the SDK gives
     * a primary view, or the icon URL with render type 0 otherwise; with neither, the request is
     * reported as failed with code -999.
     */
    private void render(Context context, final InMobiNative nativeAd) {
        RelativeLayout relativeLayout = new RelativeLayout(context);

        // getPrimaryViewOfWidth is responsible for loading the image in the ad.
        View primaryViewOfWidth = nativeAd.getPrimaryViewOfWidth(context, relativeLayout, relativeLayout, CommonUtil.dpToPx(context, 100.0F));
        log("getAdIconUrl " + nativeAd.getAdIconUrl());

        boolean hasMediaView = primaryViewOfWidth != null;
        NativeAdView2.Builder builder = null;

        if (hasMediaView) {
            builder = new NativeAdView2.Builder()
                    .setRenderType(1)
                    .setNativeAdLayout(relativeLayout)
                    .setMediaView(primaryViewOfWidth)
                    .setTitle(nativeAd.getAdTitle())
                    .setDesc(nativeAd.getAdDescription())
                    .setCtaText(nativeAd.getAdCtaText())
                    .setMediaLayoutType(2)
                    .setMediaW(CommonUtil.dpToPx(context, 100.0F))
                    .setFixType(1);
        } else {
            String imageUrl = nativeAd.getAdIconUrl();

            if (!TextUtils.isEmpty(imageUrl)) {
                builder = new NativeAdView2.Builder()
                        .setRenderType(0)
                        .setNativeAdLayout(relativeLayout)
                        .setTitle(nativeAd.getAdTitle())
                        .setDesc(nativeAd.getAdDescription())
                        .setCtaText(nativeAd.getAdCtaText())
                        .setMediaUrl(nativeAd.getAdIconUrl());
            } else {
                notifyRequestAdFail(-999, " bannerView null");
                return;
            }
        }

        // builder is never null here, because the only branch that leaves it null returns first.
        nativeBannerView = builder.build(context);

        nativeBannerView.render(new NativeAdView2.RenderCallback() {
            @Override
            public void onRenderSuccess(final NativeAdView2 nativeAdView2) {
                // On success, any earlier content in rootView is removed and the ad view is added
                // centred with wrap-content size.
                if (rootView == null || nativeAdView2 == null) {
                    return;
                }

                RelativeLayout.LayoutParams lpp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // -1 is the value of RelativeLayout.TRUE, which turns the centring rule on.
                lpp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                rootView.removeAllViews();
                rootView.addView(nativeAdView2, lpp);

                // A tap anywhere on the rendered view asks InMobi to report the click and open the
                // landing page.
                nativeAdView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        log(" adContainer onClick ");

                        if (nativeAd != null) {
                            nativeAd.reportAdClickAndOpenLandingPage();
                        }
                    }
                });

            }

            @Override
            public void onRenderFail(String msg) {
                // A render failure is reported as a request failure with code -999.
                notifyRequestAdFail(-999, msg);
            }
        });

    }

    /**
     * 竟价结果返回
     *
     * @param isWinner
     * @param winBidPrice
     */
    @Override
    public void receiveBidResult(boolean isWinner, double winBidPrice, String reason, Map<String, Object> expand) {
        super.receiveBidResult(isWinner, winBidPrice, reason, expand);

        // The base class is told the outcome first; when no bid result was stored, there are no
        // win or loss URLs to pass on.
        if (resultBidder == null) return;

        //具体媒体调度是否成功，需要平台返回
        notifyDisplayWinner(isWinner, resultBidder.getNurl(), resultBidder.getLurl(), winBidPrice, reason);

    }

    private void log(String msg) {
        // Every log line starts with the platform id, so logs from several adapters can be told
        // apart.
        String platTag = adPlatConfig.platId + "------Inmobi S2S NativeBanner ";
        LogUtil.LogDByDebug(platTag + msg);
    }

    @Override
    public void onFinishClearCache() {

        log("onFinishClearCache");

        // The rendered view is detached from its parent, and the native object is destroyed and
        // set to null, so later onPause and onResume calls do nothing; exceptions during this
        // teardown are caught and ignored.
        try {
            if (nativeBannerView != null) {
                if (nativeBannerView.getParent() != null) {
                    ((ViewGroup) nativeBannerView.getParent()).removeView(nativeBannerView);
                }
            }
            if (inMobiNative != null) {
                inMobiNative.destroy();
                inMobiNative = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {

        log("onPause");
        // Pause and resume are forwarded only while a native object exists.
        if (inMobiNative != null) {
            inMobiNative.pause();
        }

    }

    @Override
    public void onResume() {

        log("onResume");
        if (inMobiNative != null) {
            inMobiNative.resume();
        }

    }

}
