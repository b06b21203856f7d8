/*
 * Loads and plays a Vungle interstitial. startRequestAd parses and checks the app and placement
 * ids, then initializes the SDK through VungleSdkManager, and loadAd runs only from the init
 * success callback. loadAd creates the ad, attaches a listener that maps load, impression, end,
 * failure and click events to the base class notify calls, and starts loading. startShowAd plays
 * the ad on the UI thread once isLoaded holds.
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
import com.vungle.ads.VungleError;

import ads.callback.BiddingFullListener;
import config.AdConfig4;
import config.AdPlatConfig;
import com.jh.utils.LogUtil;

public class VungleInterstitialAdapter extends BaseInterstitialAdapter {
    //平台Id
    public static final int ADPLAT_ID = 111;
    /**
     * Set in startRequestAd before initialization, so loadAd, called later from the init callback,
     * reads the same id.
     */
    private String placementId = null;
    private InterstitialAd mInterstitialAd;

    public VungleInterstitialAdapter(Context ctx, AdConfig4 adzConfig, AdPlatConfig adPlatConfig,
                                             BiddingFullListener adapterListener) {
        super(ctx, adzConfig, adPlatConfig, adapterListener);
    }

    @Override
    public boolean isLoaded() {
        return mInterstitialAd != null && mInterstitialAd.canPlayAd();
    }

    @Override
    public boolean startRequestAd() {
        // adIdVals is read as "appId,placementId"; an empty value in either slot rejects the
        // request.
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 2) {
            return false;
        }

        String appId = adIds[0];
        placementId = adIds[1];
        log("广告开始 appId：" + appId + " placementId:" + placementId);
        if ((TextUtils.isEmpty(appId)) || TextUtils.isEmpty(placementId)) {
            log("ID 填写异常");
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // true is returned once initialization starts; loading begins only in onInitSucceed, and
        // results come through the listener in loadAd.
        VungleSdkManager.getInstance().initSDK(ctx, appId, new ApplovinBaseInitManager.SdkInitCallback() {
            @Override
            public void onInitFail(Object data) {

            }

            @Override
            public void onInitSucceed(Object data) {
                loadAd();
            }
        });
        return true;
    }

    private void loadAd(){
        // Each load builds a new InterstitialAd and replaces the previous reference, so isLoaded
        // and startShowAd use the newest one.
        mInterstitialAd = new InterstitialAd(ctx, placementId, new AdConfig());
        mInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(@NonNull BaseAd baseAd) {
                log("onAdLoad ");
                // The creative id falls back to an empty string when no ad object is passed.
                setCreativeId(baseAd != null ? baseAd.getCreativeId() : "");
                notifyRequestAdSuccess();
            }

            @Override
            public void onAdStart(@NonNull BaseAd baseAd) {

            }

            @Override
            public void onAdImpression(@NonNull BaseAd baseAd) {
                log("onAdImpression ");
                notifyShowAd();
            }

            @Override
            public void onAdEnd(@NonNull BaseAd baseAd) {
                log("onAdEnd ");
                notifyCloseAd();
            }

            @Override
            public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
                log("onAdFailedToLoad " + vungleError.getErrorMessage());
                notifyRequestAdFail(vungleError.getCode(),vungleError.getErrorMessage());
            }

            @Override
            public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
                // A play failure reports the error and then a close, the same close notification
                // onAdEnd sends.
                log("onAdFailedToPlay " + vungleError.getErrorMessage());
                notifyShowAdError(vungleError.getCode(),vungleError.getErrorMessage());
                notifyCloseAd();
            }

            @Override
            public void onAdClicked(@NonNull BaseAd baseAd) {
                log("onAdClicked ");
                notifyClickAd();
            }

            @Override
            public void onAdLeftApplication(@NonNull BaseAd baseAd) {

            }
        });
        // Results of this call come back through the listener set above.
        mInterstitialAd.load(null);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut 超时");
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Readiness is checked again on the UI thread at show time.
                    if (isLoaded()) {
                        mInterstitialAd.play(ctx);
                    }
                }
            });
        }
    }

    private void log(String msg) {
        String tag = adPlatConfig.platId + "------Vungle Interstitial ";
        LogUtil.LogDByDebug(tag + msg);
    }

}
