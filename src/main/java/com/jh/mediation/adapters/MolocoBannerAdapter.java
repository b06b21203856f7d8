/*
 * Connects a Moloco banner to the host's server-to-server bidding flow. preLoadBid starts the SDK
 * or turns a bid token into a BidRequest, and onBidResult stores the returned payload and price.
 * receiveBidResult forwards the win or loss URLs, with the minimum-bid macro filled in.
 * startRequestAd creates a banner and loads the stored payload, then startShowAd attaches it to
 * the root view. The order matters: the first preLoadBid only starts SDK init and yields no
 * request, and startRequestAd needs both the mediationInfo set by preLoadBid and the payload set
 * by onBidResult.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bidding.BidRequest;
import bidding.BidResult;
import com.common.common.utils.NumberFormatUtils;
import com.jh.biddingkit.utils.ThreadPoolUtil;
import com.jh.utils.LogUtil;
import com.moloco.sdk.publisher.AdLoad;
import com.moloco.sdk.publisher.Banner;
import com.moloco.sdk.publisher.BannerAdShowListener;
import com.moloco.sdk.publisher.MediationInfo;
import com.moloco.sdk.publisher.Moloco;
import com.moloco.sdk.publisher.MolocoAd;
import com.moloco.sdk.publisher.MolocoAdError;
import com.moloco.sdk.publisher.MolocoBidTokenListener;
import config.AdConfig3;
import config.AdPlatConfig;
import ads.callback.BiddingTimeoutListener;
import com.jh.utils.ReportUtils;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class MolocoBannerAdapter extends BannerAdapterBase {

    public final static int ADPLAT_S2S_ID = 415;

    /**
     * Created in preLoadBid once the ids pass validation and passed to createBanner, so it stays
     * null if preLoadBid never got that far.
     */
    private MediationInfo mediationInfo;
    private Banner adView;

    private String token;
    /**
     * Bid payload taken from onBidResult; startRequestAd refuses to load while it is empty.
     */
    private String mPayload;
    /**
     * Maps the SDK load outcome onto the base class notifications, using the error type's code as
     * the failure code.
     */
    AdLoad.Listener adLoadListener = new AdLoad.Listener() {
        @Override
        public void onAdLoadSuccess(@NonNull MolocoAd molocoAd) {
            log("onLoadSuccessed");
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdLoadFailed(@NonNull MolocoAdError molocoAdError) {
            log("onLoadFailed: " + molocoAdError.getErrorType().getErrorCode() + " " + molocoAdError.getDescription());
            notifyRequestAdFail(molocoAdError.getErrorType().getErrorCode(), molocoAdError.getDescription());
        }
    };

    /**
     * On show success, notifies the base class first and then reports the bid result's burl on a
     * pool thread, so the SDK callback thread is not blocked by the network call.
     */
    BannerAdShowListener adShowListener = new BannerAdShowListener() {
        @Override
        public void onAdShowSuccess(@NonNull MolocoAd molocoAd) {
            log("onAdShowSuccess");
            notifyShowAd();
            // Skips the report when no bid result has arrived or it carries no burl.
            if (resultBidder == null || TextUtils.isEmpty(resultBidder.getBurl())) {
                return;
            }
            ThreadPoolUtil.runOnThreadPool(new Runnable() {
                @Override
                public void run() {
                    String lurl = resultBidder.getBurl();
                    if (!TextUtils.isEmpty(lurl)) {
                        ReportUtils.reportUrl(lurl,1000);
                    }
                }
            });
        }

        @Override
        public void onAdShowFailed(@NonNull MolocoAdError molocoAdError) {
            log("onAdShowFailed: " + molocoAdError.getErrorType().getErrorCode() + " " + molocoAdError.getDescription());
            notifyShowAdError(molocoAdError.getErrorType().getErrorCode(), molocoAdError.getDescription());
        }

        @Override
        public void onAdClicked(@NonNull MolocoAd molocoAd) {
            log("onAdClicked");
            notifyClickAd();
        }

        @Override
        public void onAdHidden(@NonNull MolocoAd molocoAd) {
            log("onAdHidden");
        }
    };

    public MolocoBannerAdapter(ViewGroup rootView, Context ctx, AdConfig3 adzConfig, AdPlatConfig platConfig, BiddingTimeoutListener listener) {
        super(rootView, ctx, adzConfig, platConfig, listener);
    }

    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid");
        // adIdVals is expected as "appId,placementId"; "a1,p9" gives appId a1 and placement p9,
        // while a single value or "a1," splits to one element and yields no request.
        String[] idVals = adPlatConfig.adIdVals.split(",");
        if (idVals.length < 2) {
            log("参数配置错误 ");
            return null;
        }

        String appId = idVals[0];
        String placementId = idVals[1];

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(placementId)) {
            return null;
        }
        mediationInfo = new MediationInfo("Adv");
        // Until the SDK reports itself initialized, this round only starts init and returns null;
        // a later round takes the token path.
        if (!MolocoSdkManager.getInstance().isInit()) {
            MolocoSdkManager.getInstance().setMediationInfo(mediationInfo);
            MolocoSdkManager.getInstance().initSDK(ctx, appId, null);
            return null;
        }

        // The latch turns the asynchronous token callback into a bounded blocking wait; only a
        // successful token releases it.
        CountDownLatch latch = new CountDownLatch(1);
        log("Moloco getBidToken");
        Moloco.getBidToken(mediationInfo, ctx, new MolocoBidTokenListener() {
            @Override
            public void onBidTokenResult(@NonNull String bidToken, @Nullable MolocoAdError.ErrorType errorType) {
                if (errorType != null) {
                    log("onBidTokenResult errorCode " + errorType.getErrorCode() + " msg " + errorType.getDescription());
                }
                if (errorType == null && latch != null) {
                    token = bidToken;
                    latch.countDown();
                }
            }
        });
        try {
            log("latch await");
            // Waits at most the moloco_token_wait_time custom parameter in milliseconds, falling
            // back to 150; on timeout it returns normally and the empty-token check below decides.
            latch.await(NumberFormatUtils.parseInt(adzConfig.customParams.get("moloco_token_wait_time"), 150), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            log("latch await exception " + e.toString());
            // Restores the interrupt flag so callers up the stack can still see the interruption.
            Thread.currentThread().interrupt();
            return null;
        }
        // An error from the token callback or a timeout leaves no token, so no bid is made.
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        log("Moloco getBidToken success ");
        // Builds the request from both ids, the full id string, the token and the ad zone's code
        // and type, with platform id 168 and instl 0.
        return new BidRequest()
                .setAppId(appId)
                .setPlacementId(placementId)
                .setIdVal(adPlatConfig.adIdVals)
                .setPlatId(NumberFormatUtils.formatNumber(168))
                .setAdzTag(NumberFormatUtils.formatNumber(adPlatConfig.platId))
                .setInstl(0)
                .setToken(token)
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        String[] idVals = adPlatConfig.adIdVals.split(",");
        if (idVals.length < 2) {
            log("参数配置错误 ");
            return false;
        }

        String appId = idVals[0];
        String placementId = idVals[1];

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(placementId)) {
            return false;
        }
        // ctx must be an Activity; the cast is made without a check.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        if (TextUtils.isEmpty(mPayload)) return false;

        // On success the show listener is attached before load so no show callback is missed; on
        // failure the create error is reported as a request failure.
        Moloco.createBanner(mediationInfo, placementId, null, new Function2<Banner, MolocoAdError.AdCreateError, Unit>() {
            @Override
            public Unit invoke(Banner banner, MolocoAdError.AdCreateError adCreateError) {
                if (banner != null) {
                    adView = banner;
                    adView.setAdShowListener(adShowListener);
                    adView.load(mPayload, adLoadListener);
                } else {
                    log("createBanner null");
                    notifyRequestAdFail(adCreateError.getErrorCode(), adCreateError.getDescription());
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
                if (null != adView) {
                    // An Android view can have only one parent, so it is detached from any earlier
                    // container before addAdView.
                    if (adView.getParent() != null) {
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }
                    addAdView(adView);
                }
            }
        });
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache ");
        // The listeners are dropped, but the view is removed and destroyed only when both it and
        // rootView exist.
        adShowListener = null;
        adLoadListener = null;
        if (adView != null && rootView != null) {
            rootView.removeView(adView);
            adView.destroy();
        }
    }

    /**
     * Set by onBidResult and read by the show listener and receiveBidResult; both do nothing with
     * it while it is null.
     */
    private BidResult resultBidder;

    @Override
    public void onBidResult(BidResult bidResult) {
        log(" onBidResult");
        resultBidder = bidResult;
        mPayload = resultBidder.getPayLoad();
        notifyBidPrice(resultBidder.getPrice());
        log(" onBidResult mPayload " + mPayload);
    }

    @Override
    public void receiveBidResult(boolean isWin, double basePrice, String bidId, Map<String, Object> extra) {
        log(" receiveBidResult " + isWin + " price " + basePrice);
        super.receiveBidResult(isWin, basePrice, bidId, extra);
        if (resultBidder == null) {
            return;
        }
        String nurl = resultBidder.getNurl();
        String lurl = resultBidder.getLurl();
        if (!TextUtils.isEmpty(nurl) && nurl.contains("${AUCTION_MINIMUM_BID_TO_WIN}")) {
            // The macro is replaced with basePrice times 1000 before formatting, e.g. 0.0025
            // becomes 2.5; lurl is passed on unchanged.
            nurl = nurl.replace("${AUCTION_MINIMUM_BID_TO_WIN}", NumberFormatUtils.formatPrice(basePrice * 1000, ""));
        }
        notifyDisplayWinner(isWin, nurl, lurl, basePrice, bidId);
    }


    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Moloco S2S Banner " + msg);
    }
}
