/*
 * Loads a Facebook Audience Network banner through server-side bidding. preLoadBid checks the SDK
 * and builds a BidRequest from the placement id and bidder token. onBidResult stores the winning
 * payload and reports its price. startRequestAd then loads an AdView with that payload, and
 * adListener maps SDK events to the base notify methods. The calls must come in this order,
 * because mPlacementId and bidPayLoad are filled by the first two steps. startShowAd places the
 * view in rootView, and onFinishClearCache detaches and destroys it.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.common.common.utils.NumberFormatUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.jh.utils.LogUtil;

import bidding.BidRequest;
import bidding.BidResult;
import config.AdConfig3;
import config.AdPlatConfig;
import ads.callback.BiddingTimeoutListener;

public class FacebookBannerAdapter extends BannerAdapterBase {
    public final static int ADPLAT_BKS_ID = 737;
    private AdView mFacebookBanner;
    private String mPlacementId;
    private BidResult resultBidder;
    /**
     * Empty until onBidResult stores the bid payload that startRequestAd hands to both the AdView
     * and its load config.
     */
    private String bidPayLoad = "";

    public FacebookBannerAdapter(ViewGroup viewGroup, Context context, AdConfig3 adConfig,
                                 AdPlatConfig adPlatConfig, BiddingTimeoutListener listener) {
        super(viewGroup, context, adConfig, adPlatConfig, listener);
    }
    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Facebook BKS Banner "
                + msg);
    }

    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return null;
        }
        String pidVals=adPlatConfig.adIdVals;
        String[] pidVal = pidVals.split(",");
        // At least two comma-separated values are required, although only the first one, the
        // placement id, is read.
        if (pidVal.length < 2) {
            return null;
        }
        // When the SDK is not ready, init is started and this round returns null, so no bid is
        // made until a later call.
        if (!FacebookSdkManager.getInstance().isInit()) {
            log(" sdk no Init");
            FacebookSdkManager.getInstance().initSDK(ctx,"",null);
            return null;
        }
        mPlacementId = pidVal[0];
        // The app id is the placement prefix before the first underscore, e.g. "123_456" gives
        // "123".
        String appId = mPlacementId.split("_")[0];
        String bidToken = FacebookSdkManager.getInstance().getFaceBookToken(ctx);
        // A bid cannot be sent without a bidder token, so an empty token skips this round.
        if (TextUtils.isEmpty(bidToken)) {
            log(" no Token");
            return null;
        }
        String platName = "facebook_" + adPlatConfig.platId;
        // Instl 0 marks the request as non-interstitial, and the bid name combines "facebook_"
        // with the plat id.
        return new BidRequest()
                .setBidName(platName)
                .setPlatId(NumberFormatUtils.intToString(adPlatConfig.platId))
                .setAppId(appId)
                .setPlacementId(mPlacementId)
                .setToken(bidToken)
                .setInstl(0)
                .setAdzType(adzConfig.adzType)
                .setImpressionId("FB Ad Impression");
    }

    @Override
    public void onBidResult(BidResult resultBidder) {
        log(" onBidResult");
        this.resultBidder = resultBidder;
        bidPayLoad = resultBidder.getPayLoad();
        notifyBidPrice(this.resultBidder.getPrice());
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // The view is detached from the container before it is destroyed, and the field is cleared
        // so startShowAd skips it later.
        if (rootView != null)
            rootView.removeView(mFacebookBanner);
        if (mFacebookBanner != null) {
            mFacebookBanner.destroy();
            mFacebookBanner = null;
        }
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        try {
            // Any exception while building or loading is caught and true is still returned;
            // success or failure is reported only through adListener.
            mFacebookBanner = new AdView(ctx, this.mPlacementId, bidPayLoad);
            AdView.AdViewLoadConfig adViewLoadConfig = mFacebookBanner.buildLoadAdConfig().
                    withAdListener(adListener).withBid(bidPayLoad).build();
            mFacebookBanner.loadAd(adViewLoadConfig);
        } catch (Exception e) {
        }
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

                if (rootView != null && mFacebookBanner != null) {
                    RelativeLayout.LayoutParams adViewParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // -1 is the value RelativeLayout uses for a true rule, so the banner is
                    // centred in rootView.
                    adViewParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                    // The container is emptied first, so only this banner is shown in it.
                    rootView.removeAllViews();
                    rootView.addView(mFacebookBanner, adViewParams);
                }
            }
        });
    }

    private AdListener adListener = new AdListener() {
        @Override
        public void onAdLoaded(Ad ad) {
            log("onAdLoaded");
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdClicked(Ad ad) {
            log(" onAdClicked");
            notifyClickAd();
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            log(" onLoggingImpression");
            // The impression callback, not onAdLoaded, is what reports the ad as shown.
            notifyShowAd();
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            log("onError:" + adError.getErrorMessage());
            notifyRequestAdFail(adError.getErrorCode(), adError.getErrorMessage());
        }

    };

}
