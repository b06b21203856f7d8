/*
 * Runs a Mintegral client-side bid for a banner, then loads and shows the banner from the winning
 * bid token. preLoadBid reads the placement id from the third comma-separated config value, starts
 * SDK init if needed, and sends a bid whose response is kept in responsed and passed on as a price
 * through notifyBidPrice. receiveBidResult sends a win or loss notice for the kept response.
 * startRequestAd builds an MBBannerView on the UI thread and loads it from the bid token, and
 * startShowAd attaches that view. placementId and responsed are set during the bid, so preLoadBid
 * must have finished before startRequestAd loads anything.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.common.common.UserAppHelper;
import com.common.common.utils.CommonUtil;
import com.jh.utils.LogUtil;
import com.mbridge.msdk.mbbid.out.BannerBidRequestParams;
import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidLossCode;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;

import java.util.Map;

import bidding.BidRequest;
import config.AdConfig3;
import config.AdPlatConfig;
import ads.callback.BiddingTimeoutListener;

public class MintegralC2SBannerAdapter extends BannerAdapterBase {
    String placementId;
    private MBBannerView mMBBannerView;
    public static final int ADPLAT_C2S_ID = 326;
    /**
     * Null after a failed or empty bid; then no win or loss notice is sent and no banner load is
     * started.
     */
    private BidResponsed responsed;

    public MintegralC2SBannerAdapter(ViewGroup parentView, Context context, AdConfig3 config3, AdPlatConfig platConfig,
                                     BiddingTimeoutListener listener) {
        super(parentView, context, config3, platConfig, listener);
    }

    private void log(String msg) {
        String logTag = adPlatConfig.platId + "------Mintegral C2S Banner ";
        LogUtil.LogDByDebug(logTag + msg);
    }

    @Override
    protected boolean isPreLoadBid() {
        return true;
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //清除缓存
                if (mMBBannerView != null) {
                    // Releases the view on the UI thread, but the field keeps its reference.
                    mMBBannerView.release();
                }
            }
        });
    }

    @Override
    public void onPause() {
        if(mMBBannerView != null){
            mMBBannerView.onPause();
        }
    }

    @Override
    public void onResume() {
        if(mMBBannerView != null){
            mMBBannerView.onResume();
        }
    }

    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid");
        String[] adIdArr = adPlatConfig.adIdVals.split(",");
        // The placement id is part 2 of adIdVals, so at least three parts are needed.
        if (adIdArr.length < 3) {
            return null;
        }
        placementId = adIdArr[2];
        if (TextUtils.isEmpty(placementId)) {
            return null;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return null;
        }

        // When the SDK is not yet initialized, init is started and null is returned, so this round
        // has no bid; a later call after init can bid.
        if (!MintegralSdkManager.getInstance().isInit()) {
            //call init
            MintegralSdkManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
            return null;
        }

        // The bid is sized to the full screen width by 56 dp of height.
        BidManager bidManager = new BidManager(new BannerBidRequestParams("", placementId,
                CommonUtil.getScreenWidth(ctx), CommonUtil.dpToPx(ctx, 56.0F)));
        bidManager.setBidListener(new BidListennning() {
            @Override
            public void onFailed(String s) {
                log("onFailed msg " + s);
                responsed = null;
                notifyBidPrice(0);
            }

            @Override
            public void onSuccessed(BidResponsed bidResponsed) {
                log("onSuccessed bidResponsed " + bidResponsed);
                if (bidResponsed != null
                        && !TextUtils.isEmpty(bidResponsed.getBidToken())
                        && !TextUtils.isEmpty(bidResponsed.getPrice())) {
                    // The price string is divided by 1000, e.g. "2.5" gives an ecpm of 0.0025.
                    double price = Double.parseDouble(bidResponsed.getPrice());
                    double ecpm = price / 1000;
                    responsed = bidResponsed;
                    notifyBidPrice(ecpm);
                } else {
                    responsed = null;
                    notifyBidPrice(0);
                }
            }
        });
        bidManager.bid();

        // Returns at once; the price arrives later through notifyBidPrice from the listener.
        return new BidRequest();
    }

    @Override
    public void receiveBidResult(boolean isWin, double ecpm, String bidInfo, Map<String, Object> extra) {
        // The base class handles the result first; notices follow only when a bid response was
        // kept.
        super.receiveBidResult( isWin, ecpm, bidInfo, extra);
        if(responsed == null){
            return;
        }
        if(isWin){
            responsed.sendWinNotice(ctx);
        }else{
            // Every loss is sent with the not-highest-price code.
            responsed.sendLossNotice(ctx, BidLossCode.bidPriceNotHighest());
        }

    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        String[] adIdArr = adPlatConfig.adIdVals.split(",");
        if (adIdArr.length < 3) {
            return false;
        }
        // appKey is read but not checked; only appId and unitId must be non-empty.
        String appId = adIdArr[0];
        String appKey = adIdArr[1];
        String unitId = adIdArr[2];

        log(" unitid: " + unitId);

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(unitId)) {
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int screenWidth = CommonUtil.getScreenWidth(UserAppHelper.getApplication());
                int screenHeight = CommonUtil.getScreenHeight(UserAppHelper.getApplication());
                mMBBannerView = new MBBannerView(ctx);
                // Landscape uses a fixed 320x50 size, portrait the full screen width by 56 dp;
                // both initialize with placementId from preLoadBid, not the local unitId.
                if (screenWidth > screenHeight) {
                    mMBBannerView.init(new BannerSize(4, 320, 50), "" ,placementId);
                } else {
                    mMBBannerView.init(new BannerSize(5, CommonUtil.getScreenWidth(ctx), CommonUtil.dpToPx(ctx, 56.0F)), "" ,placementId);
                }
                mMBBannerView.setAllowShowCloseBtn(false);
                // Automatic refresh and the close button are both turned off.
                mMBBannerView.setRefreshTime(0);
                mMBBannerView.setBannerAdListener(new BannerAdListener() {
                    @Override
                    public void onLoadSuccessed(MBridgeIds mBridgeIds) {
                        log("onLoadSuccessed");
                        notifyRequestAdSuccess();
                        // The view's request id becomes the creative id, set after success is
                        // notified.
                        String creativeId = mMBBannerView.getRequestId();
                        log("creativeId:" + creativeId);

                        setCreativeId(creativeId);
                    }

                    @Override
                    public void onLoadFailed(MBridgeIds mBridgeIds, String msg) {
                        log("onLoadFailed: " + msg);
                        // Every load failure is reported with code -999.
                        notifyRequestAdFail(-999, msg);
                    }

                    @Override
                    public void onLogImpression(MBridgeIds mBridgeIds) {
                        log("onLogImpression");
                        notifyShowAd();
                    }

                    @Override
                    public void onClick(MBridgeIds mBridgeIds) {
                        log("banner Clicked");
                        notifyClickAd();
                    }

                    @Override
                    public void onCloseBanner(MBridgeIds mBridgeIds) {
                        log(" onCloseBanner");
                        notifyCloseAd();
                    }

                    @Override
                    public void showFullScreen(MBridgeIds mBridgeIds) {
                        log("banner showFullScreen");
                    }

                    @Override
                    public void closeFullScreen(MBridgeIds mBridgeIds) {
                        log("banner closeFullScreen");
                    }

                    @Override
                    public void onLeaveApp(MBridgeIds mBridgeIds) {
                        log("banner onLeaveApp");
                    }
                });
                //Call to start the load method
                if(mMBBannerView != null && responsed != null){
                    // Loads only from a kept bid token; without one the view exists but no load or
                    // load callback follows.
                    mMBBannerView.loadFromBid(responsed.getBidToken());
                }
            }
        });

        // Returns true before the view is created, since creation runs later on the UI thread.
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
                //添加banner view
                if (mMBBannerView != null) {
                    // Nothing is attached if startRequestAd has not yet created the view.
                    addAdView(mMBBannerView);
                }
            }
        });
    }

}
