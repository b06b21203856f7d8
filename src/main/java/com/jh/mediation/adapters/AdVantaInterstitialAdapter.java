/*
 * Wraps an AdVanta interstitial ad object behind the base interstitial adapter. startRequestAd
 * takes the first comma-separated entry of adIdVals and initializes the SDK with it; once init
 * succeeds, it creates the ad object if none is held and loads it with that same ID. The shared
 * adListener turns SDK callbacks into the base class notify calls, and it drops load results that
 * arrive after a timeout or once the activity is finishing. isLoaded and getSDKPrice read the held
 * ad object, which onFinishClearCache destroys and nulls so that the next request builds a fresh
 * one. ctx is cast to Activity throughout, so it must be an Activity.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.renralin.advanta.ad.base.AdVantaBaseAd;
import com.renralin.advanta.ad.interstitial.AdVantaIntAd;
import com.renralin.advanta.listener.AdVantaAdListener;
import com.jh.utils.LogUtil;

import config.AdConfig4;
import config.AdPlatConfig;
import ads.callback.BiddingFullListener;

import java.util.HashMap;

/**
 *  AdVanta 插全屏
 */
public class AdVantaInterstitialAdapter extends BaseInterstitialAdapter {

    public static final int ADPLAT_ID = 998;
    private AdVantaIntAd instertitial;

    public AdVantaInterstitialAdapter(Context context, AdConfig4 adConfig, AdPlatConfig platConfig, BiddingFullListener fullListener) {
        super(context, adConfig, platConfig, fullListener);
    }

    private void log(String msg) {
        String tag = this.adPlatConfig.platId + "------AdVanta Interstitial ";
        LogUtil.LogDByDebug(tag + msg);
    }

    @Override
    public boolean isLoaded() {
        // Copies the field into a local so the null check and the isLoad call use the same
        // reference.
        AdVantaBaseAd instertitial = this.instertitial;
        if (instertitial != null) {
            return instertitial.isLoad();
        }
        return false;
    }

    @Override
    public double getSDKPrice() {
        AdVantaBaseAd instertitial = this.instertitial;
        // Prefers the price the SDK reports; a zero or negative SDK price falls back to the
        // configured one, e.g. SDK price 0 with config price 1.5 returns 1.5.
        if (instertitial != null && instertitial.getAdPrice() > 0) return instertitial.getAdPrice();
        return adPlatConfig.price;
    }

    @Override
    public void onFinishClearCache() {
        if (instertitial != null) {
            instertitial.destroy();
            // Nulling the field lets the init callback in startRequestAd create a new ad object
            // for the next request.
            instertitial =null;
        }
    }

    @Override
    public boolean startRequestAd() {
        String adIdVals = adPlatConfig.adIdVals;
        String[] idVal = adIdVals.split(",");
        log(" 广告开始 adIdVals " + adIdVals);
        // Clears the creative IDs left by a previous request before the new one starts, so stale
        // values are not reported for it.
        setCreativeId("");
        setAdvantaAdId("");
        setFailAdvantaCreativeId("");
        // A value made only of commas, such as ",", splits to an empty array and is rejected here;
        // an empty string instead yields one empty entry, which the isEmpty check below catches.
        if (idVal.length < 1) {
            return false;
        }
        if (TextUtils.isEmpty(idVal[0]) || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // The method returns true as soon as init is started; load success or failure arrives
        // later through adListener, not through this return value.
        AdVantaSdkManager.getInstance().initSDK(ctx,idVal[0],new ApplovinBaseInitManager.SdkInitCallback() {
            @Override
            public void onInitSucceed(Object sdkConfiguration) {
                log("");
                // Reuses the existing ad object across requests unless onFinishClearCache has
                // released it.
                if (instertitial == null) {
                    instertitial = new AdVantaIntAd(ctx, adzConfig.adzCode, adzConfig.adzType, adListener);
                }
                instertitial.load(idVal[0]);
            }

            @Override
            public void onInitFail(Object sdkConfiguration) {

            }
        });
        return true;
    }

    @Override
    public void startShowAd() {

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            //运行在主线程
            @Override
            public void run() {
                // The null check runs inside the posted runnable because the field can be cleared
                // before the runnable executes.
                if (instertitial != null) {
                    instertitial.show((Activity) ctx);
                }
            }
        });
    }

    AdVantaAdListener adListener = new AdVantaAdListener() {




        @Override
        public void onAdLoadSuccess() {
            // Load results are ignored after a request timeout or when the activity is finishing,
            // so the base class gets no late success or failure.
            if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {
                log("请求成功  ");
                notifyRequestAdSuccess();
            }
        }

        @Override
        public void onAdLoadFailure(String msg) {
            if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {
                log("请求失败 " + msg);
                notifyRequestAdFail(-999, msg);
            }
        }

        @Override
        public void onAdShowFailure(String msg) {
            notifyShowAdError(-999, msg);
        }

        @Override
        public void onAdShow(boolean canOnlineInstall, String errorMsg) {
            // Stores the install flag and error message before notifyShowAd, so anything that
            // reads them during the show notification sees this show's values.
            setCanOnlineInstall(canOnlineInstall);
            setShowErrorMsg(errorMsg);
            notifyShowAd();
        }

        @Override
        public void onAdClose() {
            notifyCloseAd();
        }

        @Override
        public void onAdClick() {
            notifyClickAd();
        }

        @Override
        public void onAdCreativeId(String creativeId, String appId) {
            setCreativeId(creativeId);
            setAdvantaAdId(appId);
        }

        @Override
        public void onFailAdvantaCreativeId(String appId) {
            setFailAdvantaCreativeId(appId);
        }

        @Override
        public void onAdPlay() {
            log(" onAdPlay ");
            HashMap<String, Object> extraInfo = new HashMap<>();
            // Playable interaction is reported as a click whose extra map carries is_playable = 1,
            // which sets it apart from the plain onAdClick path.
            extraInfo.put("is_playable", 1);
            notifyClickAd(extraInfo);
        }


        @Override
        public void onPlayChallengeStarted() {
            log(" onPlayChallengeStarted ");
            adsOnNewPlayableFirstTouchEvent();
        }

        @Override
        public void onPlayEndCardShown(boolean playable_level_complete) {
            log(" onPlayEndCardShown ");
            HashMap<String, Object> extraInfo = new HashMap<>();
            // Maps the completion flag to text, e.g. true gives "win" and false gives "lose".
            extraInfo.put("playable_level_complete", playable_level_complete ? "win":"lose");
            extraInfo.put("is_playable", 1);
            notifyClickAd(extraInfo);
        }
    };
}
