/*
 * Runs a client-side BidMachine interstitial through a bid-then-load cycle for the mediation
 * layer. preLoadBid sends an InterstitialRequest whose listener keeps the AuctionResult and
 * reports its price. The mediation layer answers through receiveBidResult, which passes the win or
 * loss back to BidMachine. startRequestAd loads an InterstitialAd from that same stored request,
 * so preLoadBid must run first, and the ad's listener turns load, show, impression, click and
 * close events into base-class notifications. onFinishClearCache destroys both the ad and the
 * request, and startShowAd shows the ad on the UI thread.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import io.bidmachine.AdContentType;
import io.bidmachine.interstitial.InterstitialAd;
import io.bidmachine.interstitial.InterstitialListener;
import io.bidmachine.interstitial.InterstitialRequest;
import io.bidmachine.models.AuctionResult;
import io.bidmachine.utils.BMError;

import java.util.Map;

import bidding.BidRequest;
import ads.callback.BiddingFullListener;
import com.jh.utils.LogUtil;
import config.AdConfig4;
import config.AdPlatConfig;

/**
 *
 * BidMachine C2S  插屏广告
 *
 *
 * */
public class BidMachineC2SInterstitialAdapter extends BaseInterstitialAdapter {

    public static final int ADPLAT_C2S_ID = 870;
    /**
     * Set on the first show failure and never cleared in this class, so at most one show error is
     * reported over the adapter's lifetime.
     */
    private boolean isReportShowError = false;
    /**
     * Latest result from a successful request, read later by onAdLoaded for the creative id; it is
     * kept until a later success replaces it, because the failure paths do not clear it.
     */
    private AuctionResult auctionResult ;
    private InterstitialAd interstitialAd;
    private InterstitialRequest interstitialRequest;

    /**
     * 初始化
     */
    public BidMachineC2SInterstitialAdapter(Context context, AdConfig4 config, AdPlatConfig adPlatConfig, BiddingFullListener listener) {
        super(context, config, adPlatConfig, listener);
    }

    /**
     * 日志控制
     */
    private void log(String msg) {
        String tag = adPlatConfig.platId + "------Bidmachine C2S Inter ";
        LogUtil.LogDByDebug(tag + "-" + msg);
    }

    @Override
    protected boolean isPreLoadBid() {
        return true;
    }

    @Override
    public boolean isLoaded() {
        // Needs both a live ad and canShow, so after onFinishClearCache this stays false until a
        // new ad loads.
        return interstitialAd != null && interstitialAd.canShow();
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // Destroying and nulling both objects makes receiveBidResult skip its notify and
        // startShowAd skip show until preLoadBid and startRequestAd run again.
        if(interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        if(interstitialRequest != null){
            interstitialRequest.destroy();
            interstitialRequest = null;
        }
    }
    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid");
        if(ctx == null || ((Activity)ctx).isFinishing()){
            return null ;
        }

        // Only the first comma-separated value is used, both as the SDK init key and as the base
        // of the placement id.
        String idvals[] = adPlatConfig.adIdVals.split(",");
        if (idvals.length < 1) {
            return null;
        }
        // When the SDK is not ready, the call only starts initialization and returns null, so this
        // round places no bid; a later preLoadBid after init goes on to send the request.
        if (!BidMachineSdkManager.getInstance().isInit()){
            BidMachineSdkManager.getInstance().initSDK(ctx,idvals[0],null);
            return null;
        }
        // The placement id is the first id with "inter" appended, e.g. "abc" becomes "abcinter".
        String pid = idvals[0] + "inter";
        // create bid request
        interstitialRequest = new InterstitialRequest.Builder()
                .setAdContentType(AdContentType.All)
                .setPlacementId(pid)
                .setListener(new InterstitialRequest.AdRequestListener() {
                    @Override
                    public void onRequestSuccess(@NonNull InterstitialRequest interstitialRequest, @NonNull AuctionResult auctionResult) {
                        log("onRequestSuccess");
                        if (auctionResult != null) {
                            // Stored so onAdLoaded can read the creative id; e.g. a getPrice of
                            // 2500 is reported as 2.5.
                            BidMachineC2SInterstitialAdapter.this.auctionResult = auctionResult;
                            // 竞价价格除以1000后上报
                            double price = BidMachineC2SInterstitialAdapter.this.auctionResult.getPrice() / 1000.0;
                            log(" auction success price " + price);
                            notifyBidPrice(price);
                        } else {
                            // A missing result is reported as price 0, the same as a failed
                            // request.
                            notifyBidPrice(0);
                        }
                    }

                    @Override
                    public void onRequestFailed(@NonNull InterstitialRequest interstitialRequest, @NonNull BMError bmError) {

                        log("onRequestFailed " + bmError.toString());
                        notifyBidPrice(0);

                    }

                    @Override
                    public void onRequestExpired(@NonNull InterstitialRequest interstitialRequest) {
                        // Expiry is only logged; no price or failure is reported.
                        log("onRequestExpired ");
                    }
                })
                .build();
        // The request runs asynchronously: the empty BidRequest returned next only signals that a
        // bid is under way, and the price arrives later through notifyBidPrice.
        interstitialRequest.request(ctx);
        return new BidRequest();
    }

    @Override
    public void receiveBidResult(boolean isWinner, double cPrice, String adShowPlatID, Map<String, Object> extOptions) {
        // The base class handles the result first; the win or loss is then forwarded only if a
        // request from preLoadBid still exists.
        super.receiveBidResult(isWinner, cPrice, adShowPlatID, extOptions);
        // notify BidMachine
        if (interstitialRequest != null) {
            if (isWinner) {
                // 通知BidMachine胜利
                interstitialRequest.notifyMediationWin();
            } else {
                // 通知BidMachine失败
                interstitialRequest.notifyMediationLoss();
            }
        }

    }

    /**
     * 插屏请求
     */
    @Override
    public boolean startRequestAd() {
        log("广告开始");

        if(ctx == null || ((Activity)ctx).isFinishing()){
            return false ;
        }

        interstitialAd = new InterstitialAd(ctx);
        // listener
        interstitialAd.setListener(new InterstitialListener() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {

                log(" onAdLoaded ");
                // creativeId 来自 AuctionResult
                String creativeID = "";
                // Without an auction result, the creative id stays an empty string.
                if (auctionResult != null) {
                    creativeID = auctionResult.getCreativeId();
                }
                log("creativeId:" + creativeID);
                setCreativeId(creativeID);

                notifyRequestAdSuccess();
            }

            @Override
            public void onAdLoadFailed(@NonNull InterstitialAd interstitialAd, @NonNull BMError bmError) {
                log(" onAdFailed " + bmError.toString());
                notifyRequestAdFail(bmError.getCode(),bmError.getMessage());
            }

            @Override
            public void onAdShowFailed(@NonNull InterstitialAd interstitialAd, @NonNull BMError bmError) {
                log(" onAdShowFailed " + bmError.toString());
                if (isReportShowError) {
                    return;
                }
                isReportShowError = true;
                notifyShowAdError(bmError.getCode(),bmError.getMessage());

            }

            @Override
            public void onAdImpression(@NonNull InterstitialAd interstitialAd) {
                // 广告曝光 notify
                log(" onImpressionFired ");
                notifyShowAd();
            }

            @Override
            public void onAdClicked(@NonNull InterstitialAd interstitialAd) {
                // 广告点击 notify
                log(" onAdClicked ");
                notifyClickAd();
            }

            @Override
            public void onAdClosed(@NonNull InterstitialAd interstitialAd, boolean b) {
                // 广告关闭 notify
                log(" onAdClosed ");
                notifyCloseAd();
            }

            @Override
            public void onAdExpired(@NonNull InterstitialAd interstitialAd) {
                log("onAdExpired");
            }
        });
        // The ad loads only from the request built in preLoadBid; without that request no load
        // starts and no load callback fires.
        if(interstitialRequest != null) {
            interstitialAd.load(interstitialRequest);
        }

        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if(ctx == null || ((Activity)ctx).isFinishing()){
            return ;
        }

        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again inside the runnable because it runs later, after
                // onFinishClearCache may have cleared the field.
                if (interstitialAd != null ) {
                    // show
                   interstitialAd.show();
                }
            }
        });
    }
}
