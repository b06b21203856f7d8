/*
 * Serves Moloco native ads through server-to-server bidding. preLoadBid parses the app id and
 * placement from the config, starts SDK initialization if needed, blocks briefly for a bid token
 * and builds the BidRequest; onBidResult then stores the returned payload and reports its price.
 * startRequestAd creates a NativeAd, attaches interactionListener and loads it with that payload;
 * loadListener turns the assets into a NativeAdContainer, and startShowAd renders it, reporting
 * impression and clicks back to the SDK. receiveBidResult fills the win notice URL and hands the
 * win and loss URLs on, while impressions fire the bid result's burl on a thread pool.
 * onFinishClearCache destroys the ad and drops both listeners.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.common.common.utils.NumberFormatUtils;
import com.jh.biddingkit.utils.ThreadPoolUtil;
import com.jh.utils.LogUtil;
import com.jh.view.NativeAdContainer;
import com.moloco.sdk.publisher.AdLoad;
import com.moloco.sdk.publisher.MediationInfo;
import com.moloco.sdk.publisher.Moloco;
import com.moloco.sdk.publisher.MolocoAd;
import com.moloco.sdk.publisher.MolocoAdError;
import com.moloco.sdk.publisher.MolocoBidTokenListener;
import com.moloco.sdk.publisher.NativeAd;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import bidding.BidRequest;
import bidding.BidResult;
import ads.callback.BiddingSplashListener;
import config.AdConfig2;
import config.AdPlatConfig;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import com.jh.utils.ReportUtils;

public class MolocoS2SNativeAdapter extends BaseNativeAdapter {
    /**
     * Null until preLoadBid runs; startRequestAd passes it to createNativeAd, so preLoadBid must
     * come first.
     */
    private MediationInfo mediationInfo;

    public static final int ADPLAT_S2S_ID = 416;

    /**
     * Written from the SDK's token callback and read after the latch wait in preLoadBid.
     */
    private String token;

    private NativeAdContainer natGameAdContainer;

    /**
     * Payload from the bid result; startRequestAd refuses to load without it.
     */
    private String mPayload;
    private NativeAd nativeAd;

    private BidResult resultBidder;

    public MolocoS2SNativeAdapter(RelativeLayout relativeLayout, Context context, AdConfig2 adConfig, AdPlatConfig platConfig,
                                  BiddingSplashListener biddingSplashListener) {
        super(relativeLayout, context, adConfig, platConfig, biddingSplashListener);

    }

    //------- 具体广告实现逻辑 -----------
    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Moloco S2S Native ad " + msg);
    }

    /**
     * 初始化模板广告bidding 数据
     */
    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid");
        String[] idValArr = adPlatConfig.adIdVals.split(",");
        // The config must hold at least two comma-separated values, the app id first and the
        // placement id second.
        if (idValArr.length < 2) {
            log("参数配置错误 ");
            return null;
        }

        String appid = idValArr[0];
        String unitid = idValArr[1];
        log(" appid " + appid + " pid " + unitid);

        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(unitid))
            return null;

        mediationInfo = new MediationInfo("Adv");
        // When the SDK is not yet initialized this call starts initialization and gives up for
        // this round; a later preLoadBid proceeds once isInit() is true.
        if (!MolocoSdkManager.getInstance().isInit()) {
            MolocoSdkManager.getInstance().setMediationInfo(mediationInfo);
            MolocoSdkManager.getInstance().initSDK(ctx, appid, null);
            log(" 初始化 fail ");

            return null;
        }

        // The latch is released only on a successful token; on an error it stays closed and the
        // await below runs to its full timeout.
        final CountDownLatch latch = new CountDownLatch(1);
        Moloco.getBidToken(mediationInfo, ctx, new MolocoBidTokenListener() {
            @Override
            public void onBidTokenResult(@NonNull String s, @Nullable MolocoAdError.ErrorType errorType) {
                if (errorType != null) {
                    log("onBidTokenResult errorCode " + errorType.getErrorCode() + " msg " + errorType.getDescription());
                } else {
                    token = s;
                    latch.countDown();
                }
            }
        });

        try {
            log("latch await");
            // The wait comes from the moloco_token_wait_time custom parameter, 500 ms by default;
            // a timeout is not treated as failure, only the token check below decides.
            int waitTime = NumberFormatUtils.getInt(adzConfig.customParams.get("moloco_token_wait_time"), 500);
            latch.await(waitTime, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            log("latch await exception " + e.toString());
            // Restores the interrupt flag so callers further up can still see the interruption.
            Thread.currentThread().interrupt();
            return null;
        }

        log("Moloco getBidToken token " + token);
        if (TextUtils.isEmpty(token)) {
            return null;
        }

        // Carries the token with the app id and placement plus fixed platform id, interstitial
        // flag 0 and material type 2, keyed by this adzone's code and type.
        BidRequest waterfallData = new BidRequest().setAppId(appid)
                .setPlacementId(unitid)
                .setIdVal(adPlatConfig.adIdVals)
                .setPlatId(NumberFormatUtils.intToString(168))
                .setAdzTag(NumberFormatUtils.intToString(adPlatConfig.platId))
                .setInstl(0)
                .setMaterialType(2)
                .setToken(token)
                .setzKey(adzConfig.adzCode)
                .setAdzType(this.adzConfig.adzType);

        return waterfallData;
    }

    /**
     * 得到竞价返回的数据
     *
     * @param bidResultBean
     */
    @Override
    public void onBidResult(BidResult bidResultBean) {
        log(" onBidResult rBidder " + bidResultBean);
        // Kept so receiveBidResult and the impression callback can read its notice URLs later.
        this.resultBidder = bidResultBean;
        mPayload = bidResultBean.getPayLoad();
        notifyBidPrice(resultBidder.getPrice());
        log(" onBidResult mPayload " + mPayload);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // Cleanup runs on the UI thread; any exception from destroying the ad is caught and
        // ignored.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (interactionListener != null) {
                        interactionListener = null;
                    }

                    if (loadListener != null) {
                        loadListener = null;
                    }

                    if (nativeAd != null) {
                        nativeAd.destroy();
                        nativeAd = null;
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void receiveBidResult(boolean isWinBidder, double winnerPrice, String platform, Map<String, Object> params) {
        log(" receiveBidResult " + isWinBidder + " price " + winnerPrice);
        // The base class is notified first; without a stored bid result no notice URLs are sent.
        super.receiveBidResult(isWinBidder, winnerPrice, platform, params);
        if (resultBidder == null) {
            return;
        }

        String winNotificationUrl = resultBidder.getNurl();
        String lossNotificationUrl = resultBidder.getLurl();

        //bidding 竞价
        if (!TextUtils.isEmpty(winNotificationUrl) && winNotificationUrl.contains("${AUCTION_MINIMUM_BID_TO_WIN}")) {
            //用成交价 *1000 替换 nurl 中的宏
            winNotificationUrl = winNotificationUrl.replace("${AUCTION_MINIMUM_BID_TO_WIN}", NumberFormatUtils.getString(winnerPrice * 1000, ""));
        }

        // The win URL's auction macro holds the winner price times 1000, so a winnerPrice of 0.8
        // is written as 800; a URL without the macro is passed unchanged.
        notifyDisplayWinner(isWinBidder, winNotificationUrl, lossNotificationUrl, winnerPrice, platform);
    }


    /**
     * 开始请求广告
     *
     * @return
     */
    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        // Same parsing as preLoadBid, but here the second value is used as the placement passed to
        // createNativeAd.
        String[] idValArr = adPlatConfig.adIdVals.split(",");
        if (idValArr.length < 2) {
            log("参数配置错误 ");
            return false;
        }

        String appid = idValArr[0];
        String placementId = idValArr[1];

        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(placementId))
            return false;

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        //没有竞价返回的 payload 时不请求
        if (TextUtils.isEmpty(mPayload)) {
            return false;
        }

        // On a null ad the request fails with code -999; otherwise the interaction listener is
        // attached before load so impressions and clicks reach this adapter.
        Moloco.createNativeAd(mediationInfo, placementId, null, new Function2<NativeAd, MolocoAdError.AdCreateError, Unit>() {
            @Override
            public Unit invoke(NativeAd ad, MolocoAdError.AdCreateError error) {
                if (ad == null) {
                    log("createNativeAd null");
                    notifyRequestAdFail(-999, "createNativeAd null");
                } else {
                    nativeAd = ad;
                    nativeAd.setInteractionListener(interactionListener);
                    nativeAd.load(mPayload, loadListener);
                }
                return Unit.INSTANCE;
            }
        });

        return true;
    }

    /**
     * Even a successful load is reported as a -999 failure when the ad or its assets are missing.
     */
    AdLoad.Listener loadListener = new AdLoad.Listener() {
        @Override
        public void onAdLoadFailed(@NonNull MolocoAdError error) {
            log("onLoadFailed: " + error.getErrorType().getErrorCode() + " " + error.getDescription());
            notifyRequestAdFail(error.getErrorType().getErrorCode(), error.getDescription());
        }

        @Override
        public void onAdLoadSuccess(@NonNull MolocoAd ad) {
            log("onLoadSuccessed");
            if (nativeAd == null) {
                log("nativeAd null");
                notifyRequestAdFail(-999, "nativeAd null");
                return;
            }

            NativeAd.Assets assets = nativeAd.getAssets();
            if (assets == null) {
                log("assets null");
                notifyRequestAdFail(-999, "assets null");
                return;
            }

            renderNativeView(assets);

        }
    };

    private void renderNativeView(NativeAd.Assets assets) {
        // An ad needs a media view or a main image to be shown; with neither, the request fails
        // with an empty message.
        if (assets.getMediaView() == null && assets.getMainImageUri() == null) {
            notifyRequestAdFail(-999, "");
            return;
        }

        log("getTitle " + assets.getTitle());
        log("getDescription " + assets.getDescription());
        log("getMediaView " + assets.getMediaView());
        log("getIconUri " + assets.getIconUri());
        log("getCallToActionText " + assets.getCallToActionText());
        log("getMainImageUri " + assets.getMainImageUri());
        if (assets.getMainImageUri() != null) {
            log("getMainImageUri String " + assets.getMainImageUri().toString());
        }
        log("getSponsorText " + assets.getSponsorText());
        log("getRating " + assets.getRating());

        // Title and call-to-action views are always built; the description view is built only for
        // non-empty text and is otherwise passed to the builder as null.
        RelativeLayout nativeAdLayout = new RelativeLayout(ctx);
        TextView titleTv = new TextView(ctx);
        titleTv.setText(assets.getTitle());
        TextView adTextView = null;
        if (!TextUtils.isEmpty(assets.getDescription())) {
            adTextView = new TextView(ctx);
            adTextView.setText(assets.getDescription());
        }
        TextView callToActionBtn = new TextView(ctx);
        callToActionBtn.setText(assets.getCallToActionText());

        View mediaView = assets.getMediaView();

        natGameAdContainer = new NativeAdContainer.Builder()
                .setNativeAdLayout(nativeAdLayout)
                .setTitleView(titleTv)
                .setDescView(adTextView)
                .setActionView(callToActionBtn)
                .build();
        // The icon is optional and added only when the assets carry an icon URI.
        if (assets.getIconUri() != null) {
            ImageView iconImage = new ImageView(ctx);
            iconImage.setImageURI(assets.getIconUri());
            iconImage.setScaleType(ImageView.ScaleType.FIT_XY);
            natGameAdContainer.builder.setIconView(iconImage);
        }


        // The guard at the top ensures one of these two branches runs, so reaching this point
        // always reports success, preferring the SDK's media view over the main image.
        if (mediaView != null) {
            natGameAdContainer.builder.setImageView(mediaView);
            notifyRequestAdSuccess();
        } else {
            if (assets.getMainImageUri() != null) {
                ImageView imageView = new ImageView(ctx);
                imageView.setImageURI(assets.getMainImageUri());
                natGameAdContainer.builder.setImageView(imageView);
                notifyRequestAdSuccess();
            }
        }
    }

    /**
     * Impressions are reported as shown and then trigger the bid result's burl request off the
     * main thread.
     */
    NativeAd.InteractionListener interactionListener = new NativeAd.InteractionListener() {
        @Override
        public void onGeneralClickHandled() {
            log("onGeneralClickHandled");
            notifyClickAd();
        }

        @Override
        public void onImpressionHandled() {
            log("onImpressionHandled");
            notifyShowAd();
            if (resultBidder != null && !TextUtils.isEmpty(resultBidder.getBurl())) {
                ThreadPoolUtil.runOnThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        // The URL is read again inside the task, and the request is sent only if
                        // it is still non-empty.
                        String groundUrl = resultBidder.getBurl();
                        if (!TextUtils.isEmpty(groundUrl)) {
                            ReportUtils.reportUrl(groundUrl, 1000);
                        }
                    }
                });
            }
        }
    };

    @Override
    public void startShowAd(NativeAdContainer.AdRenderParams params) {
        log(" startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Without a container, meaning no successful load, nothing is rendered and no
                // callback fires.
                if (natGameAdContainer != null) {
                    natGameAdContainer.render((Activity) ctx, params, new NativeAdContainer.RenderCallback() {
                        @Override
                        public void onRenderSuccess(NativeAdContainer.Builder builder) {
                            log(" onRenderSuccess ");
                            if (nativeAd != null) {
                                // Tells the SDK the ad was shown once rendering has succeeded.
                                nativeAd.handleImpression();
                            }

                            // Every non-null click view forwards its taps to the SDK's general
                            // click handling.
                            for (View view : builder.getClickView()) {
                                if (view != null) {
                                    view.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            log(" handleGeneralAdClick ");
                                            if (nativeAd != null) {
                                                nativeAd.handleGeneralAdClick();
                                            }
                                        }
                                    });
                                }
                            }
                        }

                        @Override
                        public void onRenderFailure() {
                            log(" onRenderFailure ");
                        }

                        @Override
                        public void close() {
                            // Closing releases the ad and listeners before the close is reported.
                            onFinishClearCache();
                            notifyCloseAd();
                        }

                    }, rootView);
                }
            }
        });

    }
}
