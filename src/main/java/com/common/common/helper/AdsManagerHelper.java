package com.common.common.helper;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.common.game.UserGameHelper;
import com.jh.sdk.AdConfigManager;
import com.jh.sdk.GamePlayParamProvider;
import com.jh.sdk.SdkManager;
import com.jh.utils.LogUtil;

import java.util.Map;

import ads.callback.RewardVideoListener2;
import ads.callback.SplashAdListener;
import config.AdzConfig;

/**
 * The app's side of the ads: the launcher and the game screen start and drive them here, the game
 * asks for its banner, interstitial and rewarded video here, and their results go back to the game
 * through UserGameHelper.
 */
public class AdsManagerHelper implements RewardVideoListener2, SplashAdListener {
    /**
     * The default slot codes passed to the ad SDK.
     */
    static final String INTERSTITIAL = "INTERSTITAL";
    static final String VIDEO = "VIDEO";
    /**
     * Volatile for the double-checked creation in getInstance.
     */
    private static volatile AdsManagerHelper instance;
    private Activity gameAct;
    /**
     * The flag of the latest video request; results read at close use this, so a second request
     * before the close replaces it.
     */
    private int videoFlag;
    private boolean rewarded;
    private boolean fullScreenShowing;

    public static AdsManagerHelper getInstance() {
        if (instance == null) {
            synchronized (AdsManagerHelper.class) {
                if (instance == null) {
                    instance = new AdsManagerHelper();
                }
            }
        }
        return instance;
    }

    public void initAds(Activity act) {
        SdkManager.getInstance().initAds(act, this, this);
    }

    public void willInitSplash(Activity act) {
        SdkManager.getInstance().loadSplash(act);
    }

    public void onDestroySplash(Activity act) {
        SdkManager.getInstance().destroySplash();
    }

    public void StarActPause() {
        SdkManager.getInstance().pauseSplash();
    }

    public void StarActResume() {
        SdkManager.getInstance().resumeSplash();
    }

    public void startRquestAds(Activity act) {
        // Kept for onPause and onResume, which pass null before this call and after the game
        // screen is destroyed.
        gameAct = act;
        SdkManager.getInstance().startRequestAds(act);
    }

    public void onPause() {
        SdkManager.getInstance().onPause(gameAct);
    }

    public void onResume() {
        SdkManager.getInstance().onResume(gameAct);
    }

    public void onDestory() {
        onGameActDestroy();
    }

    public void onGameActDestroy() {
        gameAct = null;
        SdkManager.getInstance().onDestroy();
    }

    /** No ad here waits for an activity result. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** The banner's view follows the screen by its own layout. */
    public void onConfigurationChanged(Activity act, Configuration newConfig) {
    }

    public void onTrimMemory(int level) {
        LogUtil.LogDByDebug("onTrimMemory " + level);
    }

    /** No interstitial while a full-screen ad is on (the app leaves the screen for it). */
    public boolean isNoPlayInterstitial() {
        // True from a successful show of an interstitial or video until its onCloseAd.
        return fullScreenShowing;
    }

    public void willShowInterstitial() {
        showInterstitial();
    }

    public void exitInterstitial() {
        // Leaving the game shows the default interstitial slot, like willShowInterstitial.
        showInterstitial();
    }

    /** The game's events that name what it plays feed the ad reports' game parameters. */
    public void onNewEvent(String eventName, Map<String, Object> params) {
        if (params != null) {
            // Only mode_level is taken from the params; the event name is not read, and a missing
            // key passes null.
            GamePlayParamProvider.getInstance().putGameParam("mode_level", params.get("mode_level"));
        }
    }

    public void onEnterGame(String gameName) {
        GamePlayParamProvider.getInstance().putGameParam("game_name", gameName);
    }

    public void modeLevel(String eventName, String level) {
        GamePlayParamProvider.getInstance().putGameParam("mode_level", level);
    }

    /** The game's request (from the engine): the banner at a position, 1 bottom or 2 top. */
    public void showBanner(int position) {
        SdkManager.getInstance().showBanner(position);
    }

    public void hiddenBanner() {
        SdkManager.getInstance().hiddenBanner();
    }

    /** The game's request (from the engine): an interstitial; showInterstitialResultCallback tells it 1 shown or 0 not. */
    public void showInterstitial() {
        showInterstitial(INTERSTITIAL);
    }

    /** The game's request for the interstitial slot of this code (e.g. the game-play one, INTERSTITAL5). */
    public void showInterstitial(String adzCode) {
        SdkManager.getInstance().showFullScreen(adzCode, new TryShowListener() {
            @Override
            public void onTryShowSuccess(String adCode, double cpm, int artProportion, String i) {
                fullScreenShowing = true;
                UserGameHelper.showInterstitialResultCallback(1);
            }

            @Override
            public void onTryShowFailed(String adCode, String msg) {
                LogUtil.LogDByDebug(adCode + " not shown:" + msg);
                UserGameHelper.showInterstitialResultCallback(0);
            }
        });
    }

    /** The game's request (from the engine): a rewarded video, whose result comes back with the flag. */
    public void showVideo(int videoFlag) {
        showVideo(VIDEO, videoFlag);
    }

    /** The game's request for the video slot of this code (e.g. the custom video, VIDEO3). */
    public void showVideo(String adzCode, int videoFlag) {
        this.videoFlag = videoFlag;
        // Reset per request, so a reward from an earlier video cannot count for this one.
        rewarded = false;
        SdkManager.getInstance().showFullScreen(adzCode, new TryShowListener() {
            @Override
            public void onTryShowSuccess(String adCode, double cpm, int artProportion, String i) {
                fullScreenShowing = true;
            }

            @Override
            public void onTryShowFailed(String adCode, String msg) {
                LogUtil.LogDByDebug(adCode + " not shown:" + msg);
                // This videoFlag is the parameter of this request, not the field.
                UserGameHelper.afterVideoFailed(videoFlag);
            }
        });
    }

    private static boolean isVideo(String adzCode) {
        AdzConfig config = AdConfigManager.getInstance().getAdsConfig(adzCode);
        // A code with no config counts as not video, so its close goes to the interstitial close
        // callback.
        return config != null && config.adzType == 4;
    }

    @Override
    public void onAdLoad(String adCode) {
        LogUtil.LogDByDebug(adCode + " loaded");
    }

    @Override
    public void onAdLoadFailed(String adCode, String msg) {
        LogUtil.LogDByDebug(adCode + " load failed " + msg);
    }

    @Override
    public void onVideoCompleted(String msg) {
    }

    @Override
    public void onVideoRewarded(String adCode, String msg) {
        rewarded = true;
    }

    @Override
    public void onCloseAd(String adCode) {
        // Cleared before the game is told, so isNoPlayInterstitial is false again when the game
        // hears of the close.
        fullScreenShowing = false;
        if (!isVideo(adCode)) {
            UserGameHelper.showInterstitialCloseCallback();
        } else if (rewarded) {
            // The reward must arrive through onVideoRewarded before the close; otherwise the video
            // counts as failed.
            UserGameHelper.afterVideo(videoFlag, System.currentTimeMillis());
        } else {
            UserGameHelper.afterVideoFailed(videoFlag);
        }
    }

    @Override
    public void onClickAd(String adCode) {
    }

    @Override
    public void onShowAd(String adCode) {
        if (isVideo(adCode)) {
            // Only videos report a show here; interstitial shows were already reported at
            // try-show.
            UserGameHelper.videoShow(videoFlag);
        }
    }

    @Override
    public void onReceiveAdSuccess() {
    }

    @Override
    public void onClickAd() {
    }

    @Override
    public void onShowAd() {
        UserGameHelper.onBannerShow();
    }

    @Override
    public void onReceiveAdFailed(String error) {
        LogUtil.LogDByDebug("banner load failed " + error);
    }

    @Override
    public void onCloseAd() {
    }
}
