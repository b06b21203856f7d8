/*
 * Wins a server-side bid for a Vungle native ad and shows it as a banner. preLoadBid reads the app
 * and placement ids, makes sure the SDK is ready, and builds a bid request with a Vungle bidding
 * token. onBidResult keeps the ad markup and reports the price. startRequestAd loads a NativeAd
 * with that markup. Unlike a load-then-render flow, success is reported as soon as the ad loads,
 * and the banner view is only built in startShowAd. ctx is cast to Activity, so it must be one.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.common.common.UserAppHelper;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.NumberFormatUtils;
import com.jh.utils.LogUtil;
import com.vungle.ads.BaseAd;
import com.vungle.ads.NativeAd;
import com.vungle.ads.NativeAdListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;
import com.vungle.ads.internal.ui.view.MediaView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import bidding.BidRequest;
import bidding.BidResult;
import config.AdConfig3;
import config.AdPlatConfig;
import ads.callback.BiddingTimeoutListener;

public class VungleS2SNativeBannerAdapter extends BannerAdapterBase {

    private static final String TAG = "------Vungle S2S Native Banner ";
    public static final int ADPLAT_S2S_ID = 195;

    private BidResult resultBidder;
    /**
     * Markup from the winning bid. startRequestAd passes it to NativeAd.load.
     */
    private String adMarkup;
    /**
     * Set by preLoadBid and read by startRequestAd, so preLoadBid has to run first.
     */
    private String placementId = null;
    private NativeAd mNativeAd;
    private FrameLayout mBannerLayout;

    public VungleS2SNativeBannerAdapter(ViewGroup viewGroup, Context context, AdConfig3 adConfig, AdPlatConfig platConfig,
                                          BiddingTimeoutListener listener) {
        super(viewGroup, context, adConfig, platConfig, listener);
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

    /**
     * Lays out the title, body, call-to-action text and a media view inside a new FrameLayout. On
     * success it registers that layout as the only clickable view and adds the rendered view to
     * the banner container. Render failures are reported as request failures.
     */
    private void renderBannerView(){
        MediaView mediaView = new MediaView(ctx);
        mBannerLayout = new FrameLayout(ctx);
        com.jh.view.NativeAdView2.Builder builder = new com.jh.view.NativeAdView2.Builder();
        builder.setRenderType(1).setNativeAdLayout(mBannerLayout)
                .setMediaView(mediaView).setTitle(mNativeAd.getAdTitle())
                .setDesc(mNativeAd.getAdBodyText()).setCtaText(mNativeAd.getAdCallToActionText())
                .setMediaLayoutType(1)
                .setMediaH(CommonUtil.dpToPx(ctx,56f))
                .setMediaW(CommonUtil.dpToPx(ctx,100f))
                .build(ctx).render(new com.jh.view.NativeAdView2.RenderCallback() {
            @Override
            public void onRenderSuccess(com.jh.view.NativeAdView2 adView2) {
                log("onRenderSuccess ");
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(mBannerLayout);
                mNativeAd.registerViewForInteraction(mBannerLayout, mediaView, null, clickableViews);
                addAdView(adView2);
            }

            @Override
            public void onRenderFail(String s) {
                log("onRenderFail ");
                notifyRequestAdFail(-999,s);
            }
        });

    }

    NativeAdListener nativeAdListener = new NativeAdListener() {
        @Override
        public void onAdClicked(@NonNull BaseAd baseAd) {
            log("onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdEnd(@NonNull BaseAd baseAd) {
            log("onAdEnd ");
        }

        @Override
        public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError adError) {
            // Once the base class has flagged a timeout, a late failure is not reported again.
            if(isTimeOut){
                return;
            }
            // Failures are only reported while the Activity is still alive.
            if (ctx != null && !((Activity) ctx).isFinishing()) {
                log("onAdFailedToLoad " + adError.getErrorMessage());
                notifyRequestAdFail(adError.getCode(),adError.getErrorMessage());
            }
        }

        @Override
        public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError adError) {
            notifyShowAdError(adError.getCode(),adError.getErrorMessage());
        }

        @Override
        public void onAdImpression(@NonNull BaseAd baseAd) {
            log("onAdImpression ");
            notifyShowAd();
        }

        @Override
        public void onAdLeftApplication(@NonNull BaseAd baseAd) {

        }

        @Override
        public void onAdLoaded(@NonNull BaseAd baseAd) {
            log("onAdLoaded ");
            String creativeId = "";
            // The creative id is recorded before success is reported, so the upper layer can read
            // it along with the load result.
            creativeId = baseAd != null ? baseAd.getCreativeId() : "";
            setCreativeId(creativeId);
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdStart(@NonNull BaseAd baseAd) {
        }
    };

    /**
     * 价格           上层调用
     */
    @Override
    public void onBidResult(BidResult bidResult) {
        log(" onBidResult");
        resultBidder = bidResult;
        adMarkup = resultBidder.getPayLoad();
        notifyBidPrice(resultBidder.getPrice());
    }

    /**
     * 清理缓存           上层调用
     */
    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // Drops the listener, takes the banner layout out of rootView, and unregisters the ad's
        // views before releasing it.
        nativeAdListener = null;
        if (rootView != null) {
            rootView.removeView(mBannerLayout);
        }

        if (mNativeAd != null) {
            mNativeAd.unregisterView();
            mNativeAd = null;
        }
    }

    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid:" + adPlatConfig.adIdVals);

        String adIdVals = adPlatConfig.adIdVals;
        String[] adIds = adIdVals.split(",");
        // adIdVals is "appId,placementId". For "a,b", appid is "a" and placementId is "b". Any
        // value with fewer than two parts makes no bid.
        if (adIds.length < 2) {
            return null;
        }

        String appid = adIds[0];
        placementId = adIds[1];

        // If the SDK is not initialized, this starts initialization and skips this bid round.
        // Later rounds can bid once it is ready.
        if(!VungleSdkManager.getInstance().isInit()){
            VungleSdkManager.getInstance().initSDK(ctx, appid, null);
            log(" vungle s2s not init");
            return null;
        }
        // The token comes from the application context, so it does not depend on the Activity held
        // in ctx.
        String token = VungleAds.getBiddingToken(UserAppHelper.curApp().getApplicationContext());

        return new BidRequest().setAppId(appid).setPlacementId(placementId)
                .setPlatId(NumberFormatUtils.getPlatName(7)).setAdzTag(NumberFormatUtils.getPlatName(adPlatConfig.platId))
                .setInstl(0).setToken(token).setzKey(adzConfig.adzCode).setAdzType(adzConfig.adzType);
    }

    @Override
    public void receiveBidResult(boolean isWinBid, double winPrice, String type, Map<String, Object> extMap) {
        super.receiveBidResult(isWinBid, winPrice, type, extMap);
        // Without a stored bid result there are no notice URLs, so only the base handling runs.
        if (resultBidder == null) {
            return;
        }
        notifyDisplayWinner(isWinBid, resultBidder.getNurl(), resultBidder.getLurl(), winPrice, type);
    }

    /**
     * 开始请求广告               上层调用
     */
    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        // Returns true once the load has started. The result comes through nativeAdListener.
        if (ctx != null && !((Activity)ctx).isFinishing()) {
            mNativeAd = new NativeAd(ctx, placementId);
            mNativeAd.setAdListener(nativeAdListener);
            mNativeAd.load(adMarkup);
            return true;
        }
        return false;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Renders only when the loaded ad has a title, since the title is the banner's
                // main text.
                if(mNativeAd != null && !TextUtils.isEmpty(mNativeAd.getAdTitle())){
                    renderBannerView();
                }
            }
        });

    }

}
