/*
 * Serves a Mintegral rewarded video won through server-to-server bidding. preLoadBid reads the app
 * and unit ids from the config, makes sure the SDK is initialized and builds a BidRequest with the
 * buyer token and an optional floor price; onBidResult then keeps the returned payload and reports
 * the price. startRequestAd loads the ad from that payload on the UI thread, rewardVideoListener
 * turns SDK events into the base class notifications, and receiveBidResult sends the stored bid's
 * win or loss URLs. The order matters: preLoadBid sets mUnitid and onBidResult sets mPayload
 * before startRequestAd can load anything.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import bidding.BidRequest;
import bidding.BidResult;
import com.common.common.utils.NumberFormatUtils;
import com.jh.utils.LogUtil;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;
import config.AdPlatConfig;
import config.AdPlatConfig2;
import ads.callback.BiddingVideoListener;

import java.util.Map;

public class MintegralS2SVideoAdapter extends BaseAdapter {

    public MintegralS2SVideoAdapter(Context context, AdPlatConfig2 adPlatConfig2, AdPlatConfig adPlatConfig,
                                    BiddingVideoListener adListener) {
        super(context, adPlatConfig2, adPlatConfig, adListener);
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Mintegral S2S Video " + msg);
    }

    public static final int ADPLAT_S2S_ID = 789;

    private String mAppid;
    private String mUnitid;
    /**
     * Payload returned by the bid server and fed to loadFromBid; while it is empty startRequestAd
     * issues no load.
     */
    private String mPayload;
    /**
     * Last bid result, kept for the nurl and lurl used in receiveBidResult; null until onBidResult
     * runs.
     */
    private BidResult resultBidder;

    private MBBidRewardVideoHandler mMTGRewardVideoHandler;

    @Override
    public boolean isLoaded() {
        return mMTGRewardVideoHandler != null && mMTGRewardVideoHandler.isBidReady();
    }

    @Override
    public void onBidResult(BidResult resultBidder) {
        log(" onBidResult");
        this.resultBidder = resultBidder;
        mPayload = this.resultBidder.getPayLoad();
        notifyBidPrice(this.resultBidder.getPrice());
        log(" onBidResult mPayload " + mPayload);
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (mMTGRewardVideoHandler != null) {
            // The listener is detached so callbacks from the dropped handler no longer reach this
            // adapter; isLoaded returns false afterwards.
            mMTGRewardVideoHandler.setRewardVideoListener(null);
            mMTGRewardVideoHandler = null;
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid");

        // adIdVals needs at least three comma-separated parts: the app id comes from index 0 and
        // the unit id from index 2, while index 1 is not read, so "a,b,c" gives app id a and unit
        // id c.
        String[] parms = adPlatConfig.adIdVals.split(",");
        if (parms.length < 3)
            return null;
        mAppid = parms[0];
        mUnitid = parms[2];
        if (TextUtils.isEmpty(mUnitid) || ctx == null || ((Activity) ctx).isFinishing()) {
            return null;
        }
        MintegralSdkManager instance = MintegralSdkManager.getInstance();
        // When the SDK is not ready, init is started and no bid request is produced this time; a
        // later preLoadBid call can bid once init has finished.
        if (!instance.isInit()) {
            instance.initSDK(ctx, adPlatConfig.adIdVals, null);
            return null;
        }

        String token = BidManager.getBuyerUid(ctx);
        log(" preLoadBid buyerid " + token);

        String platId = NumberFormatUtils.intToString(15);
        String sdkVer = "MAL_16.9.91";
        // The floor is sent unless the custom param is exactly "0"; a missing param compares
        // unequal to "0", so the floor is sent by default.
        boolean isS2SReturnFloorPrice = !TextUtils.equals(adzConfig.customParams.get("s2s_return_floor_price"),"0");
        BidRequest rBidRequest = new BidRequest().setAppId(mAppid).setPlacementId(mUnitid).setPlatId(platId)
                .setAdzTag(NumberFormatUtils.intToString(adPlatConfig.platId)).setInstl(0).setToken(token).setSdkVer(sdkVer)
                .setzKey(adzConfig.adzCode).setAdzType(adzConfig.adzType);

        if (isS2SReturnFloorPrice) {
            rBidRequest.setS2s_return_floor_price(isS2SReturnFloorPrice);
            // The floor comes from getConfigAdPrice and is always declared in USD.
            double price = getConfigAdPrice();
            rBidRequest.setBidFloor(price);
            rBidRequest.setBidFloorCur("USD");
        }

        return rBidRequest;
    }

    @Override
    public void receiveBidResult(boolean isWin, double winnerPrice, String winnerPlatformid, Map<String, Object> extMsg) {
        super.receiveBidResult(isWin, winnerPrice, winnerPlatformid, extMsg);
        // Without a stored bid result there are no notice URLs, so only the base class handles the
        // outcome.
        if (resultBidder == null)
            return;
        notifyDisplayWinner(isWin, resultBidder.getNurl(), resultBidder.getLurl(), winnerPrice, winnerPlatformid);
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The handler is rebuilt for every request with an empty placement id and the unit
                // id taken from preLoadBid.
                mMTGRewardVideoHandler = new MBBidRewardVideoHandler(ctx, "", mUnitid);
                mMTGRewardVideoHandler.setRewardVideoListener(rewardVideoListener);
                // If no payload has arrived, the handler is created but nothing is loaded, while
                // the method still returns true.
                if (!TextUtils.isEmpty(mPayload) && mMTGRewardVideoHandler != null) {
                    mMTGRewardVideoHandler.loadFromBid(mPayload);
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
                if (mMTGRewardVideoHandler != null && mMTGRewardVideoHandler.isBidReady()) {
                    mMTGRewardVideoHandler.showFromBid();
                }
            }
        });
    }

    RewardVideoListener rewardVideoListener = new RewardVideoListener() {
        @Override
        public void onLoadSuccess(MBridgeIds ids) {
            log("onLoadSuccess");
        }

        @Override
        public void onVideoLoadSuccess(MBridgeIds ids) {
            log("onVideoLoadSuccess:" + ids.getUnitId());
            // The load counts as successful only if the handler also reports the bid ready;
            // otherwise the success callback is turned into a -999 load failure.
            if (mMTGRewardVideoHandler != null && mMTGRewardVideoHandler.isBidReady()) {
                // The request id, not creativeIdWithUnitId, is stored as the creative id; the
                // latter is only logged.
                String creativeId = mMTGRewardVideoHandler.getRequestId();
                String creativeIdWithUnitId = mMTGRewardVideoHandler.getCreativeIdWithUnitId();
                log("creativeId:" + creativeId);
                log(" creativeIdWithUnitId:" + creativeIdWithUnitId);
                setCreativeId(creativeId);
                notifyRequestAdSuccess();
            } else {
                notifyRequestAdFail(-999, "虽然返回成功，实际失败，重新请求");
            }
        }

        @Override
        public void onVideoLoadFail(MBridgeIds ids, String errorMsg) {
            log("onVideoLoadFail errorMsg = " + errorMsg);
            notifyRequestAdFail(-999, errorMsg);
        }

        @Override
        public void onShowFail(MBridgeIds ids, String errorMsg) {
            log("onShowFail");
            // A show failure is followed by a close so the caller's show flow ends as it would
            // after a normal close.
            notifyShowAdError(-999, errorMsg);
            notifyCloseVideoAd();
        }

        @Override
        public void onAdShow(MBridgeIds ids) {
            log("onAdShow");
            notifyVideoStarted();
        }

        @Override
        public void onAdClose(MBridgeIds ids, RewardInfo rewardinfo) {
            log("onAdClose");
            notifyCloseVideoAd();
        }

        @Override
        public void onVideoComplete(MBridgeIds ids) {
            log("onVideoComplete");
            // The reward is granted on video completion with an empty reward string; the
            // RewardInfo passed to onAdClose is not read.
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }

        @Override
        public void onEndcardShow(MBridgeIds ids) {
            log("onEndcardShow");
        }

        @Override
        public void onVideoAdClicked(MBridgeIds ids) {
            log("onVideoAdClicked");
            notifyClickAd();
        }

    };
}
