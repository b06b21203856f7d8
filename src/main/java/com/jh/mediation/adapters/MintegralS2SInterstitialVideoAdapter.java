/*
 * Serves a Mintegral interstitial video through server-to-server bidding and reports it as a
 * rewarded-style video. preLoadBid reads the app id and unit id, checks the SDK and builds a
 * BidRequest that can carry a floor price. onBidResult keeps the payload and price, and
 * receiveBidResult forwards win or loss with the bid's notice URLs. startRequestAd creates the bid
 * handler on the UI thread and loads it from the payload, and startShowAd shows it once the bid is
 * ready. interstitialListener links show, close and click events, and canReportVideoComplete
 * decides whether a close also reports completion and reward.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.common.common.utils.NumberFormatUtils;
import com.jh.utils.LogUtil;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.newinterstitial.out.MBBidInterstitialVideoHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import java.util.Map;

import bidding.BidRequest;
import bidding.BidResult;
import config.AdPlatConfig;
import config.AdPlatConfig2;
import ads.callback.BiddingVideoListener;

public class MintegralS2SInterstitialVideoAdapter extends BaseAdapter {

    public final static int ADPLAT_S2S_ID = 240;
    private String mAppid, mUnitid, mPayload;
    private BidResult resultBidder;
    private MBBidInterstitialVideoHandler mbBidInterstitialVideoHandler;
    /**
     * Volatile because it is reset in startShowAd's UI-thread Runnable and read and written from
     * the SDK callbacks.
     */
    private volatile boolean canReportVideoComplete = false;

    public MintegralS2SInterstitialVideoAdapter(Context context, AdPlatConfig2 adPlatCfg2,
                                                AdPlatConfig adPlatConfig, BiddingVideoListener listener) {
        super(context, adPlatCfg2, adPlatConfig, listener);
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Mintegral S2S Inters To Video "
                + msg);
    }
    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid");
        String pidVals=adPlatConfig.adIdVals;
        String[] pidVal = pidVals.split(",");
        // adIdVals needs three comma-separated values; index 0 is the app id and index 2 the unit
        // id, e.g. "a,b,c" gives appid "a" and unit "c".
        if (pidVal.length < 3) {
            return null;
        }
        mAppid = pidVal[0];
        mUnitid = pidVal[2];

        if(TextUtils.isEmpty(mUnitid)){
            return null;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return null;
        }

        // If the SDK is not initialised, init is started with the full adIdVals and no bid is made
        // this round.
        if( !MintegralSdkManager.getInstance().isInit() ){
            MintegralSdkManager.getInstance().initSDK(ctx,adPlatConfig.adIdVals,null);
            return null;
        }

        // The Mintegral buyer uid serves as the bid token.
        String bidid = BidManager.getBuyerUid(ctx);
        log(" preLoadBid buyerid " + bidid);
        // The bid platform is fixed at 15, while the configured plat id travels as the adz tag,
        // and instl 1 marks an interstitial.
        BidRequest bidRequest = new BidRequest().setAppId(mAppid)
                .setPlacementId(mUnitid).setPlatId(NumberFormatUtils.intToString(15))
                .setAdzTag(NumberFormatUtils.intToString(adPlatConfig.platId)).setInstl(1)
                .setToken(bidid).setSdkVer("MAL_16.9.91").setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);

        // A floor price is sent unless the custom param is exactly "0"; a missing key yields null,
        // which is not "0", so the floor is sent.
        boolean s2s_return_floor_price = !TextUtils.equals(adzConfig.customParams.get("s2s_return_floor_price"),"0");
        if(s2s_return_floor_price){
            bidRequest.setS2s_return_floor_price(s2s_return_floor_price);
            bidRequest.setBidFloor(getConfigAdPrice());
            bidRequest.setBidFloorCur("USD");
        }

        return bidRequest;
    }

    @Override
    public boolean isLoaded() {
        return mbBidInterstitialVideoHandler != null && mbBidInterstitialVideoHandler.isBidReady();
    }

    @Override
    public void onBidResult(BidResult bidResult) {
        log(" onBidResult");
        this.resultBidder = bidResult;
        mPayload = this.resultBidder.getPayLoad();
        notifyBidPrice(this.resultBidder.getPrice());
        log(" onBidResult mPayload " + mPayload);
    }

    @Override
    public void receiveBidResult(boolean isWin, double secondPrice, String failUrl,
                                 Map<String, Object> winInfo) {
        super.receiveBidResult(isWin, secondPrice, failUrl, winInfo);
        // Win or loss is forwarded only after a bid result has been stored, since the notice URLs
        // come from it.
        if(resultBidder==null){
            return;
        }
        notifyDisplayWinner(isWin, resultBidder.getNurl(), resultBidder.getLurl(),
                secondPrice, failUrl);
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // Only the references are dropped here; a handler created later by startRequestAd is given
        // whatever interstitialListener then holds.
        if (interstitialListener != null) {
            interstitialListener = null;
        }
        if (mbBidInterstitialVideoHandler != null) {
            mbBidInterstitialVideoHandler = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");

        // Returns true as soon as the load is posted; with an empty payload the handler is created
        // but no load is started.
        if (ctx != null && !((Activity) ctx).isFinishing()) {

            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 创建MBBidInterstitialVideoHandler对象
                    mbBidInterstitialVideoHandler = new MBBidInterstitialVideoHandler(ctx, "", mUnitid);
                    // 设置回调
                    mbBidInterstitialVideoHandler.setInterstitialVideoListener(interstitialListener);
                    // 调用load方法
                    if(TextUtils.isEmpty(mPayload) || null == mbBidInterstitialVideoHandler){
                        return;
                    }
                    mbBidInterstitialVideoHandler.loadFromBid(mPayload);
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx != null && !((Activity) ctx).isFinishing()) {

            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Cleared before showing, so completion is reported only if onAdShow fires for
                    // this show.
                    canReportVideoComplete = false;
                    if (null != mbBidInterstitialVideoHandler && mbBidInterstitialVideoHandler.isBidReady()) {
                        // 调用show展示广告
                        mbBidInterstitialVideoHandler.showFromBid();
                    }
                }
            });
        }
    }

    private NewInterstitialListener interstitialListener = new NewInterstitialListener() {

        @Override
        public void onLoadCampaignSuccess(MBridgeIds mBridgeIds) {
            log("onLoadCampaignSuccess:" + mBridgeIds);

        }

        @Override
        public void onResourceLoadSuccess(final MBridgeIds mBridgeIds) {
            log("onResourceLoadSuccess 请求成功" + mBridgeIds);
            // Success counts only if the handler also reports the bid ready; otherwise the load is
            // reported as failed with -999.
            if (mbBidInterstitialVideoHandler != null && mbBidInterstitialVideoHandler.isBidReady()) {

                // The handler's request id is used as the creative id.
                final String creativeId = mbBidInterstitialVideoHandler.getRequestId();
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
                notifyRequestAdSuccess();
            } else {
                notifyRequestAdFail(-999, "虽然返回成功，实际失败");
            }
        }

        @Override
        public void onResourceLoadFail(MBridgeIds mBridgeIds, final String errorMsg) {
            log("id: " + mBridgeIds + "onResourceLoadFail 请求失败 errorCode :" + errorMsg);
            notifyRequestAdFail(-999, errorMsg);

        }

        @Override
        public void onAdShow(MBridgeIds mBridgeIds) {
            log("id: " + mBridgeIds + " onAdShow 展示广告");
            // Arms the completion and reward report for the coming close.
            canReportVideoComplete = true;
            notifyVideoStarted();
        }

        @Override
        public void onShowFail(MBridgeIds mBridgeIds, String errorMsg) {
            log("id: " + mBridgeIds + " onShowFail 展示失败" + errorMsg);
            // A failed show disarms the flag, so the later close reports only the close.
            canReportVideoComplete = false;
            notifyShowAdError(-999, errorMsg);
        }

        @Override
        public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            // 当收到此回调时代表着该广告是关闭状态
            log(" onAdClose 广播广告 " + mBridgeIds);
            // Completion and an empty reward are reported only after a successful onAdShow, and
            // the close itself is always reported.
            if (canReportVideoComplete) {
                notifyVideoCompleted();
                notifyVideoRewarded("");
            }
            notifyCloseVideoAd();
        }

        @Override
        public void onAdCloseWithNIReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            log(" ==onAdCloseWithNIReward==  MBridgeIds :" + mBridgeIds);
        }

        @Override
        public void onEndcardShow(MBridgeIds ids) {
            log(" ==onEndcardShow==" + ids);
        }

        @Override
        public void onVideoComplete(MBridgeIds mBridgeIds) {
            log(" onVideoComplete" + mBridgeIds);
        }

        @Override
        public void onAdClicked(MBridgeIds mBridgeIds) {
            log(" onAdClicked 点击广告" + mBridgeIds);
            notifyClickAd();
        }
    };

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }
}
