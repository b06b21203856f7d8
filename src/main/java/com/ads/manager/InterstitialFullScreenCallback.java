/*
 * Handles the full-screen events of the manager's mInterstitialAd. It passes clicks and shows to
 * loadCallback.listener, and reports clicks, shows and failed shows against mDAUInterstitialConfig
 * or a sub PID. Reporting happens only when mIntersLoadName passes the AdMob main-class check. The
 * sub PID from the ad's response info then picks either the manager's own report methods or
 * ReportManager. The ad and config are read from the manager at event time.
 */
package com.ads.manager;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.jh.mediation.adapters.AdmobSubPidHelper;
import com.jh.report.ReportManager;
import com.jh.utils.LogUtil;
import com.jh.utils.MaxNetworkUtils;

class InterstitialFullScreenCallback extends FullScreenContentCallback {

    /**
     * This link to the load callback is the only state and is shared with the paid-event listener.
     */
    final InterstitialLoadCallback loadCallback;

    InterstitialFullScreenCallback(InterstitialLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onAdClicked() {
        LogUtil.LogDByDebug("Admob Interstitial onAdClicked");
        //判断PID是否为子聚合
        if (MaxNetworkUtils.isAdmobMainClassName(loadCallback.manager.mIntersLoadName)) {
            // An empty sub PID, or one equal to adzUnionIdVals, is treated as the configured PID.
            // Any other value is reported under that sub PID with adzUnionIdVals as the parent.
            String subAdmob = AdmobSubPidHelper.getInstance().getSubAdmobPid(loadCallback.manager.mInterstitialAd.getResponseInfo());
            //不是聚合
            if (TextUtils.isEmpty(subAdmob) || subAdmob.equals(loadCallback.manager.mDAUInterstitialConfig.adzUnionIdVals)) {
                loadCallback.manager.reportClickAd(loadCallback.manager.mDAUInterstitialConfig);
            } else {
                ReportManager.getInstance().reportClickAd(subAdmob, loadCallback.manager.getCreative(loadCallback.manager.mDAUInterstitialConfig), loadCallback.manager.mDAUInterstitialConfig.adzUnionIdVals);
            }
        }

        // This runs for every adapter, so the listener learns of clicks even when nothing is
        // reported above.
        loadCallback.listener.onClickAd(loadCallback.manager.mDAUInterstitialConfig.adzCode);
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        LogUtil.LogDByDebug("Admob Interstitial Closed");
        // Closing is left to the manager with false; dismissal reports nothing here.
        loadCallback.manager.closeInter(false);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
        LogUtil.LogDByDebug("Admob Interstitial onAdFailedToShowFullScreenContent");
        //判断PID是否为子聚合
        if (MaxNetworkUtils.isAdmobMainClassName(loadCallback.manager.mIntersLoadName)) {
            // Failures are only reported, with the adError code and message unchanged; the
            // listener gets no call.
            String subAdmob = AdmobSubPidHelper.getInstance().getSubAdmobPid(loadCallback.manager.mInterstitialAd.getResponseInfo());
            //不是聚合
            if (TextUtils.isEmpty(subAdmob) || subAdmob.equals(loadCallback.manager.mDAUInterstitialConfig.adzUnionIdVals)) {
                loadCallback.manager.reportShowAdAdError(loadCallback.manager.mDAUInterstitialConfig, adError.getCode(),adError.getMessage(), true);
            } else {
                ReportManager.getInstance().reportShowAdAdError(subAdmob, adError.getCode(), adError.getMessage(), loadCallback.manager.mDAUInterstitialConfig.adzUnionIdVals);
            }
        }
    }

    /**
     * Impressions are ignored; the show report comes from onAdShowedFullScreenContent.
     */
    @Override
    public void onAdImpression() {

    }

    @Override
    public void onAdShowedFullScreenContent() {
        LogUtil.LogDByDebug("Admob Interstitial Opened");
        // The listener is told before any reporting, whichever adapter served the ad.
        loadCallback.listener.onShowAd(loadCallback.manager.mDAUInterstitialConfig.adzCode);
        //判断PID是否为子聚合
        if (MaxNetworkUtils.isAdmobMainClassName(loadCallback.manager.mIntersLoadName)) {
            // The time is kept in whole seconds (for example, 5,999 ms gives 5) and set only for
            // the AdMob main adapter.
            loadCallback.manager.intersShowTime = System.currentTimeMillis() / 1000;
            String subAdmob = AdmobSubPidHelper.getInstance().getSubAdmobPid(loadCallback.manager.mInterstitialAd.getResponseInfo());
            //不是聚合
            if (TextUtils.isEmpty(subAdmob) || subAdmob.equals(loadCallback.manager.mDAUInterstitialConfig.adzUnionIdVals)) {
                loadCallback.manager.reportShowAd(loadCallback.manager.mDAUInterstitialConfig);
            } else {
                ReportManager.getInstance().reportShowAd(subAdmob, loadCallback.manager.getCreative(loadCallback.manager.mDAUInterstitialConfig), loadCallback.manager.mDAUInterstitialConfig.adzUnionIdVals);
            }
            // This is reached only after the show report on the AdMob branch. The game-play
            // callback passes 10 where this one passes 6.
            loadCallback.manager.removeShowTimeout(6);
        }
    }
}
