/*
 * Rewarded-video adapter that takes part in a server-to-server auction before loading. preLoadBid
 * parses adIdVals as "appId,placementId", starts SDK init on first use, and otherwise builds a bid
 * request carrying a fresh bidding token. onBidResult keeps the bid and takes its bid id as
 * requestId, which startRequestAd needs before it will call loadAd. receiveBidResult passes the
 * bid's win and loss URLs upward. The shared mRewardedVideoListener turns SDK callbacks into the
 * base adapter's notify events. placementId, requestId and resultBidder are shared across these
 * calls, so the order is preLoadBid, onBidResult, startRequestAd, then startShowAd.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.maticoo.sdk.ad.video.RewardedVideoAd;
import com.maticoo.sdk.ad.video.RewardedVideoListener;
import com.maticoo.sdk.core.MaticooAds;
import com.zmaticoo.sdk.ads.rewardads.MaticooRewardInfo;
import com.zmaticoo.sdk.base.common.MaticooIds;
import com.zmaticoo.sdk.flow.model.ComponentError;

import java.util.Map;

public class MaticooS2SRewardedVideoAdapter extends BaseAdapter {



    public static final int ADPLAT_S2S_ID = 256;
    private static final String TAG = "------ZMaticoo S2S Video ";
    /**
     * Set from the second adIdVals entry by preLoadBid; every SDK call in this class (listener,
     * load, ready check, show, destroy) is keyed by it.
     */
    private String placementId = "";
    /**
     * Latches on the first show failure, so notifyShowAdError fires at most once per adapter
     * instance; nothing here resets it.
     */
    private boolean isReportShowError = false;

    private bidding.BidResult resultBidder;
    /**
     * Bid id from the last onBidResult; startRequestAd refuses to load while it is empty, and
     * loadVideo passes it to loadAd with the placement.
     */
    private String requestId;

    public MaticooS2SRewardedVideoAdapter(Context context, config.AdPlatConfig2 adzConfig, config.AdPlatConfig platConfig, ads.callback.BiddingVideoListener listener) {
        super(context, adzConfig, platConfig, listener);


    }

    /**
     * The listener is registered before loadAd so that load callbacks for this placement reach
     * mRewardedVideoListener.
     */
    private void loadVideo() {
        com.jh.utils.LogUtil.LogDByDebug(adPlatConfig.platId + TAG + "loadVideo ");
        RewardedVideoAd.setAdListener(placementId, mRewardedVideoListener);
        RewardedVideoAd.loadAd(placementId, requestId);
    }

    private void log(String msg) {
        String log = adPlatConfig.platId + TAG + msg;
        com.jh.utils.LogUtil.LogDByDebug(log);
    }
    @Override
    public boolean isLoaded() {
        return RewardedVideoAd.isReady(placementId);
    }

    @Override
    public void onBidResult(bidding.BidResult bidResultBidder) {
        log(" onBidResult");
        resultBidder = bidResultBidder;
        requestId = resultBidder.getBidId();
        notifyBidPrice(resultBidder.getPrice());
    }

    @Override
    public void receiveBidResult(boolean isWinner, double Price,String currencyCode, Map<String, Object> extra) {
        super.receiveBidResult(isWinner, Price,currencyCode, extra);
        if (resultBidder == null) {
            return ;
        }
        notifyDisplayWinner(isWinner,resultBidder.getNurl(),resultBidder.getLurl(),Price,currencyCode);
    }


    @Override
    public void onFinishClearCache() {
        log( "onFinishClearCache");
        RewardedVideoAd.destroy(placementId);
        mRewardedVideoListener = null;
    }

    @Override
    protected bidding.BidRequest preLoadBid() {
        log(" preLoadBid:" + adPlatConfig.adIdVals);
        String adIdVal = adPlatConfig.adIdVals;
        String[] arr = adIdVal.split(",");
        if (arr.length < 2) {
            return null;
        }
        if (!MaticooSdkManager.getInstance().isInit()) {
            MaticooSdkManager.getInstance().initSDK(ctx,arr[0],null);
            return null;
        }
        placementId = arr[1];

        // One timestamp goes into both the token call and the request, so the two carry the same
        // value.
        long timestamp = System.currentTimeMillis();
        String token = MaticooAds.getBiddingToken(placementId, timestamp);

        bidding.BidRequest bidRequest = new bidding.BidRequest().setAppId(arr[0]).setPlacementId(placementId)
                .setPlatId("163").setAdzTag("" + adPlatConfig.platId)
                .setToken(token)
                .setTimestamp(timestamp)
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);

        // The floor is sent unless the custom param s2s_return_floor_price is exactly "0"; a
        // missing key gives null, which is not "0", so the floor is still sent.
        boolean returnFloorPrice = !TextUtils.equals(adzConfig.customParams.get("s2s_return_floor_price"), "0");

        if (returnFloorPrice) {
            bidRequest.setS2s_return_floor_price(returnFloorPrice);  // 底价开关
            bidRequest.setBidFloor(getConfigAdPrice()); // 底价
            bidRequest.setBidFloorCur("USD");
        }
        return bidRequest;
    }


    @Override
    public boolean startRequestAd() {
        if (ctx == null || ((Activity) ctx).isFinishing() || TextUtils.isEmpty(requestId)) {
           return false;
        }

        log("startRequestAd ");
        loadVideo();
        return true;
    }


    @Override
    public void startShowAd() {
        log("startShowAd");
        // The show is posted to the UI thread and isLoaded is checked again there; an ad that is
        // not ready is skipped with no error callback.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isLoaded()) {
                    RewardedVideoAd.showAd(placementId);
                }
            }
        });
    }

    /**
     * Callbacks for showed and completed do nothing; started, rewarded, clicked, closed and load
     * results are forwarded.
     */
    private RewardedVideoListener mRewardedVideoListener = new RewardedVideoListener() {
        @Override
        public void onRewardedVideoAdLoadSuccess(MaticooIds maticooIds) {
            log("onRewardedVideoAdLoadSuccess ");
            notifyRequestAdSuccess();
        }

        @Override
        public void onRewardedVideoAdShowed(MaticooIds maticooIds) {

        }

        @Override
        public void onRewardedVideoAdShowFailed(MaticooIds maticooIds, ComponentError error) {
            log("onRewardedVideoAdShowFailed ");
            if (isReportShowError) {
                return;
            }
            isReportShowError = true;
            notifyShowAdError(error.getErrorCode(),error.getMessage());
        }

        @Override
        public void onRewardedVideoAdClicked(MaticooIds maticooIds) {
            log("onRewardedVideoAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onRewardedVideoAdRewarded(MaticooIds maticooIds, MaticooRewardInfo rewardInfo) {
            // A reward fires notifyVideoRewarded with an empty name, then notifyVideoCompleted, in
            // that order.
            log("onRewardedVideoAdRewarded ");
            notifyVideoRewarded("");
            notifyVideoCompleted();
        }

        @Override
        public void onRewardedVideoAdCompleted(MaticooIds maticooIds) {

        }

        @Override
        public void onRewardedVideoAdClosed(MaticooIds maticooIds) {
            log("onRewardedVideoAdClosed ");
            notifyCloseVideoAd();
        }

        @Override
        public void onRewardedVideoAdLoadFailed(MaticooIds maticooIds, ComponentError error) {
            String message = "";
            if (error != null) {
                message = "errcode: " + error.getErrorCode() + " errMsg: " + error.getMessage();
            }
            log("onRewardedVideoAdLoadFailed " + message);

            // A null error is reported as code -999 with an empty message.
            notifyRequestAdFail(error == null ? -999 : error.getErrorCode(), error == null ? "" : error.getMessage());

        }

        @Override
        public void onRewardedVideoAdStarted(MaticooIds maticooIds) {
            log("onRewardedVideoAdStarted ");
            notifyVideoStarted();
        }
    };


}
