/*
 * Interstitial adapter that bids server-to-server and then loads the winning payload. preLoadBid
 * parses "appId,placementId", starts SDK init on first use, and otherwise blocks briefly on a
 * CountDownLatch until the SDK returns a bid token, then builds the request. onBidResult keeps the
 * bid and its payload. receiveBidResult fills the price macro in the win URL before reporting.
 * startRequestAd creates the interstitial asynchronously and loads it with the payload.
 * adLoadListener and showListener forward SDK events, and a successful show also reports the bid's
 * burl. mediationInfo is set in preLoadBid and reused in startRequestAd, so preLoadBid has to run
 * first.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.moloco.sdk.publisher.AdLoad;
import com.moloco.sdk.publisher.InterstitialAd;
import com.moloco.sdk.publisher.InterstitialAdShowListener;
import com.moloco.sdk.publisher.MediationInfo;
import com.moloco.sdk.publisher.Moloco;
import com.moloco.sdk.publisher.MolocoAd;
import com.moloco.sdk.publisher.MolocoAdError;
import com.moloco.sdk.publisher.MolocoBidTokenListener;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class MolocoS2SInterstitialAdapter extends BaseInterstitialAdapter {


    public static final int ADPLAT_S2S_ID = 415;
    /**
     * Replaced on each preLoadBid call that passes the id checks, and passed to both getBidToken
     * and createInterstitial.
     */
    private MediationInfo mediationInfo;
    /**
     * Written from the bid token callback and never cleared here, so it keeps its last successful
     * value across later calls.
     */
    private String token;

    private InterstitialAd interstitialAd;
    /**
     * Payload from onBidResult; startRequestAd creates no ad until it is non-empty and then passes
     * it to load.
     */
    private String mPayload;

    private bidding.BidResult resultBidder;


    public MolocoS2SInterstitialAdapter(Context context, config.AdConfig4 config, config.AdPlatConfig adPlatConfig, ads.callback.BiddingFullListener listener) {
        super(context, config, adPlatConfig, listener);


    }



    private void log(String msg) {
        String log = adPlatConfig.platId + "------Moloco S2S Inter " + msg;
        com.jh.utils.LogUtil.LogDByDebug(log);
    }

    @Override
    public boolean isLoaded() {
        if (interstitialAd != null) {
            log("isLoaded " + interstitialAd.isLoaded());
        }

        return interstitialAd != null && interstitialAd.isLoaded();
    }

    @Override
    public void onBidResult(bidding.BidResult bidResultBidder) {
        log(" onBidResult");
        resultBidder = bidResultBidder;
        mPayload = resultBidder.getPayLoad();
        notifyBidPrice(resultBidder.getPrice());
        log(" onBidResult mPayload "+mPayload);
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        adLoadListener = null;
        showListener = null;
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }

    }

    @Override
    protected bidding.BidRequest preLoadBid() {
        log(" preLoadBid");

        String adIdVal = adPlatConfig.adIdVals;
        String[] arr = adIdVal.split(",");
        if (arr.length < 2) {
            log("参数配置错误 ");
            return null;
        }
        String appId = arr[0];
        String placementId = arr[1];
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(placementId)) {
            return null;
        }

        mediationInfo = new MediationInfo("Adv");
        if (!MolocoSdkManager.getInstance().isInit()){
            MolocoSdkManager.getInstance().setMediationInfo(mediationInfo);
            MolocoSdkManager.getInstance().initSDK(ctx,appId,null);
            return null;
        }

        // Wait a short, configurable time for the bid token before building the request
        CountDownLatch latch = new CountDownLatch(1);
        log("Moloco getBidToken");
        Moloco.getBidToken(mediationInfo, ctx, new MolocoBidTokenListener() {
            @Override
            public void onBidTokenResult(@NonNull String bidToken, @Nullable MolocoAdError.ErrorType errorType) {
                if (errorType != null) {
                    log("onBidTokenResult errorCode " + errorType.getErrorCode() + " msg " + errorType.getDescription());
                }
                // Only an error-free result stores the token and releases the latch; on an error
                // the wait runs until it times out.
                if (errorType == null && latch != null) {
                    token = bidToken;
                    latch.countDown();
                }
            }
        });
        try {
            log("latch await");
            // moloco_token_wait_time sets the wait in ms, with 150 as the default given to toInt;
            // e.g. "300" waits up to 300 ms. A timeout is not treated as an error here; the token
            // check below decides.
            latch.await(com.common.common.utils.NumberFormatUtils.toInt(adzConfig.customParams.get("moloco_token_wait_time"), 150), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            log("latch await exception " + e.toString());
            // Restores the interrupt flag so callers further up still see it, then gives up on
            // this bid.
            Thread.currentThread().interrupt();
            return null;
        }

        if (TextUtils.isEmpty(token)) {
            return null;
        }
        log("Moloco getBidToken success ");
        // setInstl(1) marks the request as interstitial in OpenRTB terms; the platform and adz
        // tags are sent as strings.
        bidding.BidRequest bidRequest = new bidding.BidRequest().setAppId(appId).setPlacementId(placementId)
                .setIdVal(adPlatConfig.adIdVals)
                .setPlatId(com.common.common.utils.NumberFormatUtils.intToString(168))
                .setAdzTag(com.common.common.utils.NumberFormatUtils.intToString(adPlatConfig.platId))
                .setInstl(1)
                .setToken(token)
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);

        // The floor is sent unless s2s_return_floor_price is exactly "0"; a missing key still
        // sends it.
        boolean returnFloorPrice = !TextUtils.equals(adzConfig.customParams.get("s2s_return_floor_price"), "0");

        if (returnFloorPrice) {
            bidRequest.setS2s_return_floor_price(returnFloorPrice);  // 底价开关
            bidRequest.setBidFloor(getConfigAdPrice()); // 底价
            bidRequest.setBidFloorCur("USD");
        }

        return bidRequest;
    }

    @Override
    public void receiveBidResult(boolean isWinner, double Price,String currencyCode, Map<String, Object> extra) {
        log(" receiveBidResult "+isWinner+" price "+Price);
        super.receiveBidResult(isWinner, Price,currencyCode, extra);
        if (resultBidder == null) {
            return ;
        }
        String nurl = resultBidder.getNurl();
        // The macro gets Price * 1000: e.g. Price 0.002 becomes 2.0 before doubleToString formats
        // it.
        if (!TextUtils.isEmpty(nurl) && nurl.contains("${AUCTION_MINIMUM_BID_TO_WIN}")) {
            nurl = nurl.replace("${AUCTION_MINIMUM_BID_TO_WIN}", com.common.common.utils.NumberFormatUtils.doubleToString(Double.valueOf(Price * 1000), ""));
        }
        String lurl = resultBidder.getLurl();
        notifyDisplayWinner(isWinner,nurl,lurl,Price,currencyCode);

    }

    @Override
    public boolean startRequestAd() {

        log(" 广告开始");
        String adIdVal = adPlatConfig.adIdVals;
        String[] arr = adIdVal.split(",");
        if (arr.length < 2) {
            log("参数配置错误 ");
            return false;
        }
        String appId = arr[0];
        String placementId = arr[1];
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(placementId)
                || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        if (TextUtils.isEmpty(mPayload)) {
            return false;
        }
        Moloco.createInterstitial(mediationInfo, placementId, null
                , new Function2<InterstitialAd, MolocoAdError.AdCreateError, Unit>() {
                    @Override
                    public Unit invoke(InterstitialAd interstitialAd, MolocoAdError.AdCreateError adCreateError) {
                        // A null ad means creation failed, and the create error's code and
                        // description are reported as a request failure.
                        if (interstitialAd == null) {
                            log("createInterstitial null");
                            notifyRequestAdFail(adCreateError.getErrorCode(), adCreateError.getDescription());
                        } else {
                            // The qualified this is needed because the callback parameter hides
                            // the field of the same name.
                            MolocoS2SInterstitialAdapter.this.interstitialAd = interstitialAd;
                            MolocoS2SInterstitialAdapter.this.interstitialAd.load(mPayload, adLoadListener);
                        }
                        return Unit.INSTANCE;
                    }
                });
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        // ctx must be an Activity; the show runs on its UI thread and is skipped if the ad is not
        // loaded.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isLoaded() && interstitialAd != null) {
                    interstitialAd.show(showListener);
                }
            }
        });
    }




    /**
     * Passed to load in startRequestAd; it maps load results to notifyRequestAdSuccess or
     * notifyRequestAdFail.
     */
    AdLoad.Listener adLoadListener = new AdLoad.Listener() {
        @Override
        public void onAdLoadFailed(@NonNull MolocoAdError error) {
            log("onLoadFailed: " + error.getErrorType().getErrorCode() + " " + error.getDescription());
            notifyRequestAdFail(error.getErrorType().getErrorCode(), error.getDescription());
        }

        @Override
        public void onAdLoadSuccess(@NonNull MolocoAd molocoAd) {
            log("onLoadSuccessed");
            notifyRequestAdSuccess();
        }
    };


    InterstitialAdShowListener showListener = new InterstitialAdShowListener() {

        @Override
        public void onAdHidden(@NonNull MolocoAd molocoAd) {
            log("onInterstitialAdClose");
            notifyCloseAd();
        }


        @Override
        public void onAdShowSuccess(@NonNull MolocoAd molocoAd) {
            log("onInterstitialAdShow");
            notifyShowAd();
            // The burl is reported on a pool thread only when the bid has one; it is read again
            // inside the runnable before reportUrl gets it with 1000.
            if (MolocoS2SInterstitialAdapter.this.resultBidder != null && !TextUtils.isEmpty(MolocoS2SInterstitialAdapter.this.resultBidder.getBurl())) {
                com.jh.biddingkit.utils.ThreadPoolUtil.runOnThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        String burl = MolocoS2SInterstitialAdapter.this.resultBidder.getBurl();
                        if (!TextUtils.isEmpty(burl))
                            com.jh.utils.ReportUtils.reportUrl(burl, 1000);
                    }
                });

            }
        }

        @Override
        public void onAdShowFailed(@NonNull MolocoAdError adError) {
            log("onAdShowFailed");
            notifyShowAdError(adError.getErrorType().getErrorCode(), adError.getDescription());
        }

        @Override
        public void onAdClicked(@NonNull MolocoAd molocoAd) {
            log("onInterstitialAdClicked");
            notifyClickAd();
        }


    };

}
