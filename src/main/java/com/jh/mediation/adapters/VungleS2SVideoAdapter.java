/*
 * Serves a Vungle rewarded video won through server-to-server bidding. preLoadBid takes the app id
 * and placement id from the config, starts SDK init when needed and builds a BidRequest carrying
 * the SDK bidding token and an optional floor price; onBidResult stores the returned ad markup and
 * reports the price. startRequestAd creates a RewardedAd for the stored placement and loads it
 * from that markup, and mRewardedAdListener forwards load, show, click, reward and close events to
 * the base class. placementId and adMarkup are shared between these steps, so preLoadBid and
 * onBidResult must run before startRequestAd.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import bidding.BidRequest;
import bidding.BidResult;
import com.common.common.UserAppHelper;
import com.common.common.utils.NumberFormatUtils;
import com.jh.utils.LogUtil;
import com.vungle.ads.AdConfig;
import com.vungle.ads.BaseAd;
import com.vungle.ads.RewardedAd;
import com.vungle.ads.RewardedAdListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;
import config.AdPlatConfig;
import config.AdPlatConfig2;
import ads.callback.BiddingVideoListener;

import java.util.Map;

public class VungleS2SVideoAdapter extends BaseAdapter {

    public static final int ADPLAT_S2S_ID = 790;

    private RewardedAd mRewardedAd;
    private BidResult resultBidder;
    /**
     * Set by preLoadBid and read by startRequestAd; stays null if preLoadBid returned before
     * parsing the config.
     */
    private String placementId = null;

    public VungleS2SVideoAdapter(Context context, AdPlatConfig2 adPlatConfig2, AdPlatConfig adPlatConfig, BiddingVideoListener adListener) {
        super(context, adPlatConfig2, adPlatConfig, adListener);
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Vungle S2S Video " + msg);
    }

    /**
     * Payload from the last bid result, passed unchanged to RewardedAd.load.
     */
    private String adMarkup;

    @Override
    public boolean isLoaded() {
        return mRewardedAd != null && mRewardedAd.canPlayAd();
    }

    @Override
    public void onBidResult(BidResult resultBidder) {
        log(" onBidResult");
        this.resultBidder = resultBidder;
        adMarkup = this.resultBidder.getPayLoad();
        notifyBidPrice(this.resultBidder.getPrice());
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");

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

        // adIdVals must hold at least "appId,placementId"; with fewer parts no bid is made, and
        // only the app id, not the full string, is passed to init.
        String[] split = adPlatConfig.adIdVals.split(",");
        if (split.length < 2) {
            return null;
        }

        String appId = split[0];
        placementId = split[1];
        VungleSdkManager instance = VungleSdkManager.getInstance();
        // When the SDK is not ready, init is started and null is returned, which skips this bid
        // round.
        if (!instance.isInit()) {
            instance.initSDK(ctx, appId, null);
            log(" vungle s2s not init");
            return null;
        }

        // The bidding token is read with the application context from UserAppHelper, not with ctx.
        Context applicationContext = UserAppHelper.getApplication().getApplicationContext();
        String token = VungleAds.getBiddingToken(applicationContext);
        String platId = NumberFormatUtils.intToString(7);

        BidRequest rBidRequest = new BidRequest().setAppId(appId).setPlacementId(placementId).setPlatId(platId)
                .setAdzTag(NumberFormatUtils.intToString(adPlatConfig.platId)).setInstl(0).setToken(token)
                .setzKey(adzConfig.adzCode).setAdzType(adzConfig.adzType);

        // The floor is sent unless the custom param is exactly "0"; a missing param leaves
        // isChinaAdTest false and so enables the floor, priced by getConfigAdPrice in USD.
        boolean isChinaAdTest = TextUtils.equals(adzConfig.customParams.get("s2s_return_floor_price"),"0");
        boolean isS2SReturnFloorPrice = isChinaAdTest == false;
        if (isS2SReturnFloorPrice) {
            rBidRequest.setS2s_return_floor_price(isS2SReturnFloorPrice);
            double price = getConfigAdPrice();
            rBidRequest.setBidFloor(price);
            rBidRequest.setBidFloorCur("USD");
        }

        return rBidRequest;
    }

    @Override
    public void receiveBidResult(boolean isWin, double winnerPrice, String winnerPlatformid, Map<String, Object> extMsg) {
        super.receiveBidResult(isWin, winnerPrice, winnerPlatformid, extMsg);
        // Without a stored bid result there are no notice URLs to report, so only the base class
        // sees the outcome.
        if (resultBidder == null)
            return;
        notifyDisplayWinner(isWin, resultBidder.getNurl(), resultBidder.getLurl(), winnerPrice, winnerPlatformid);
    }

    @Override
    public void requestTimeOut() {
        // A timeout is only logged; the RewardedAd and its listener stay in place, so a late
        // onAdLoaded still reaches notifyRequestAdSuccess.
        log("requestTimeOut ");
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        // A new RewardedAd replaces any earlier one on each request; the result arrives through
        // mRewardedAdListener, so returning true only means the load was started.
        mRewardedAd = new RewardedAd(ctx, placementId, new AdConfig());
        mRewardedAd.setAdListener(mRewardedAdListener);
        mRewardedAd.load(adMarkup);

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
                // isLoaded is checked again on the UI thread, so play is skipped when the ad is
                // missing or can no longer play.
                if (isLoaded()) {
                    mRewardedAd.play(ctx);
                }
            }
        });
    }

    private RewardedAdListener mRewardedAdListener = new RewardedAdListener() {
        @Override
        public void onAdClicked(@NonNull BaseAd baseAd) {
            log("onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdEnd(@NonNull BaseAd baseAd) {
            log("onAdEnd ");
            notifyCloseVideoAd();
        }

        @Override
        public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError adError) {
            log("onAdFailedToLoad " + adError.getErrorMessage());
            notifyRequestAdFail(adError.getCode(),adError.getErrorMessage());
        }

        @Override
        public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError adError) {
            log("onAdFailedToPlay ");
            notifyShowAdError(adError.getCode(), adError.getErrorMessage());
            // A play failure is followed by a close so the caller's show flow ends as after a
            // normal close.
            notifyCloseVideoAd();
        }

        @Override
        public void onAdImpression(@NonNull BaseAd baseAd) {
            log("onAdImpression ");
            // The impression is reported as the video start; onAdStart is left empty.
            notifyVideoStarted();
        }

        @Override
        public void onAdLeftApplication(@NonNull BaseAd baseAd) {
        }

        @Override
        public void onAdLoaded(@NonNull BaseAd baseAd) {
            log("onAdLoaded ");
            // An empty creative id is stored if no ad object is passed.
            String creativeId = baseAd != null ? baseAd.getCreativeId() : "";
            setCreativeId(creativeId);
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdRewarded(@NonNull BaseAd baseAd) {
            log("onAdRewarded ");
            // The reward callback reports both completion and reward, with an empty reward string.
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }

        @Override
        public void onAdStart(@NonNull BaseAd baseAd) {
        }
    };
}
