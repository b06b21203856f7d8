/*
 * Runs a server-side bid for a Moloco native ad and shows it as a banner. preLoadBid fetches a bid
 * token, or starts SDK initialisation when needed, and builds a BidRequest. onBidResult then keeps
 * the returned payload and price, and receiveBidResult fills the winning price into the notice
 * URL. startRequestAd creates a NativeAd and loads the payload, adLoadListener renders its assets
 * into a NativeAdView2 on the UI thread, and startShowAd adds the cached view and signals the
 * impression. interactionListener reports clicks and impressions and sends the billing URL from
 * the bid result.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.common.common.utils.CommonUtil;
import com.common.common.utils.NumberFormatUtils;
import com.jh.biddingkit.utils.ThreadPoolUtil;
import com.jh.utils.LogUtil;
import com.jh.view.NativeAdView2;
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

import ads.callback.BiddingTimeoutListener;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class MolocoNativeBannerAdapter extends BannerAdapterBase {


    public static final int ADPLAT_S2S_ID = 416;
    /**
     * Latest bid result; its nurl and lurl are read when the auction ends, and its burl when an
     * impression is handled.
     */
    private bidding.BidResult resultBidder;

    /**
     * Rendered banner, set only by a successful render; startShowAd adds nothing while it is null.
     */
    private NativeAdView2 cacheNativeBannerView;

    /**
     * Made in preLoadBid and passed again to createNativeAd in startRequestAd.
     */
    private MediationInfo mediationInfo;

    private NativeAd nativeAd;
    /**
     * Ad payload from the bid result; startRequestAd refuses to load without it.
     */
    private String mPayload;
    /**
     * Written by the token callback and read after the latch wait in preLoadBid.
     */
    private String token;

    public MolocoNativeBannerAdapter(ViewGroup viewGroup, Context context, config.AdConfig3 adzConfig, config.AdPlatConfig adPlatConfig, BiddingTimeoutListener biddingTimeoutListener) {
        super(viewGroup, context, adzConfig, adPlatConfig, biddingTimeoutListener);
    }

    private void log(String msg) {
        String tag = adPlatConfig.platId + "------Moloco S2S NativeBanner ";
        LogUtil.LogDByDebug(tag + msg);
    }

    private void renderBannerView(NativeAd.Assets assets) {
        log("getTitle " + assets.getTitle());
        log("getDescription " + assets.getDescription());
        log("getMediaView " + assets.getMediaView());
        log("getIconUri " + assets.getIconUri());
        log("getCallToActionText " + assets.getCallToActionText());
        log("getMainImageUri " + assets.getMainImageUri());
        // Guarded because calling toString on a null URI would throw.
        if (assets.getMainImageUri() != null) {
            log("getMainImageUri String " + assets.getMainImageUri().toString());
        }
        log("getSponsorText " + assets.getSponsorText());
        log("getRating " + assets.getRating());

        NativeAdView2.Builder builder = new NativeAdView2.Builder();
        RelativeLayout relativeLayout = new RelativeLayout(ctx);
        NativeAdView2 nativeAdView2 = null;
        // A MediaView is preferred, using render type 1 with a 100x56 dp media area. Otherwise the
        // main image URL is used with render type 0, and with neither the request fails at once.
        if (assets.getMediaView() != null) {
            nativeAdView2 = builder.setRenderType(1)
                    .setNativeAdLayout(relativeLayout)
                    .setMediaView(assets.getMediaView())
                    .setTitle(assets.getTitle())
                    .setDesc(assets.getDescription())
                    .setCtaText(assets.getCallToActionText())
                    .setMediaLayoutType(1)
                    .setMediaH(CommonUtil.dpToPx(ctx,56f))
                    .setMediaW(CommonUtil.dpToPx(ctx,100f))
                    .build(ctx);
        } else if (assets.getMainImageUri() != null) {
            nativeAdView2 = builder.setRenderType(0)
                    .setNativeAdLayout(relativeLayout)
                    .setMediaUrl(assets.getMainImageUri().toString())
                    .setTitle(assets.getTitle())
                    .setDesc(assets.getDescription())
                    .setCtaText(assets.getCallToActionText())
                    .build(ctx);
        } else {
            notifyRequestAdFail(-999, "");
            return;
        }
        nativeAdView2.render(new NativeAdView2.RenderCallback() {
            @Override
            public void onRenderFail(String message) {
                log("onRenderFail: " + message);
                notifyRequestAdFail(-999, "onRenderFail");
            }

            @Override
            public void onRenderSuccess(NativeAdView2 nativeAdView2) {
                log("onRenderSuccess");
                // Caching the view here is what lets startShowAd display the banner; a tap
                // anywhere on it is handed to the native ad's click handling.
                cacheNativeBannerView = nativeAdView2;
                cacheNativeBannerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        nativeAd.handleGeneralAdClick();
                    }
                });
                notifyRequestAdSuccess();
            }
        });
    }


    @Override
    public void onBidResult(bidding.BidResult result) {
        log(" onBidResult");
        resultBidder = result;
        // The payload is kept for startRequestAd, and the bid price is reported straight away.
        mPayload = result.getPayLoad();
        notifyBidPrice(resultBidder.getPrice());
        log(" onBidResult mPayload " + mPayload);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (interactionListener != null) {
            interactionListener = null;
        }
        if (adLoadListener != null) {
            adLoadListener = null;
        }
        // Destroys the native ad and drops the cached view, so startShowAd has nothing to add
        // until a new load renders again.
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        if (cacheNativeBannerView != null) {
            cacheNativeBannerView = null;
        }
    }

    @Override
    protected bidding.BidRequest preLoadBid() {
        log(" preLoadBid");
        // adIdVals uses the same "appKey,blockId" layout as in startRequestAd; missing or empty
        // parts give no bid.
        String[] keys = adPlatConfig.adIdVals.split(",");
        if (keys.length < 2) {
            log("参数配置错误 ");
            return null;
        }
        String appKey = keys[0];
        String blockId = keys[1];
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(blockId)) {
            return null;
        }
        // A fresh MediationInfo is made on each call, and the SDK manager receives it when
        // initialisation is started.
        mediationInfo = new MediationInfo("Adv");
        // When the SDK is not yet initialised, this round only starts initialisation and returns
        // no bid, so a later call can fetch a token.
        if (!MolocoSdkManager.getInstance().isInit()) {
            MolocoSdkManager.getInstance().setMediationInfo(mediationInfo);
            MolocoSdkManager.getInstance().initSDK(ctx, appKey, null);
            return null;
        } else {
            // The latch lets this thread wait for the asynchronous token callback.
            final CountDownLatch latch = new CountDownLatch(1);
            log("Moloco getBidToken");
            Moloco.getBidToken(mediationInfo, ctx, new MolocoBidTokenListener() {
                @Override
                public void onBidTokenResult(@NonNull String s, @Nullable MolocoAdError.ErrorType errorType) {
                    if (errorType != null) {
                        log("onBidTokenResult errorCode " + errorType.getErrorCode() + " msg " + errorType.getDescription());
                    }
                    // Only a result without an error sets the token and releases the latch; an
                    // error leaves the latch closed, so the wait below runs to its timeout.
                    if (errorType == null) {
                        if (latch != null) {
                            token = s;
                            latch.countDown();
                        }
                    }
                }
            });
            try {
                log("latch await");
                // The wait time in milliseconds comes from the custom param
                // moloco_token_wait_time, with 150 as the default.
                latch.await(NumberFormatUtils.parseIntOrDefault(adzConfig.customParams.get("moloco_token_wait_time"), 150), TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                log("latch await exception " + e.toString());
                // The interrupt flag is restored so callers further up still see the interruption.
                Thread.currentThread().interrupt();
                return null;
            }
            // Without a token after the wait there is no bid this round.
            if (TextUtils.isEmpty(token)) {
                return null;
            }
            // The request carries the token, the ids from adIdVals, and the adz code and type from
            // adzConfig.
            return new bidding.BidRequest()
                    .setAppId(appKey)
                    .setPlacementId(blockId)
                    .setIdVal(adPlatConfig.adIdVals)
                    .setPlatId(NumberFormatUtils.toPlatString(168))
                    .setAdzTag(NumberFormatUtils.toPlatString(adPlatConfig.platId))
                    .setInstl(0)
                    .setMaterialType(2)
                    .setToken(token)
                    .setzKey(adzConfig.adzCode)
                    .setAdzType(adzConfig.adzType);
        }
    }

    @Override
    public void receiveBidResult(boolean isWinBidder, final double winnerPrice, String oridPrice, Map<String, Object> extra) {
        log(" receiveBidResult " + isWinBidder + " price " + winnerPrice);
        // Base handling always runs first; without a bid result there are no URLs to report.
        super.receiveBidResult(isWinBidder, winnerPrice, oridPrice, extra);
        if (resultBidder == null) {
            return;
        }
        String nurl = resultBidder.getNurl();
        // The auction macro is replaced by the winning price times 1000, so a winnerPrice of 0.85
        // is formatted from 850.
        if (!TextUtils.isEmpty(nurl) && nurl.contains("${AUCTION_MINIMUM_BID_TO_WIN}")) {
            nurl = nurl.replace("${AUCTION_MINIMUM_BID_TO_WIN}", NumberFormatUtils.formatPrice(winnerPrice * 1000.0, ""));
        }
        String lurl = resultBidder.getLurl();

        notifyDisplayWinner(isWinBidder, nurl, lurl, winnerPrice, oridPrice);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        String[] keys = adPlatConfig.adIdVals.split(",");
        if (keys.length < 2) {
            log("参数配置错误 ");
            return false;
        }
        String appKey = keys[0];
        String blockId = keys[1];
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(blockId)) {
            return false;
        }
        // A live Activity and the payload from onBidResult are both required, so a load is only
        // tried after a bid result has arrived.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        if (TextUtils.isEmpty(mPayload)) {
            return false;
        }
        // createNativeAd answers through this callback, so returning true only means creation was
        // started; the outcome arrives through adLoadListener or notifyRequestAdFail.
        Moloco.createNativeAd(mediationInfo, blockId, null, new Function2<NativeAd, MolocoAdError.AdCreateError, Unit>() {
            @Override
            public Unit invoke(NativeAd nativeAd2, MolocoAdError.AdCreateError adCreateError) {
                if (nativeAd2 == null) {
                    log("createNativeAd null");
                    notifyRequestAdFail(-999, "createNativeAd null");
                } else {
                    nativeAd = nativeAd2;
                    // The interaction listener is attached before load, so clicks and impressions
                    // from this ad are reported.
                    nativeAd.setInteractionListener(interactionListener);
                    nativeAd.load(mPayload, adLoadListener);
                }
                return Unit.INSTANCE;
            }
        });

        return true;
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
                if (cacheNativeBannerView != null) {
                    // The banner takes full width and wrapped height, centred in the parent.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -2);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                    addAdView(cacheNativeBannerView, layoutParams);
                    // The impression is signalled only after the cached view has been added.
                    if (nativeAd != null) {
                        nativeAd.handleImpression();
                    }
                }

            }
        });
    }


    /**
     * Handles the payload load: a failure passes on the SDK's code and text, and a success needs
     * both nativeAd and its assets before rendering.
     */
    AdLoad.Listener adLoadListener = new AdLoad.Listener() {
        @Override
        public void onAdLoadFailed(@NonNull MolocoAdError molocoAdError) {
            log("onLoadFailed: " + molocoAdError.getErrorType().getErrorCode() + " " + molocoAdError.getDescription());
            notifyRequestAdFail(molocoAdError.getErrorType().getErrorCode(), molocoAdError.getDescription());
        }

        @Override
        public void onAdLoadSuccess(@NonNull MolocoAd molocoAd) {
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
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    renderBannerView(assets);
                }
            });

        }
    };


    /**
     * Turns SDK interaction events into click and show notifications for the mediation base.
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
            // When the bid result has a billing URL, it is reported on the thread pool rather than
            // inside the callback.
            if (resultBidder != null) {
                String _burl = resultBidder.getBurl();
                if (!TextUtils.isEmpty(_burl)) {
                    ThreadPoolUtil.runOnThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            String _burl = resultBidder.getBurl();
                            if (!TextUtils.isEmpty(_burl)) {
                                com.jh.utils.ReportUtils.reportUrl(_burl, 1000);
                            }
                        }
                    });
                }
            }
        }
    };


}
