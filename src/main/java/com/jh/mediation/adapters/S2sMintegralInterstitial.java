/*
 * Server-to-server bidding interstitial for Mintegral. preLoadBid reads the app and unit ids,
 * makes sure the SDK is initialised, and builds a BidRequest carrying the buyer uid token and an
 * optional price floor. onBidResult keeps the winning payload and reports its price, and
 * receiveBidResult passes win or loss back with the bid's notice URLs. startRequestAd then creates
 * a handler on the UI thread and loads from that payload, and startShowAd plays it once ready.
 * These calls depend on each other in order: startRequestAd uses the unit id from preLoadBid and
 * the payload from onBidResult, and without a payload nothing is loaded.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import com.jh.utils.LogUtil;
import com.common.common.utils.NumberFormatUtils;

import bidding.BidRequest;
import bidding.BidResult;
import config.AdConfig4;
import config.AdPlatConfig;
import ads.callback.BiddingFullListener;

import java.util.Map;

/**
 * Mintegral_Interstitial广告
 */
public class S2sMintegralInterstitial extends BaseInterstitialAdapter {
    public final static int ADPLAT_S2S_ID = 789;
    /**
     * Bid payload passed to loadFromBid. If it is empty, startRequestAd creates a handler but
     * starts no load.
     */
    private String mPayload;
    private MBBidNewInterstitialHandler mbBidNewInterstitialHandler;
    private String mUnitid;
    private String mAppid;
    /**
     * Kept for its nurl and lurl in receiveBidResult; it stays null until the first onBidResult.
     */
    private BidResult resultBidder;

    public S2sMintegralInterstitial(Context context, AdConfig4 adzConfig, AdPlatConfig adPlatConfig, BiddingFullListener biddingListener) {
        super(context, adzConfig, adPlatConfig, biddingListener);
    }

    private void log(String log) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Mintegral S2S Inters " + log);
    }

    @Override
    public boolean isLoaded() {
        // Ready only when a handler exists and the SDK says its bid is ready.
        return mbBidNewInterstitialHandler != null && mbBidNewInterstitialHandler.isBidReady();
    }

    @Override
    public void onBidResult(BidResult resultBidder) {
        log(" onBidResult");
        this.resultBidder = resultBidder;
        mPayload = resultBidder.getPayLoad();
        notifyBidPrice(resultBidder.getPrice());
        log(" onBidResult mPayload " + mPayload);
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // Drops this adapter's references to both the listener and the handler.
        if (videoListener != null) {
            videoListener = null;
        }
        if (mbBidNewInterstitialHandler != null) {
            mbBidNewInterstitialHandler = null;
        }
    }

    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid");
        // adIdVals needs at least three comma-separated parts: part 0 is the app id and part 2 the
        // unit id, and part 1 is not read here. For example, "a,b,u" gives app "a" and unit "u",
        // while "a,b" returns no bid request.
        String[] appidunitid = adPlatConfig.adIdVals.split(",");
        if (appidunitid.length < 3) {
            return null;
        }
        mAppid = appidunitid[0];
        mUnitid = appidunitid[2];

        if (TextUtils.isEmpty(mUnitid)) {
            return null;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return null;
        }

        // The full adIdVals string goes to initSDK. This round produces no bid, and a later
        // preLoadBid can bid once init completes.
        if (!MintegralSdkManager.getInstance().isInit()) {
            MintegralSdkManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
            return null;
        }

        // The buyer uid from BidManager is sent as the bid token.
        String token = BidManager.getBuyerUid(ctx);
        log(" preLoadBid buyerid " + token);

        BidRequest bidRequest = new BidRequest()
                .setAppId(mAppid)
                .setPlacementId(mUnitid)
                .setPlatId(NumberFormatUtils.format(15))
                .setAdzTag(NumberFormatUtils.format(adPlatConfig.platId))
                .setInstl(1)
                .setToken(token)
                .setSdkVer("MAL_16.9.91")
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);
        // The floor is sent unless the custom param is exactly "0". A missing key gives null,
        // which differs from "0", so the floor is on by default; for example, an absent key gives
        // true and "0" gives false.
        boolean s2s_return_floor_price = !TextUtils.equals("0",
                adzConfig.customParams.get("s2s_return_floor_price"));
        if (s2s_return_floor_price) {
            bidRequest.setS2s_return_floor_price(s2s_return_floor_price);
            // The floor is the configured ad price, sent with currency "USD".
            bidRequest.setBidFloor(getConfigAdPrice());
            bidRequest.setBidFloorCur("USD");
        }
        return bidRequest;
    }


    @Override
    public void receiveBidResult(boolean isWin, double secondPrice, String currency, Map<String, Object> callbackInfo) {
        // The base class is told first. Win or loss is forwarded with the notice URLs only when a
        // bid result was stored.
        super.receiveBidResult(isWin, secondPrice, currency, callbackInfo);
        if (resultBidder == null) {
            return;
        }
        notifyDisplayWinner(isWin, resultBidder.getNurl(), resultBidder.getLurl(), secondPrice, currency);
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        // Returns true once the load is queued; the outcome arrives through videoListener.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new handler replaces any previous one on each request and is built from
                // mUnitid set in preLoadBid. Its listener is whatever videoListener holds at this
                // moment.
                mbBidNewInterstitialHandler = new MBBidNewInterstitialHandler(ctx, "", mUnitid);
                mbBidNewInterstitialHandler.setInterstitialVideoListener(videoListener);
                if (!TextUtils.isEmpty(mPayload)) {
                    if (mbBidNewInterstitialHandler != null) {
                        mbBidNewInterstitialHandler.loadFromBid(mPayload);
                    }
                }
            }
        });
        return true;
    }

    /**
     * Translates SDK events into the inherited notify calls. onLoadCampaignSuccess,
     * onVideoComplete, onEndcardShow and onAdCloseWithNIReward only log.
     */
    private NewInterstitialListener videoListener = new NewInterstitialListener() {
        @Override
        public void onResourceLoadSuccess(MBridgeIds MBridgeIds) {
            log("onResourceLoadSuccess 请求成功" + MBridgeIds);
            // A success callback is trusted only if the handler also reports its bid ready.
            // Otherwise the load is reported as failed with -999, and when it succeeds the request
            // id becomes the creative id.
            if (mbBidNewInterstitialHandler != null
                    && mbBidNewInterstitialHandler.isBidReady()) {
                String requestId = mbBidNewInterstitialHandler.getRequestId();
                log("creativeId:" + requestId);
                setCreativeId(requestId);
                notifyRequestAdSuccess();
            } else {
                notifyRequestAdFail(-999, "虽然返回成功，实际失败");
            }
        }

        @Override
        public void onLoadCampaignSuccess(MBridgeIds MBridgeIds) {
            log("onLoadCampaignSuccess:" + MBridgeIds);
        }

        @Override
        public void onAdShow(MBridgeIds MBridgeIds) {
            log("id: " + MBridgeIds + " onAdShow 展示广告");
            notifyShowAd();
        }

        @Override
        public void onResourceLoadFail(MBridgeIds MBridgeIds, String errorCode) {
            log("id: " + MBridgeIds + "onResourceLoadFail 请求失败 errorCode :" + errorCode);
            // The SDK gives only a string error, so the fixed code -999 is used with that string
            // as the message.
            notifyRequestAdFail(-999, errorCode);
        }

        @Override
        public void onAdClose(MBridgeIds MBridgeIds, RewardInfo rewardInfo) {
            log(" onAdClose 广播广告 " + MBridgeIds);
            notifyCloseAd();
        }

        @Override
        public void onShowFail(MBridgeIds MBridgeIds, String errorCode) {
            log("id: " + MBridgeIds + " onShowFail 展示失败" + errorCode);
            // A show failure is reported and then followed by a close, so the ad flow ends the
            // same way as a normal close.
            notifyShowAdError(-999, errorCode);
            notifyCloseAd();
        }

        @Override
        public void onVideoComplete(MBridgeIds MBridgeIds) {
            log(" onVideoComplete 视频播放完成" + MBridgeIds);
        }

        @Override
        public void onAdClicked(MBridgeIds MBridgeIds) {
            log(" onAdClicked 点击广告" + MBridgeIds);
            notifyClickAd();
        }

        @Override
        public void onEndcardShow(MBridgeIds MBridgeIds) {
            log(" ==onEndcardShow==" + MBridgeIds);
        }


        @Override
        public void onAdCloseWithNIReward(MBridgeIds MBridgeIds, RewardInfo rewardInfo) {
            log(" ==onAdCloseWithNIReward==  MBridgeIds :" + MBridgeIds);
        }
    };

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked again on the UI thread; if the ad is not ready, nothing is
                // shown and nothing is reported.
                if (mbBidNewInterstitialHandler != null && mbBidNewInterstitialHandler.isBidReady()) {
                    mbBidNewInterstitialHandler.showFromBid();
                }
            }
        });
    }
}
