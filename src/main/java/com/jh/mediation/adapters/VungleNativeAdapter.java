/*
 * Loads a Vungle native ad for one placement. When the ad is shown, it fills a NativeAdContainer
 * with a media view, a title, optional body text and call-to-action text. startRequestAd parses
 * "appId,placementId" and starts SDK initialisation if the SDK is not ready; otherwise it loads on
 * the UI thread. adListener reports load, impression, click and failure events to the base
 * adapter. startShowAd reads its texts from mNativeAd and renders nothing while mNativeAd is null.
 * onFinishClearCache destroys the container and unregisters the ad's views, and it also runs when
 * the rendered ad is closed.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jh.utils.LogUtil;
import com.jh.view.NativeAdContainer;
import com.vungle.ads.BaseAd;
import com.vungle.ads.NativeAd;
import com.vungle.ads.NativeAdListener;
import com.vungle.ads.VungleError;
import com.vungle.ads.internal.ui.view.MediaView;

import config.AdConfig2;
import config.AdPlatConfig;
import ads.callback.BiddingSplashListener;

public class VungleNativeAdapter extends BaseNativeAdapter {
    public static final int ADPLAT_ID = 196;
    private static final String TAG = "------Vungle Native Ad ";
    /**
     * Set by each startRequestAd call before loadAd reads it.
     */
    private String placementId;

    /**
     * Replaced on every load, and null until the first load.
     */
    private NativeAd mNativeAd;
    private NativeAdContainer natGameAdContainer;

    public VungleNativeAdapter(RelativeLayout rootRelativeLayout, Context ctx, AdConfig2 adConfig2, AdPlatConfig adPlatConfig,
                               BiddingSplashListener callBackListener) {
        super(rootRelativeLayout, ctx, adConfig2, adPlatConfig, callBackListener);

    }


    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // With no live activity, nothing is destroyed or unregistered.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (natGameAdContainer != null) {
                    natGameAdContainer.destory();
                }

                // Detaches the views that were registered in onRenderSuccess.
                if (mNativeAd != null) {
                    mNativeAd.unregisterView();
                }

            }
        });

    }

    @Override
    public boolean startRequestAd() {
        String adIdVal = adPlatConfig.adIdVals;
        String[] adValues = adIdVal.split(",");
        // "app1" alone fails here. With "app1,place1,extra", only the first two parts are used.
        if (adValues.length < 2) {
            return false;
        }
        String appId = adValues[0];

        placementId = adValues[1];
        log("广告开始 appId：" + appId + " placementId:" + placementId);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(placementId)) {
            log("ID 填写异常");
            return false;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // When the SDK is not ready, initialisation starts with the app ID and false is returned,
        // so the ad has to be requested again.
        boolean isInit = VungleSdkManager.getInstance().isInit();
        if (!isInit) {
            VungleSdkManager.getInstance().initSDK(ctx, adValues[0], null);
            log(" vungle not init");
            return false;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadAd();
            }
        });

        return true;
    }

    @Override
    public void startShowAd(final NativeAdContainer.AdRenderParams adRenderParams) {
        log(" startShowAd natGameAdLimitSize " + adRenderParams);
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                renderNatGameAdView(adRenderParams);
            }
        });
    }

    private void loadAd() {
        mNativeAd = new NativeAd(ctx, placementId);
        mNativeAd.setAdListener(adListener);
        // The outcome arrives through adListener.
        mNativeAd.load(null);
    }

    private void renderNatGameAdView(final NativeAdContainer.AdRenderParams adRenderParams) {
        // Without a loaded ad or a live activity, nothing is rendered and no error is reported.
        if (mNativeAd != null && ctx != null && !((Activity) ctx).isFinishing()) {
            final FrameLayout nativAdLayout = new FrameLayout(ctx);
            final MediaView mediaView = new MediaView(ctx);

            final TextView textTitleView = new TextView(ctx);
            textTitleView.setText(mNativeAd.getAdTitle());

            TextView textDescView = null;
            // The description view stays null when the ad has no body text.
            if (!TextUtils.isEmpty(mNativeAd.getAdBodyText())){
                textDescView = new TextView(ctx);
                textDescView.setText(mNativeAd.getAdBodyText());
            }

            final TextView textActionView = new TextView(ctx);
            textActionView.setText(mNativeAd.getAdCallToActionText());

            natGameAdContainer = new NativeAdContainer.Builder()
                    .setNativeAdLayout(nativAdLayout)
                    .setCloseButtonLocation(9)
                    .setImageView(mediaView)
                    .setTitleView(textTitleView)
                    .setDescView(textDescView)
                    .setActionView(textActionView)
                    .build();

            natGameAdContainer.render((Activity) ctx, adRenderParams, new NativeAdContainer.RenderCallback() {
                @Override
                public void close() {
                    // Closing destroys the container and unregisters the views before the close is
                    // reported.
                    onFinishClearCache();
                    notifyCloseAd();
                }

                @Override
                public void onRenderFailure() {
                    // A render failure is only logged here; no show error is reported.
                    log(" onRenderFailure ");
                }

                @Override
                public void onRenderSuccess(NativeAdContainer.Builder builder) {
                    log(" onRenderSuccess ");
                    // Registers the layout and media view with the ad, using the builder's click
                    // view as the clickable view. This only happens after a successful render.
                    mNativeAd.registerViewForInteraction(
                            nativAdLayout,
                            mediaView,
                            null,
                            builder.getClickView());

                }
            }, rootView);

        }
    }



    NativeAdListener adListener = new NativeAdListener() {
        @Override
        public void onAdLoaded(@NonNull BaseAd baseAd) {
            // A load that finishes after the timeout is dropped with neither success nor failure
            // reported.
            if (isTimeOut) {
                return;
            }
            log(" onAdLoaded ");
            //广告加载成功

            String creativeId = "";
            // The creative ID defaults to an empty string when no ad object is given.
            if (baseAd != null){
                creativeId = baseAd.getCreativeId();
            }
            setCreativeId(creativeId);
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdStart(@NonNull BaseAd baseAd) {
            //广告开始播放
            log(" onAdStart ");
        }

        @Override
        public void onAdImpression(@NonNull BaseAd baseAd) {
            //广告展示
            log(" onAdImpression ");
            // The show is counted at impression, not when rendering succeeds.
            notifyShowAd();
        }

        @Override
        public void onAdEnd(@NonNull BaseAd baseAd) {
            //广告播放完成
            log(" onAdEnd ");
        }

        @Override
        public void onAdClicked(@NonNull BaseAd baseAd) {
            // 广告点击
            log(" onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdLeftApplication(@NonNull BaseAd baseAd) {
            // 用户将离开应用（比如 点击下载）
            log(" onAdLeftApplication ");

        }

        @Override
        public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            // 广告加载失败
            log(" onAdFailedToLoad " + vungleError.getErrorMessage());
            // The SDK's error code and message are passed on unchanged.
            notifyRequestAdFail(vungleError.getCode(), vungleError.getErrorMessage());
        }

        @Override
        public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            // 广告播放失败
            notifyShowAdError(vungleError.getCode(), vungleError.getErrorMessage());
        }

    };
}
