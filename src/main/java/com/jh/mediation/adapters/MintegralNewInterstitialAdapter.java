/*
 * Loads and shows a Mintegral new-interstitial ad for the mediation layer. startRequestAd takes
 * the third comma-separated id as the unit id and initializes the SDK through MintegralSdkManager.
 * Only after init succeeds does it run loadVideo on the UI thread. loadVideo reuses or creates the
 * handler, then either reports an already-ready ad at once or calls load(), after which
 * videoListener turns SDK events into the base class's notify calls. startShowAd plays only a
 * ready ad, and onFinishClearCache drops the listener and the handler.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import ads.callback.BiddingFullListener;
import config.AdConfig4;
import config.AdPlatConfig;
import com.jh.utils.LogUtil;

public class MintegralNewInterstitialAdapter extends BaseInterstitialAdapter {
    /**
     * Two platform ids for this adapter; TAG starts out with ADPLAT_ID, but log() rebuilds it from
     * adPlatConfig.platId.
     */
    public static final int ADPLAT_ID = 661;
    public static final int ADPLAT_ID2 = 804;

    /**
     * Unit id of the current interHandler; loadVideo compares against it to decide whether the
     * handler can be reused.
     */
    private String mPid;

    private MBNewInterstitialHandler interHandler = null;

    /**
     * Static, so every instance shares it, and every log() call rewrites it.
     */
    private static String TAG = ADPLAT_ID + "------Mintegral New Inters ";

    public MintegralNewInterstitialAdapter(Context context, AdConfig4 adzConfig, AdPlatConfig adPlatConfig,
                                            BiddingFullListener adapterListener) {
        super(context, adzConfig, adPlatConfig, adapterListener);
    }

    @Override
    public boolean isLoaded() {
        return interHandler != null && interHandler.isReady();

    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if(videoListener != null){
            videoListener = null;
        }
        // Clears the listener on the handler before dropping the reference, so the next loadVideo
        // builds a new handler.
        if (interHandler != null) {
            interHandler.setInterstitialVideoListener(null);
            interHandler = null;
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
        // adIdVals must hold at least three comma-separated values and only the third is used,
        // e.g. "a,b,c" gives unit id "c"; "a,b," splits to two items because String.split drops
        // trailing empty strings, so the request returns false.
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 3) {
            return false;
        }

        final String pid = adIds[2];
        log(" unitid: " + pid);

        // ctx is cast to Activity, so it must be one; an empty unit id or a finishing Activity
        // rejects the request.
        if (!TextUtils.isEmpty(pid) && ctx != null && !((Activity) ctx).isFinishing()) {
            // The full adIdVals string goes to the SDK manager for initialization; loading starts
            // only from onInitSucceed.
            MintegralSdkManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, new ApplovinBaseInitManager.SdkInitCallback() {
                @Override
                public void onInitSucceed(Object value) {
                    loadVideo(pid);
                }

                @Override
                public void onInitFail(Object value) {

                }
            });

            // true only means the request started; success or failure is reported later through
            // notifyRequestAdSuccess or notifyRequestAdFail.
            return true;
        } else {
            return false;
        }

    }

    private void loadVideo(final String pid) {
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The handler is reused while the unit id stays the same, so an ad already loaded
                // for that unit can be reported at once; a new unit id builds a fresh handler with
                // videoListener attached.
                if (interHandler == null || !pid.equals(mPid)) {
                    interHandler = new MBNewInterstitialHandler(ctx, "", pid);
                    interHandler.setInterstitialVideoListener(videoListener);
                }
                mPid = pid;
                if (interHandler.isReady()) {
                    log(" loadVideo isReady ");

                    String creativeId = interHandler.getRequestId();
                    log("creativeId:" + creativeId);
                    setCreativeId(creativeId);
                    notifyRequestAdSuccess();
                } else {
                    log("loadVideo noReady");
                    interHandler.load();
                }
            }
        });
    }



    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (interHandler != null && interHandler.isReady()){
                        interHandler.show();
                    }
                }
            });
        }
    }

    private NewInterstitialListener videoListener = new NewInterstitialListener() {

        @Override
        public void onAdCloseWithNIReward(MBridgeIds unitId, RewardInfo rewardInfo) {
            //前端模板展示激励关闭的回调
            log(" ==onAdCloseWithNIReward==  MBridgeIds :" + unitId);


        }

        @Override
        public void onEndcardShow(MBridgeIds unitId) {
            //endcard 展示的回调
            log(" ==onEndcardShow==" + unitId);


        }

        @Override
        public void onLoadCampaignSuccess(MBridgeIds unitId) {
            log("onLoadCampaignSuccess:" + unitId);


        }

        @Override
        public void onResourceLoadSuccess(MBridgeIds mBridgeIds) {
            log("onResourceLoadSuccess 请求成功" + mBridgeIds);
            // The SDK success event alone is not enough: isReady must also hold, otherwise the
            // request is reported as failed with code -999.
            if (interHandler != null && interHandler.isReady()) {

                String creativeId = interHandler.getRequestId();
                String secondId = interHandler.getCreativeIdWithUnitId();
                log("creativeId:" + creativeId);
                log(" creativeIdWithUnitId:" + secondId);
                setCreativeId(creativeId);

                notifyRequestAdSuccess();

            } else {
                notifyRequestAdFail(-999,"虽然返回成功，实际失败");
            }
        }

        @Override
        public void onResourceLoadFail(MBridgeIds mBridgeIds, String s) {

            log("id: " + mBridgeIds + "onResourceLoadFail 请求失败 errorCode :" + s);
            notifyRequestAdFail(-999, s);
        }

        @Override
        public void onShowFail(MBridgeIds mBridgeIds, String s) {

            log("id: " + mBridgeIds + " onShowFail 展示失败" + s);
            // Dropping the handler makes loadVideo create a new one on the next request; the close
            // notification follows the error so the show flow ends.
            if (interHandler != null) {
                interHandler = null;
            }
            notifyShowAdError(-999,s);
            notifyCloseAd();
        }

        @Override
        public void onAdShow(MBridgeIds mBridgeIds) {

            log("id: " + mBridgeIds + " onAdShow 展示广告");
            notifyShowAd();
        }

        @Override
        public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {


            log( " onAdClose 广播广告 " + mBridgeIds);
            notifyCloseAd();
        }

        @Override
        public void onVideoComplete(MBridgeIds mBridgeIds) {

            log( " onVideoComplete 视频播放完成" + mBridgeIds);
        }

        @Override
        public void onAdClicked(MBridgeIds mBridgeIds) {


            log(" onAdClicked 点击广告" + mBridgeIds);
            notifyClickAd();
        }
    };

    private void log(String msg) {
        TAG = adPlatConfig.platId + "------Mintegral New Inters ";
        LogUtil.LogDByDebug(TAG + msg);
    }
}
