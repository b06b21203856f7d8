/*
 * Receives the load result for the manager's standard interstitial and records it on the manager.
 * Either outcome first clears isRequestInterstitial and cancels InterTimeDownRunnable. A failure
 * notifies the listener, sends the request and error reports stamped with interStartTime, then
 * asks the manager to reload. A success stores the ad and its adapter name and creative id, marks
 * it loaded, and reports the request in a way that depends on whether the configured PID or a sub
 * PID served it. Finally, it attaches the paid-event and full-screen callbacks, which reach the
 * manager and listener back through this object.
 */
package com.ads.manager;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.jh.mediation.adapters.AdmobManager;
import com.jh.mediation.adapters.AdmobSubPidHelper;
import com.jh.report.ReportManager;
import com.jh.utils.LogUtil;
import com.jh.utils.MaxNetworkUtils;

import ads.callback.RewardVideoListener2;

class InterstitialLoadCallback extends InterstitialAdLoadCallback {

    /**
     * This manager is shared with both attached callbacks, and they read its current fields
     * whenever their events fire.
     */
    final InterstitialAdManager manager;
    final RewardVideoListener2 listener;

    InterstitialLoadCallback(InterstitialAdManager manager, RewardVideoListener2 listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        // The request flag is cleared before anything else so that the reloadInters call below is
        // not treated as an overlapping request.
        manager.isRequestInterstitial = false;
        // The handler may be null; when it exists, the pending timeout is cancelled so it cannot
        // fire after this result.
        if (manager.mHandler != null) {
            manager.mHandler.removeCallbacks(manager.InterTimeDownRunnable);
        }
        LogUtil.LogDByDebug("Admob Interstitial FailedToLoad = " + loadAdError.getCode());
        // The message carries only the numeric error code; the full message goes to
        // reportRequestAdError below.
        listener.onAdLoadFailed(manager.mDAUInterstitialConfig.adzCode, "Admob Interstitial FailedToLoad = " + loadAdError.getCode());
        manager.reportRequestAd(manager.mDAUInterstitialConfig);
        // The parent PID comes from adzUnionIdVals, so sub-PID request counts are tied to the
        // configured unit even on failure.
        AdmobManager.getInstance().reportSubAdmobRequest(loadAdError.getResponseInfo(), manager.getAdmobPid(manager.mDAUInterstitialConfig.adzUnionIdVals));
        manager.reportRotaRequestAd(manager.mDAUInterstitialConfig);
        // Both failure reports receive interStartTime, so it must have been set when the request
        // started.
        manager.reportRotaRequestAdFail(manager.mDAUInterstitialConfig, manager.interStartTime);
        manager.reportRequestAdError(manager.mDAUInterstitialConfig, loadAdError.getCode(), loadAdError.getMessage(), manager.interStartTime);

        // The reload runs last, after every report has read the current config and start time.
        manager.reloadInters();
    }

    @Override
    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {

        // This clears the request state in the same way as the failure path.
        manager.isRequestInterstitial = false;
        if (manager.mHandler != null) {
            manager.mHandler.removeCallbacks(manager.InterTimeDownRunnable);
        }

        // The ad must be stored before the callbacks are attached, because they read it through
        // the manager.
        manager.mInterstitialAd = interstitialAd;

        // The name is reset first so that a previous ad's adapter name never survives when
        // getResponseInfo returns null.
        manager.mIntersLoadName = "";
        if (manager.mInterstitialAd.getResponseInfo() != null){
            manager.mIntersLoadName = manager.mInterstitialAd.getResponseInfo().getMediationAdapterClassName();
            // The creative id is keyed by config and later read back through getCreative by the
            // paid and full-screen callbacks.
            manager.creativeIdMap.put(manager.mDAUInterstitialConfig,manager.mInterstitialAd.getResponseInfo().getResponseId());
        }
        LogUtil.LogDByDebug("Admob Interstitial Loaded " + "name : " + manager.mIntersLoadName);

        manager.mInterload = true;
        listener.onAdLoad(manager.mDAUInterstitialConfig.adzCode);
        manager.reportRotaRequestAdSuccess(manager.mDAUInterstitialConfig, manager.interStartTime);
        // The parent PID is derived from adzUnionIdVals and reused for the child-config lookup and
        // both sub-PID calls below.
        String parentPid = manager.getAdmobPid(manager.mDAUInterstitialConfig.adzUnionIdVals);
        manager.networkPlatConfigs.put(manager.mDAUInterstitialConfig, ReportManager.getInstance().getLoadChildConfig(parentPid));
        //判断PID是否为子聚合
        boolean isMainPid = false;
        // isMainPid becomes true only when the AdMob main adapter served the ad and the sub PID is
        // empty or equal to adzUnionIdVals; only then are the plain request and success reports
        // sent.
        if (MaxNetworkUtils.isAdmobMainClassName(manager.mIntersLoadName)) {
            String subAdmob = AdmobSubPidHelper.getInstance().getSubAdmobPid(manager.mInterstitialAd.getResponseInfo());
            if (TextUtils.isEmpty(subAdmob) || subAdmob.equals(manager.mDAUInterstitialConfig.adzUnionIdVals)) {
                manager.reportRequestAd(manager.mDAUInterstitialConfig);
                manager.reportRequestAdScucess(manager.mDAUInterstitialConfig, manager.interStartTime);
                isMainPid = true;
            }
        }
        if (!isMainPid) {
            // For every other case, AdmobManager compares the response with the parent PID.
            // REQUEST adds no report here, RESPONSE reports the request with 0.002, and any other
            // result adds nothing.
            AdmobManager.MainResponse mainResponse = AdmobManager.getInstance().getContainMainResponse(manager.mInterstitialAd.getResponseInfo(), parentPid);
            if (mainResponse == AdmobManager.MainResponse.REQUEST) {
            } else if (mainResponse == AdmobManager.MainResponse.RESPONSE) {
                manager.reportRequestAd(manager.mDAUInterstitialConfig, 0.002);
            }
        }

        // The sub-PID request report and the rotation request report are sent on every successful
        // load, whether the main PID served the ad or not.
        AdmobManager.getInstance().reportSubAdmobRequest(manager.mInterstitialAd.getResponseInfo(), parentPid);
        manager.reportRotaRequestAd(manager.mDAUInterstitialConfig);

        // Both callbacks wrap this object, so they use the same manager and listener that handled
        // the load.
        manager.mInterstitialAd.setOnPaidEventListener(new InterstitialPaidEventListener(this));
        manager.mInterstitialAd.setFullScreenContentCallback(new InterstitialFullScreenCallback(this));
    }
}
