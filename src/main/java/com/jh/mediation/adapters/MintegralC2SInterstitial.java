/*
 * Runs a client-side Mintegral bid for an interstitial, then loads and shows the ad that won.
 * preLoadBid takes the unit id from adIdVals and starts the SDK if it is not ready yet; otherwise
 * it starts an asynchronous bid. The bid listener keeps the response in responsed and reports its
 * price through notifyBidPrice. receiveBidResult then sends the SDK a win or loss notice for that
 * response. startRequestAd builds the interstitial handler on the UI thread and loads it from the
 * stored bid token. The shared videoListener turns SDK callbacks into notify calls, so preLoadBid
 * must succeed before a request can load anything.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import bidding.BidRequest;
import com.jh.utils.LogUtil;
import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidLossCode;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import config.AdConfig4;
import config.AdPlatConfig;
import ads.callback.BiddingFullListener;

import java.util.Map;

/**
 * 插屏广告
 */

public class MintegralC2SInterstitial extends BaseInterstitialAdapter {
    /**
     * Recreated on each startRequestAd and set to null by onFinishClearCache, so isLoaded and
     * startShowAd check it for null first.
     */
    private MBBidNewInterstitialHandler mbBidInterstitialVideoHandler;
    public static final int ADPLAT_C2S_ID = 326;
    /**
     * Set by preLoadBid from the third comma-separated id and reused later when the handler is
     * built.
     */
    String unitId;
    /**
     * The last successful bid response, or null after a failed or unusable bid; its token drives
     * loading and it receives the win or loss notice.
     */
    private BidResponsed responsed;

    public MintegralC2SInterstitial(Context ctx, AdConfig4 adzConfig, AdPlatConfig adPlatConfig,
                                    BiddingFullListener adListener) {
        super(ctx, adzConfig, adPlatConfig, adListener);
    }

    /**
     * Returning true tells the base adapter to call preLoadBid before any ad request.
     */
    @Override
    protected boolean isPreLoadBid() {
        return true;
    }

    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid");
        String idString = adPlatConfig.adIdVals;
        // With adIdVals "a,b,c" the array has three entries and unitId becomes "c"; fewer than
        // three entries means no bid.
        String[] adIdList = idString.split(",");
        if (adIdList.length < 3) {
            return null;
        }
        unitId = adIdList[2];
        // ctx is cast to Activity here and in the request and show paths, so the adapter expects
        // an Activity context.
        if (TextUtils.isEmpty(unitId) || ctx == null || ((Activity) ctx).isFinishing()) {
            return null;
        }
        // When the SDK is not initialized yet, this call only starts initialization and returns
        // null, so no bid is made in this round.
        if (!MintegralSdkManager.getInstance().isInit()) {
            MintegralSdkManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
            return null;
        }
        BidManager bidManager = new BidManager("", unitId);
        bidManager.setBidListener(new BidListennning() {
            @Override
            public void onFailed(String s) {
                log("onFailed msg " + s);
                responsed = null;
                // A failed bid still reports a price of zero so the auction gets an answer from
                // this adapter.
                notifyBidPrice(0);
            }

            @Override
            public void onSuccessed(BidResponsed bidResponsed) {
                log("onSuccessed bidResponsed " + bidResponsed);
                if (bidResponsed == null) {
                    responsed = null;
                    notifyBidPrice(0);
                } else if (TextUtils.isEmpty(bidResponsed.getBidToken()) || TextUtils.isEmpty(bidResponsed.getPrice())) {
                    responsed = null;
                    notifyBidPrice(0);
                } else {
                    // The SDK price string is divided by 1000, so "1500" becomes 1.5.
                    double price = Double.parseDouble(bidResponsed.getPrice()) / 1000.0;
                    responsed = bidResponsed;
                    notifyBidPrice(price);
                }
            }
        });
        bidManager.bid();

        // An empty, non-null request is returned while the real bid runs asynchronously and
        // reports back through notifyBidPrice.
        return new BidRequest();
    }

    @Override
    public void receiveBidResult(boolean response, double price, String priceType, Map<String, Object> extra) {
        super.receiveBidResult(response, price, priceType, extra);
        // Without a stored response there is nothing to send a win or loss notice for.
        if (responsed == null) {
            return;
        }
        if (response) {
            responsed.sendWinNotice(ctx);
        } else {
            // A lost auction is always reported with the "price not highest" loss code.
            responsed.sendLossNotice(ctx, BidLossCode.bidPriceNotHighest());
        }
    }

    private void log(String log) {
        String platId = String.valueOf(adPlatConfig.platId);
        log = platId + "------Mintegral C2S Inters " + log;
        LogUtil.LogDByDebug(log);
    }

    /**
     * Loaded only when a handler exists and the SDK reports its bid ad as ready.
     */
    @Override
    public boolean isLoaded() {
        return mbBidInterstitialVideoHandler != null && mbBidInterstitialVideoHandler.isBidReady();
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (videoListener != null) {
            videoListener = null;
        }
        if (mbBidInterstitialVideoHandler != null) {
            mbBidInterstitialVideoHandler = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // A timeout ends the request through the base finish.
        finish();
    }

    /**
     * Returns true as soon as work is posted to the UI thread; the actual load result arrives
     * later through videoListener.
     */
    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mbBidInterstitialVideoHandler = new MBBidNewInterstitialHandler(ctx, "", unitId);
                mbBidInterstitialVideoHandler.setInterstitialVideoListener(videoListener);

                // Loading goes ahead only with a stored bid response, whose token selects the ad
                // that won.
                if (responsed != null) {
                    mbBidInterstitialVideoHandler.loadFromBid(responsed.getBidToken());
                }
            }
        });
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows only an ad that is ready, so calling this before loading finishes does
                // nothing.
                if (mbBidInterstitialVideoHandler != null && mbBidInterstitialVideoHandler.isBidReady()) {
                    mbBidInterstitialVideoHandler.showFromBid();
                }
            }
        });
    }

    /**
     * Shared by every handler this adapter creates, so its callbacks read the current
     * mbBidInterstitialVideoHandler field.
     */
    private NewInterstitialListener videoListener = new NewInterstitialListener() {
        @Override
        public void onLoadCampaignSuccess(MBridgeIds placementId) {
            log("onLoadCampaignSuccess:"+placementId);
        }

        @Override
        public void onResourceLoadSuccess(MBridgeIds placementId) {
            log("onResourceLoadSuccess 请求成功"+placementId);
            // Resource success is trusted only if the handler also reports the bid as ready;
            // otherwise it is reported as a failure with code -999.
            if (mbBidInterstitialVideoHandler != null && mbBidInterstitialVideoHandler.isBidReady()) {
                // The SDK request id is recorded as the creative id before success is reported.
                String creative = mbBidInterstitialVideoHandler.getRequestId();
                log("creativeId:" + creative);
                setCreativeId(creative);
                notifyRequestAdSuccess();
            } else {
                notifyRequestAdFail(-999,"虽然返回成功，实际失败");
            }
        }

        @Override
        public void onResourceLoadFail(MBridgeIds placementId, String s) {
            log("id: " + placementId + "onResourceLoadFail 请求失败 errorCode :" + s);
            notifyRequestAdFail(-999,s);
        }

        @Override
        public void onAdShow(MBridgeIds MBridgeIds) {
            log("id: " + MBridgeIds + " onAdShow 展示广告");
            notifyShowAd();

        }

        @Override
        public void onAdClose(MBridgeIds MBridgeIds, RewardInfo rewardInfo) {
            log(" onAdClose 广播广告 " + MBridgeIds);
            notifyCloseAd();

        }

        @Override
        public void onShowFail(MBridgeIds MBridgeIds, String errorMsg) {
            log("id: " + MBridgeIds + " onShowFail 展示失败" + errorMsg);
            // A failed show is reported as an error and then as a close, so callers see the ad
            // flow end.
            notifyShowAdError(-999, errorMsg);
            notifyCloseAd();
        }

        @Override
        public void onAdClicked(MBridgeIds MBridgeIds) {
            log(" onAdClicked 点击广告" + MBridgeIds);
            notifyClickAd();

        }

        // Video completion, reward-close and end-card callbacks are only logged and report nothing
        // to the base adapter.
        @Override
        public void onVideoComplete(MBridgeIds MBridgeIds) {
            log(" onVideoComplete 视频播放完成" + MBridgeIds);
        }

        @Override
        public void onAdCloseWithNIReward(MBridgeIds MBridgeIds, RewardInfo rewardInfo) {
            log(" ==onAdCloseWithNIReward==  MBridgeIds :" + MBridgeIds);
        }

        @Override
        public void onEndcardShow(MBridgeIds MBridgeIds) {
            log(" ==onEndcardShow==" + MBridgeIds);
        }
    };
}
