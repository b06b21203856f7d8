/*
 * Loads and shows a Unity Ads placement through the video-ad callbacks. startRequestAd reads the
 * app id and placement id from adIdVals, starts the SDK through UnityAdsInitManager and then calls
 * UnityAds.load. The load listener sets adLoaded and reports success once. startShowAd shows the
 * placement on the UI thread and clears adLoaded. The show listener reports completion and reward
 * only if showing actually started, which it tracks in canReportVideoComplete.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.common.common.utils.SharedPreferencesUtil;
import com.jh.utils.LogUtil;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import config.AdPlatConfig;
import config.AdPlatConfig2;
import ads.callback.BiddingVideoListener;

public class UnityInterstitialToVideo extends BaseAdapter {

    public static final int ADPLAT_ID = 244;
    public static final String TAG = "------Unity Inters To Video ";
    /**
     * Set by the load callback and cleared by a new load, a show, a timeout or a cache clear;
     * isLoaded returns it.
     */
    private boolean adLoaded = false;
    private String placementId = null;

    /**
     * 是否能上报完成观看
     */
    private volatile boolean canReportVideoComplete = false;

    public UnityInterstitialToVideo(Context context, AdPlatConfig2 adzConfig, AdPlatConfig adPlatConfig,
                                    BiddingVideoListener adListener) {
        super(context, adzConfig, adPlatConfig, adListener);
    }

    private void log(String s) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + s);
    }

    /**
     * If the "UNITY_IS_SHOW_FLAG" preference is false or missing, the show timeout is 60 * 1000 =
     * 60000 ms; otherwise the base value is used.
     */
    @Override
    public int getShowOutTime() {
        boolean isValid = SharedPreferencesUtil.getInstance().getBoolean("UNITY_IS_SHOW_FLAG", false);
        if (!isValid) {
            log("getShowOutTime unity set 60 s");
            return 60 * 1000;
        }
        return super.getShowOutTime();
    }

    @Override
    public boolean isLoaded() {
        log("isLoaded " + adLoaded);
        return adLoaded;
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // The loaded flag is cleared only while the Activity is still alive.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            adLoaded = false;
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut 请求超时");
        adLoaded = false;
        finish();
    }

    @Override
    public boolean startRequestAd() {
        String idString = adPlatConfig.adIdVals;
        String[] idList = idString.split(",");
        // With adIdVals "app1,place1", appid is "app1" and placementId is "place1"; a single entry
        // fails the request.
        if (idList.length < 2) {
            return false;
        }

        String appid = idList[0];
        placementId = idList[1];
        log("广告开始 pid : " + placementId);
        if (TextUtils.isEmpty(placementId)) {
            return false;
        }
        // Loading starts only in the init success callback; if init fails, nothing is loaded and
        // nothing is reported.
        UnityAdsInitManager.getInstance().initSDK(ctx, appid, new ApplovinBaseInitManager.SdkInitCallback() {
            @Override
            public void onInitSucceed(Object value) {
                log("广告正在请求 placementId:" + placementId);
                // Cleared before loading so the guard in onUnityAdsAdLoaded lets this load report
                // success.
                adLoaded = false;
                UnityAds.load(placementId, unityAdsLoadListener);
            }

            @Override
            public void onInitFail(Object value) {

            }
        });
        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd 展示广告");
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    log("startShowAd:" + placementId);
                    // Reset for each show so an earlier show cannot allow completion to be
                    // reported.
                    canReportVideoComplete = false;
                    UnityAds.show((Activity) ctx, placementId, unityAdsShowListener);
                }
            });
            // Cleared right after posting the show, so isLoaded is false while the ad plays.
            adLoaded = false;
        }
    }

    private IUnityAdsLoadListener unityAdsLoadListener = new IUnityAdsLoadListener() {
        @Override
        public void onUnityAdsAdLoaded(String s) {
            log("onUnityAdsAdLoaded s " + s);
            // The guard reports success only once until adLoaded is cleared again.
            if (!adLoaded) {
                adLoaded = true;
                notifyRequestAdSuccess();
            }

        }

        @Override
        public void onUnityAdsFailedToLoad(String s, UnityAds.UnityAdsLoadError unityAdsLoadError, String s1) {
            log("onUnityAdsFailedToLoad 广告 error :" + unityAdsLoadError.name());
            // The load error's ordinal is used as the error code and the SDK message as the text.
            notifyRequestAdFail(unityAdsLoadError.ordinal(), s1);
        }
    };

    private IUnityAdsShowListener unityAdsShowListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowComplete(String s, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
            log("onUnityAdsShowComplete 广告关闭" + ":" + s);
            if (canReportVideoComplete) { // 如果位true，则可以上报被观看完成
                notifyVideoCompleted();
                notifyVideoRewarded("");
            }

            notifyCloseVideoAd();
        }

        // A failed show is reported as an error followed by a close.
        @Override
        public void onUnityAdsShowFailure(String s, UnityAds.UnityAdsShowError unityAdsShowError, String s1) {
            log("onUnityAdsShowFailure error: " + s1);
            canReportVideoComplete = false; // 不能上报完成
            notifyShowAdError(unityAdsShowError.ordinal(),s1);
            notifyCloseVideoAd();
        }

        @Override
        public void onUnityAdsShowStart(String s) {
            log("onUnityAdsShowStart:"+s);
            canReportVideoComplete = true; // 显示开始，能上报完成
            notifyVideoStarted();

        }

        @Override
        public void onUnityAdsShowClick(String s) {
            log("onUnityAdsShowClick:"+s);
            notifyClickAd();

        }
    };
}
