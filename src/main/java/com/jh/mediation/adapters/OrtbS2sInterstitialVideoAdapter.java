/*
 * Drives an OpenRTB server-to-server interstitial video. preLoadBid builds the bid request;
 * onBidResult stores the bid, its VAST markup and a request timeout, then reports the price.
 * startRequestAd feeds that markup to a VideoAdController, loads it within the stored timeout and
 * maps its events to the base notifications, while receiveBidResult and receiveBidShow pass on the
 * bid's notice URLs. onBidResult must run before startRequestAd, since it is the only place that
 * sets vastXml and resultBidder.
 */
package com.jh.mediation.adapters;

import android.content.Context;
import android.text.TextUtils;

import com.common.common.ActivityHelper;
import com.common.common.utils.NumberFormatUtils;
import com.jh.biddingkit.utils.BidFloorUtil;
import com.jh.utils.MaxPriceUtils;
import com.jh.utils.LogUtil;
import bidding.BidRequest;
import bidding.BidResult;
import config.AdConfig4;
import config.AdPlatConfig;
import ads.callback.BiddingFullListener;
import ad.video.VideoAdController;
import ad.video.VideoEventListener;
import ad.video.AdListener2;

import java.util.Map;

public class OrtbS2sInterstitialVideoAdapter extends BaseInterstitialAdapter {

    public static final int ADPLAT_S2S_ID = 3;
    private static final String TAG = "------Ortb S2S Inter Video ";
    private VideoAdController mVastRewardVideo;
    private String vastXml;
    private BidResult resultBidder;

    public OrtbS2sInterstitialVideoAdapter(Context cxt, AdConfig4 ad4, AdPlatConfig adPlatConfig, BiddingFullListener mBiddingFullListener) {
        super(cxt, ad4, adPlatConfig, mBiddingFullListener);
    }

    private void log(String msg) {
        String tag = this.adPlatConfig.platId + TAG;
        LogUtil.LogDByDebug(tag + msg);
    }

    @Override
    protected BidRequest preLoadBid() {

        log(" prLoadBid");

        // Marks the request as OpenRTB and interstitial (instl 1) with material type 3, and
        // carries the raw adIdVals.
        BidRequest bidRequest = new BidRequest()
                .setPlatId(adPlatConfig.platType + "")
                .setAdzTag(NumberFormatUtils.formatNumber(adPlatConfig.platId))
                .setAdzType(adzConfig.adzType)
                .setzKey(adzConfig.adzCode)
                .setOpenRtb(1)
                .setMaterialType(3)
                .setInstl(1)
                .setIdVal(adPlatConfig.adIdVals);

        // Applies a bid floor taken from the custom params and the configured price before the
        // request is returned.
        BidFloorUtil.setBidFloor(adzConfig.customParams, bidRequest, getConfigAdPrice());
        return bidRequest;
    }

    @Override
    public void receiveBidResult(boolean isWin, double myPrice, String adSource, Map<String, Object> extraInfo) {
        super.receiveBidResult(isWin, myPrice, adSource, extraInfo);
        BidResult bidder = resultBidder;
        // Without a stored bid there are no notice URLs to report.
        if (bidder == null) {
            return;
        }
        // Sends the win or loss with the bid's nurl and lurl; the price is adjusted by
        // sharePercent through MaxPriceUtils.
        notifyDisplayWinner(isWin, bidder.getNurl(), bidder.getLurl(), MaxPriceUtils.getInstance().getReceiveBidPrice(bidder.getPrice(),adPlatConfig.sharePercent), adSource);
    }

    @Override
    public void onBidResult(BidResult bidder) {
            log("onBidResult " );
            resultBidder = bidder;
            // The timeout comes in seconds from this online config key, with a default of 45. A
            // non-numeric value keeps 45, and values under 10 are raised to 10, e.g. "5" gives
            // 10000 ms and "60" gives 60000 ms.
            String agTime = ActivityHelper.getOnlineConfigParams("algorix_request_time");
            int time = 45;
            if (!TextUtils.isEmpty(agTime)) {

                try {
                    time = Integer.parseInt(agTime);
                }catch (Exception e){

                }
            }
            setReqOutTime(Math.max(10, time) * 1000);

            vastXml = bidder.getAdm();


            // Replaces each backslash-escaped quote with a plain quote before the markup is handed
            // to the video controller.
            vastXml = vastXml.replace("\\\"", "\"");
            // The reported price is the bid price adjusted by sharePercent through getAdRealPrice.
            notifyBidPrice(MaxPriceUtils.getInstance().getAdRealPrice(bidder.getPrice(), adPlatConfig.sharePercent));
    }

    @Override
    public boolean startRequestAd() {

        log(" 广告开始");
        // A new controller is built for each request from the markup that onBidResult stored.
        mVastRewardVideo = new VideoAdController(ctx, vastXml,adzConfig.adzType,adPlatConfig.platId);
        mVastRewardVideo.setVideoListener(new VideoEventListener() {

            @Override
            public void onClick() {
                log("click");
                notifyClickAd();
            }

            @Override
            public void onDisplay() {
                log("onDisplay");
                notifyShowAd();
                // A display also fires the bid's burl with its price through receiveBidShow.
                receiveBidShow();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onClose() {
                log(" onClose");
                notifyCloseAd();

            }

            @Override
            public void onReward() {

            }

            @Override
            public void onShowError() {
                log("onShowError ");
                notifyShowAdError(-999, "");
            }
        });
        // Loads within getReqOutTime(), the timeout set in onBidResult; the return value below
        // does not wait for this outcome.
        mVastRewardVideo.load(new AdListener2() {
            @Override
            public void onAdLoad() {
                log(" onAdLoad ");
                notifyRequestAdSuccess();
            }

            @Override
            public void onAdFail() {
                log("onAdFail ");
                notifyRequestAdFail(-999, "");
            }
        }, getReqOutTime());

        return true;
    }

    private void receiveBidShow() {
        if (resultBidder != null) {
            notifyAdDisplay(resultBidder.getBurl(), resultBidder.getPrice());
        }
    }

    @Override
    public void startShowAd() {
        log("startShowAd ");

        if (mVastRewardVideo != null) {
            mVastRewardVideo.show();
        }
    }

    @Override
    public boolean isLoaded() {
        return mVastRewardVideo != null && mVastRewardVideo.isLoaded();
    }

    @Override
    public void requestTimeOut() {

    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache ");
        if (mVastRewardVideo != null) {
            mVastRewardVideo.destroy();
        }
    }
}
