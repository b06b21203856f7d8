/*
 * Runs one server-to-server bid and native ad load for Vungle. preLoadBid reads the app and
 * placement ids from the config, starts the SDK when needed and builds a BidRequest carrying the
 * Vungle bidding token. onBidResult keeps the ad markup and reports the price, and startRequestAd
 * loads that markup into a NativeAd on the UI thread. The views are built from the loaded ad only
 * at show time, then rendered through NativeAdContainer and registered for interaction. Closing
 * destroys the container and unregisters the ad.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.common.common.UserAppHelper;
import com.common.common.utils.NumberFormatUtils;
import com.jh.utils.LogUtil;
import com.jh.view.NativeAdContainer;
import com.vungle.ads.BaseAd;
import com.vungle.ads.NativeAd;
import com.vungle.ads.NativeAdListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;
import com.vungle.ads.internal.ui.view.MediaView;

import java.util.Map;

import bidding.BidRequest;
import bidding.BidResult;
import config.AdConfig2;
import config.AdPlatConfig;
import ads.callback.BiddingSplashListener;

public class VungleS2SNativeAdapter extends BaseNativeAdapter {
    private NativeAdContainer natGameAdContainer;
    public static final int ADPLAT_S2S_ID = 195;
    private static final String TAG = "------Vungle S2S Native Ad ";
    private BidResult resultBidder;
    /**
     * Payload from the bid, passed to NativeAd.load; it stays null if onBidResult has not run.
     */
    private String adMarkup;

    /**
     * Set only by preLoadBid, so a NativeAd created before that would get a null placement.
     */
    private String placementId = null;
    private NativeAd mNativeAd;

    public VungleS2SNativeAdapter(RelativeLayout rootView, Context ctx, AdConfig2 adzConfig, AdPlatConfig platConfig, BiddingSplashListener listener) {
        super(rootView, ctx, adzConfig, platConfig, listener);
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

    @Override
    public void onBidResult(BidResult extrasBidResult) {
        log(" onBidResult");
        resultBidder = extrasBidResult;
        adMarkup = resultBidder.getPayLoad();
        double price = resultBidder.getPrice();
        notifyBidPrice(price);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // Cleanup is posted to the UI thread and is skipped when the activity is finishing.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (natGameAdContainer != null) {
                        natGameAdContainer.destory();
                    }

                    if (mNativeAd != null) {
                        mNativeAd.unregisterView();
                    }
                }
            });
        }
    }

    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid" + ":" + adPlatConfig.adIdVals);
        // The config is expected as "appId,placementId". For "x,y" the app id is "x" and the
        // placement is "y"; a value with a single part yields no request.
        String[] keys = adPlatConfig.adIdVals.split(",");
        if (keys.length < 2) {
            return null;
        }
        placementId = keys[1];

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return null;
        }

        // When the SDK is not started yet, this call only starts it with the app id and returns
        // null; the next call can bid.
        if (!VungleSdkManager.getInstance().isInit()) {
            VungleSdkManager.getInstance().initSDK(ctx, keys[0], null);
            log(" vungle s2s not init");
            return null;
        }

        // The bidding token is fetched with the application context rather than the activity.
        String token = VungleAds.getBiddingToken(UserAppHelper.getApplication().getApplicationContext());

        return new BidRequest().setAppId(keys[0])
                .setPlacementId(placementId).setPlatId(NumberFormatUtils.getPlatName(7))
                .setAdzTag(NumberFormatUtils.getPlatName(adPlatConfig.platId)).setInstl(0).setToken(token)
                .setzKey(adzConfig.adzCode).setAdzType(adzConfig.adzType);
    }

    @Override
    public void receiveBidResult(boolean isWin, double winnerPrice, String lossType, Map<String, Object> extra) {
        super.receiveBidResult(isWin, winnerPrice, lossType, extra);
        if (resultBidder == null) {
            return;
        }
        notifyDisplayWinner(isWin, resultBidder.getNurl(), resultBidder.getLurl(), winnerPrice, lossType);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        // Neither the markup nor the placement is checked here; it returns true once the load is
        // posted, and the outcome comes through adListener.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mNativeAd = new NativeAd(ctx, placementId);
                mNativeAd.setAdListener(adListener);
                mNativeAd.load(adMarkup);
            }
        });
        return true;
    }

    NativeAdListener adListener = new NativeAdListener() {

        @Override
        public void onAdLoaded(@NonNull BaseAd baseAd) {
            // Results that arrive after the timeout, or after the activity closes, are ignored, so
            // only a load in time is reported.
            if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {
                log("onAdLoaded ");
                setCreativeId(baseAd != null ? baseAd.getCreativeId() : "");
                //加载成功
                notifyRequestAdSuccess();
            }
        }

        @Override
        public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError adError) {
            if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {
                log("onAdFailedToLoad " + adError.getErrorMessage());
                //加载失败
                notifyRequestAdFail(adError.getCode(), adError.getErrorMessage());
            }
        }

        // Play failures are reported with the SDK's code and message whatever the timeout state.
        @Override
        public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError adError) {
            notifyShowAdError(adError.getCode(), adError.getErrorMessage());
        }

        @Override
        public void onAdClicked(@NonNull BaseAd baseAd) {
            log("onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdStart(@NonNull BaseAd baseAd) {
        }

        @Override
        public void onAdEnd(@NonNull BaseAd baseAd) {
            log("onAdEnd ");
        }

        @Override
        public void onAdImpression(@NonNull BaseAd baseAd) {
            log("onAdImpression ");
            notifyShowAd();
        }

        @Override
        public void onAdLeftApplication(@NonNull BaseAd baseAd) {

        }
    };

    private void renderNatGameAdView(NativeAdContainer.AdRenderParams adRenderParams) {
        // Returns without rendering or notifying if no ad was created or the activity is gone.
        if (mNativeAd != null && ctx != null && !((Activity) ctx).isFinishing()) {
            FrameLayout frameLayout = new FrameLayout(ctx);
            // Takes the place of the image slot and is later passed to registerViewForInteraction
            // as the media view.
            MediaView mediaView = new MediaView(ctx);

            //title
            TextView tvTitle = new TextView(ctx);
            tvTitle.setText(mNativeAd.getAdTitle());

            //desc
            TextView tvDesc = null;
            // The description view is created only when the body text is non-empty; otherwise null
            // is passed to the builder.
            if (!TextUtils.isEmpty(mNativeAd.getAdBodyText())) {
                tvDesc = new TextView(ctx);
                tvDesc.setText(mNativeAd.getAdBodyText());
            }

            //cta
            TextView tvCTA = new TextView(ctx);
            tvCTA.setText(mNativeAd.getAdCallToActionText());

            natGameAdContainer = new NativeAdContainer.Builder().
                    setNativeAdLayout(frameLayout).
                    setImageView(mediaView).
                    setCloseButtonLocation(RelativeLayout.ALIGN_PARENT_LEFT).
                    setTitleView(tvTitle).
                    setDescView(tvDesc).
                    setActionView(tvCTA).
                    build();

            natGameAdContainer.render((Activity) ctx, adRenderParams, new NativeAdContainer.RenderCallback() {
                @Override
                public void onRenderSuccess(NativeAdContainer.Builder builder) {
                    // Registration waits for a successful render so that the builder's click view
                    // exists.
                    mNativeAd.registerViewForInteraction(frameLayout, mediaView, null, builder.getClickView());
                }

                @Override
                public void onRenderFailure() {
                    // Only logged; no show error is reported for a render failure.
                    log(" onRenderFailure ");
                }

                @Override
                public void close() {
                    // Destroys the container and unregisters the ad before the close is reported.
                    onFinishClearCache();
                    notifyCloseAd();
                }
            }, rootView);
        }
    }

    @Override
    public void startShowAd(NativeAdContainer.AdRenderParams adRenderParams) {
        log(" startShowAd " + "natGameAdLimitSize " + adRenderParams);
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

}
