/*
 * Server-to-server bidding interstitial for Vungle. preLoadBid reads the app and placement ids,
 * makes sure the SDK is initialised, and builds a BidRequest carrying the SDK bidding token and an
 * optional price floor. onBidResult keeps the ad markup and reports its price, and
 * receiveBidResult passes win or loss back with the bid's notice URLs. startRequestAd creates an
 * InterstitialAd from the placement id and markup, startShowAd plays it on the UI thread once it
 * can play, and mInterstitialAdListener forwards the SDK events to the inherited notify methods.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.vungle.ads.AdConfig;
import com.vungle.ads.BaseAd;
import com.vungle.ads.InterstitialAd;
import com.vungle.ads.InterstitialAdListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;

import com.common.common.UserAppHelper;
import com.common.common.utils.NumberFormatUtils;
import com.jh.utils.LogUtil;

import bidding.BidRequest;
import bidding.BidResult;
import config.AdConfig4;
import config.AdPlatConfig;
import ads.callback.BiddingFullListener;

import java.util.Map;

public class VungleS2sInterstitial extends BaseInterstitialAdapter {
    /**
     * Ad markup from the winning bid, handed to InterstitialAd.load.
     */
    private String adMarkup;
    private InterstitialAd mInterstitialAd;
    public final static int ADPLAT_S2S_ID = 790;//分配的id
    /**
     * Null until preLoadBid finds at least two parts in adIdVals.
     */
    private String placementId = null;
    private BidResult resultBidder;

    public VungleS2sInterstitial(Context context, AdConfig4 adzConfig, AdPlatConfig adPlatConfig, BiddingFullListener biddingListener) {
        super(context, adzConfig, adPlatConfig, biddingListener);
    }

    private void log(String log) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Vungle S2S Interstitial " + log);
    }

    @Override
    public boolean isLoaded() {
        // Ready only when an ad exists and the SDK says it can play.
        return mInterstitialAd != null && mInterstitialAd.canPlayAd();
    }

    @Override
    public void onBidResult(BidResult resultBidder) {
        log(" onBidResult");
        this.resultBidder = resultBidder;
        adMarkup = resultBidder.getPayLoad();
        notifyBidPrice(resultBidder.getPrice());
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
    }

    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid:" + adPlatConfig.adIdVals);
        // adIdVals is read as "appId,placementId"; for example, "app,pl" gives placement "pl", and
        // "app" alone returns no bid request.
        String[] appidUnitId = adPlatConfig.adIdVals.split(",");
        if (appidUnitId.length < 2) {
            return null;
        }
        // placementId is set before the init check, so it is kept even when this round returns
        // null because the SDK is not ready.
        placementId = appidUnitId[1];

        // Initialisation uses part 0 as the app id; a later preLoadBid can bid once isInit returns
        // true.
        if (!VungleSdkManager.getInstance().isInit()) {
            VungleSdkManager.getInstance().initSDK(ctx, appidUnitId[0], null);
            log(" vungle s2s not init");
            return null;
        }

        // The token comes from the application context, not from ctx.
        String buyerUid = VungleAds
                .getBiddingToken(UserAppHelper.getApplication().getApplicationContext());

        BidRequest bidRequest = new BidRequest()
                .setAppId(appidUnitId[0])
                .setPlacementId(placementId)
                .setPlatId(NumberFormatUtils.format(7))
                .setAdzTag(NumberFormatUtils.format(adPlatConfig.platId))
                .setInstl(1)
                .setToken(buyerUid)
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);

        // The floor is sent unless the custom param is exactly "0"; a missing key gives null and
        // leaves the floor on.
        boolean s2s_return_floor_price = !TextUtils.equals("0",
                adzConfig.customParams.get("s2s_return_floor_price"));
        if (s2s_return_floor_price) {
            bidRequest.setS2s_return_floor_price(s2s_return_floor_price);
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
        notifyDisplayWinner(isWin, resultBidder.getNurl(), resultBidder.getLurl(), secondPrice,currency);
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始 ");
        // Runs on the calling thread and replaces any previous ad. It uses placementId from
        // preLoadBid and adMarkup from onBidResult, and returns true before any load result
        // arrives.
        mInterstitialAd = new InterstitialAd(ctx, placementId, new AdConfig());
        mInterstitialAd.setAdListener(mInterstitialAdListener);
        mInterstitialAd.load(adMarkup);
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
                // isLoaded is checked again on the UI thread, so an ad that cannot play is skipped
                // silently.
                if (isLoaded()) {
                    mInterstitialAd.play(ctx);
                }
            }
        });
    }

    private InterstitialAdListener mInterstitialAdListener = new InterstitialAdListener() {
        @Override
        public void onAdEnd(@NonNull BaseAd baseAd) {
            log("onAdEnd ");
            // The end of the ad is reported as a close.
            notifyCloseAd();
        }

        @Override
        public void onAdStart(@NonNull BaseAd baseAd) {

        }

        @Override
        public void onAdLoaded(@NonNull BaseAd baseAd) {
            log("onAdLoaded ");
            // baseAd is still null-checked despite the annotation; a null ad gives an empty
            // creative id.
            String creativeId = baseAd != null ? baseAd.getCreativeId() : "";
            setCreativeId(creativeId);
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError adError) {
            log("onAdFailedToLoad " + adError.getErrorMessage());
            notifyRequestAdFail(adError.getCode(), adError.getErrorMessage());
        }

        @Override
        public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError adError) {
            log("onAdFailedToPlay " + adError.getErrorMessage());
            // A play failure is reported and then followed by a close, so the flow ends as after a
            // normal close.
            notifyShowAdError(adError.getCode(), adError.getErrorMessage());
            notifyCloseAd();
        }

        @Override
        public void onAdImpression(@NonNull BaseAd baseAd) {
            log("onAdImpression ");
            // The impression callback, not onAdStart, is what counts as the ad being shown.
            notifyShowAd();
        }

        @Override
        public void onAdClicked(@NonNull BaseAd baseAd) {
            log("onAdClicked ");
            notifyClickAd();

        }

        @Override
        public void onAdLeftApplication(@NonNull BaseAd baseAd) {

        }
    };
}
