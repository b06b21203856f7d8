/*
 * Server-to-server bidding banner adapter for Mintegral, built on BannerAdapterBase. preLoadBid
 * reads the app id and unit id from the comma-separated adIdVals and builds a bid request that
 * carries the buyer token. onBidResult keeps the result, and its payload, and reports the price.
 * startRequestAd then creates an MBBannerView on the UI thread and loads it from that payload, and
 * startShowAd places the view in rootView. receiveBidResult reports the win or loss using the URLs
 * from the stored bid result. startRequestAd relies on mUnitid and mPayload, which preLoadBid and
 * onBidResult set earlier.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.NumberFormatUtils;
import com.jh.utils.LogUtil;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;
import config.AdPlatConfig;
import config.AdConfig3;
import ads.callback.BiddingTimeoutListener;
import bidding.BidRequest;
import bidding.BidResult;

import java.util.Map;

/**
 * 广告的adapter，用于展示banner广告
 */
public class MintegralS2SBannerAdapter extends BannerAdapterBase {
    private MBBannerView mMBBannerView;
    public static final int ADPLAT_S2S_ID = 789;
    /**
     * Kept from onBidResult so receiveBidResult can send its win and loss URLs.
     */
    private BidResult resultBidder;
    private String mPayload;
    /**
     * Set by preLoadBid; the banner view in startRequestAd is created with mUnitid.
     */
    private String mAppid,mUnitid;
    public MintegralS2SBannerAdapter(ViewGroup viewGroup, Context context, AdConfig3 adzConfig,
                                     AdPlatConfig platConfig, BiddingTimeoutListener biddingTimeoutListener) {
        super(viewGroup, context, adzConfig, platConfig,biddingTimeoutListener);
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Mintegral S2S Banner " + msg);
    }


    /**
     * 动态竞价，发送竞价参数的地方
     */
    @Override
    protected BidRequest preLoadBid() {
        // Returns null, meaning no bid, when adIdVals has fewer than three parts, the unit id is
        // empty, the activity is gone, or the SDK is not initialized. In that last case it starts
        // SDK init so a later round can bid. For "a,b,c" the app id is "a" and the unit id is "c";
        // the middle part is not read here.
        log(" preLoadBid");
        String[] adzInfo = adPlatConfig.adIdVals.split(",");
        if (adzInfo.length < 3) {
            return null;
        }
        mAppid = adzInfo[0];
        mUnitid = adzInfo[2];

        if (TextUtils.isEmpty(mUnitid)) {
            return null;
        }
        if (null == ctx || ((Activity) ctx).isFinishing()) {
            return null;
        }
        if (!MintegralSdkManager.getInstance().isInit()) {
            MintegralSdkManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
            return null;
        }
        String buyerId = BidManager.getBuyerUid(ctx);
        log(" preLoadBid buyerid "+buyerId);
        // platId is the fixed value 15 as a string, while adzTag carries this config's platId.
        String platId = NumberFormatUtils.intToString(15);
        String adzTag = NumberFormatUtils.intToString(adPlatConfig.platId);
        BidRequest bidRequest = new BidRequest().setAppId(mAppid).setPlacementId(mUnitid).setPlatId(platId)
                .setAdzTag(adzTag).setInstl(0).setToken(buyerId).setSdkVer("MAL_16.9.91").setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);

        return bidRequest;
    }

    /**
     * 返回竞价参数以及需要返回的配置
     */
    @Override
    public void onBidResult(BidResult bidResult) {
        log(" onBidResult");
        resultBidder = bidResult;
        // The payload is what startRequestAd later passes to loadFromBid.
        mPayload = bidResult.getPayLoad();
        notifyBidPrice(resultBidder.getPrice());
        log(" onBidResult mPayload " + mPayload);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        // Re-splits the config and rejects it without creating a view. Returns true as soon as the
        // work is posted; the real outcome arrives through notifyRequestAdSuccess or
        // notifyRequestAdFail.
        final String[] adzInfo = adPlatConfig.adIdVals.split(",");
        if (adzInfo.length < 3) {
            return false;
        }
        String appid = adzInfo[0];
        String appkey = adzInfo[1];
        String unitid = adzInfo[2];
        log(" unitid: " + unitid);
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(unitid)) {
            return false;
        }
        if (null == ctx || ((Activity) ctx).isFinishing()) {
            return false;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int width = CommonUtil.getScreenWidth(UserAppHelper.getApplication());
                int height = CommonUtil.getScreenHeight(UserAppHelper.getApplication());

                mMBBannerView = new MBBannerView(ctx);
                // Landscape, when width is greater than height, uses size type 4 at 320 by 50.
                // Portrait uses type 5 at the full screen width by 56dp converted to pixels. A
                // 1080x2400 screen takes the portrait branch.
                if (width > height) {
                    mMBBannerView.init(new BannerSize(4, 320, 50), "", mUnitid);
                } else {

                    mMBBannerView.init(new BannerSize(5, CommonUtil.getScreenWidth(ctx), CommonUtil.dpToPx(ctx, 56.0f)), "", mUnitid);
                }

                // The SDK close button is hidden and the refresh time is set to 0.
                mMBBannerView.setAllowShowCloseBtn(false);
                mMBBannerView.setRefreshTime(0);
                mMBBannerView.setBannerAdListener(new BannerAdListener() {

                    @Override
                    public void closeFullScreen(MBridgeIds mBridgeIds) {
                        log("banner closeFullScreen");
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
                    public void onLeaveApp(MBridgeIds mBridgeIds) {
                        log("banner onLeaveApp");
                    }

                    @Override
                    public void onLoadFailed(MBridgeIds mBridgeIds, String s) {
                        log("onLoadFailed: " + s);
                        // Load failures are reported with code -999 and the SDK's message.
                        notifyRequestAdFail(-999, s);
                    }

                    @Override
                    public void onLoadSuccessed(MBridgeIds mBridgeIds) {
                        log("onLoadSuccessed");
                        notifyRequestAdSuccess();

                    }

                    @Override
                    public void onLogImpression(MBridgeIds mBridgeIds) {
                        log("onLogImpression");
                        // The SDK's impression callback is what counts as the ad being shown.
                        notifyShowAd();
                    }

                    @Override
                    public void showFullScreen(MBridgeIds mBridgeIds) {
                        log("banner showFullScreen");
                    }
                });
                // A load is issued only when a bid payload is held.
                if (null != mMBBannerView && !TextUtils.isEmpty(mPayload)) {
                    mMBBannerView.loadFromBid(mPayload);
                }

            }
        });

        return true;
    }

    @Override
    public void startShowAd() {
        // Clears rootView first, then adds the banner with layout sizes that match the request:
        // 320x50dp centered in landscape, or full width by 56dp in portrait.
        log(" startShowAd ");
        if (null == ctx || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rootView != null) {
                    rootView.removeAllViews();
                    RelativeLayout.LayoutParams params;
                    int width = CommonUtil.getScreenWidth(UserAppHelper.getApplication());
                    int height = CommonUtil.getScreenHeight(UserAppHelper.getApplication());
                    if (width > height) {
                        int w = CommonUtil.dpToPx(UserAppHelper.getApplication(), 320.0f);
                        int h = CommonUtil.dpToPx(UserAppHelper.getApplication(), 50.0f);
                        params = new RelativeLayout.LayoutParams(w, h);
                    } else {
                        int h = CommonUtil.dpToPx(UserApp.curApp(), 56.0f);
                        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h);
                    }

                    // -1 is RelativeLayout.TRUE, which turns the centering rule on.
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                    if (null != mMBBannerView) {
                        // The SDK request id is recorded as the creative id before the view is
                        // attached.
                        String creativeId = mMBBannerView.getRequestId();
                        log("creativeId:" +creativeId);
                        setCreativeId(creativeId);
                        mMBBannerView.setLayoutParams(params);
                        rootView.addView(mMBBannerView);
                    }
                }
            }
        });
    }

    @Override
    public void onPause() {
        // Forwards host lifecycle pauses to the banner view, if one exists.
        if (null != mMBBannerView) {
            mMBBannerView.onPause();
        }
    }

    @Override
    public void onResume() {
        // Forwards host lifecycle resumes to the banner view, if one exists.
        if (null != mMBBannerView) {
            mMBBannerView.onResume();
        }    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (null != mMBBannerView) {
            // Releases the SDK banner view when the cache is cleared.
            mMBBannerView.release();
        }
    }

    @Override
    public void receiveBidResult(boolean isWin, double secondPrice, String currency, Map<String, Object> extra) {
        // The base class is always told. The win or loss notice with the bid URLs is sent only
        // when a bid result was stored.
        super.receiveBidResult(isWin, secondPrice, currency, extra);
        if (resultBidder == null) {
            return;
        }
        notifyDisplayWinner(isWin, resultBidder.getNurl(), resultBidder.getLurl(), secondPrice, currency);
    }
}
