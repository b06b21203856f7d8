/*
 * Handles the full-screen events of the ad held in the manager's mInterstitialAdGamePlay. It
 * passes clicks and shows to loadCallback.listener, and reports clicks, shows and failed shows.
 * Reports are made only when mGamePlayIntersLoadName passes MaxNetworkUtils.isAdmobMainClassName.
 * In that case, the sub PID read from the ad's response info decides whether the manager reports
 * against mDAUInterstitialGamePlayConfig or ReportManager reports under the sub PID. Every manager
 * field is read when the SDK calls back, not when the callback is created, so the values reflect
 * whatever ad and config the manager holds at that moment.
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

class GamePlayInterstitialFullScreenCallback extends FullScreenContentCallback {
    /**
     * The only state is this link to the load callback, which gives access to the shared manager
     * and listener.
     */
    final GamePlayInterstitialLoadCallback loadCallback;

    GamePlayInterstitialFullScreenCallback(GamePlayInterstitialLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onAdClicked() {
        LogUtil.LogDByDebug("Admob GamePlayInterstitial onAdClicked");
        //判断PID是否为子聚合
        if (MaxNetworkUtils.isAdmobMainClassName(loadCallback.manager.mGamePlayIntersLoadName)) {
            // An empty sub PID, or one equal to the configured adzUnionIdVals, means the
            // configured PID served the ad, so the manager reports against the config. Any other
            // sub PID is reported to ReportManager with adzUnionIdVals as the parent.
            String subAdmob = AdmobSubPidHelper.getInstance().getSubAdmobPid(loadCallback.manager.mInterstitialAdGamePlay.getResponseInfo());
            //不是聚合
            if (TextUtils.isEmpty(subAdmob) || subAdmob.equals(loadCallback.manager.mDAUInterstitialGamePlayConfig.adzUnionIdVals)) {
                loadCallback.manager.reportClickAd(loadCallback.manager.mDAUInterstitialGamePlayConfig);
            } else {
                ReportManager.getInstance().reportClickAd(subAdmob, loadCallback.manager.getCreative(loadCallback.manager.mDAUInterstitialGamePlayConfig), loadCallback.manager.mDAUInterstitialGamePlayConfig.adzUnionIdVals);
            }
        }

        // The listener hears of the click even when the adapter check fails and no click report is
        // made.
        loadCallback.listener.onClickAd(loadCallback.manager.mDAUInterstitialGamePlayConfig.adzCode);
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        LogUtil.LogDByDebug("Admob GamePlayInterstitial Closed");
        // Dismissal only delegates to the manager, passing false; it makes no report and no
        // listener call here.
        loadCallback.manager.closeGamePlayInter(false);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
        LogUtil.LogDByDebug("Admob GamePlayInterstitial onAdFailedToShowFullScreenContent");
        //判断PID是否为子聚合
        if (MaxNetworkUtils.isAdmobMainClassName(loadCallback.manager.mGamePlayIntersLoadName)) {
            // This uses the same routing as a click, and the adError code and message are passed
            // unchanged to whichever reporter is chosen. No listener call is made for a failed
            // show.
            String subAdmob = AdmobSubPidHelper.getInstance().getSubAdmobPid(loadCallback.manager.mInterstitialAdGamePlay.getResponseInfo());
            //不是聚合
            if (TextUtils.isEmpty(subAdmob) || subAdmob.equals(loadCallback.manager.mDAUInterstitialGamePlayConfig.adzUnionIdVals)) {
                loadCallback.manager.reportShowAdAdError(loadCallback.manager.mDAUInterstitialGamePlayConfig, adError.getCode(),adError.getMessage(), true);
            } else {
                ReportManager.getInstance().reportShowAdAdError(subAdmob, adError.getCode(), adError.getMessage(), loadCallback.manager.mDAUInterstitialGamePlayConfig.adzUnionIdVals);
            }
        }
    }

    @Override
    public void onAdImpression() {
        // Impressions are only logged; the show report is made in onAdShowedFullScreenContent.
        LogUtil.LogDByDebug("Admob GamePlayInterstitial onAdImpression");
    }

    @Override
    public void onAdShowedFullScreenContent() {
        LogUtil.LogDByDebug("Admob GamePlayInterstitial Opened");
        // The listener is notified first, whichever adapter served the ad.
        loadCallback.listener.onShowAd(loadCallback.manager.mDAUInterstitialGamePlayConfig.adzCode);
        //判断PID是否为子聚合
        if (MaxNetworkUtils.isAdmobMainClassName(loadCallback.manager.mGamePlayIntersLoadName)) {
            // The time is stored in whole seconds because integer division truncates: for example,
            // 5,999 ms becomes 5. It is set only on this AdMob main-adapter branch.
            loadCallback.manager.gamePlayIntersShowTime = System.currentTimeMillis() / 1000;
            String subAdmob = AdmobSubPidHelper.getInstance().getSubAdmobPid(loadCallback.manager.mInterstitialAdGamePlay.getResponseInfo());
            //不是聚合
            if (TextUtils.isEmpty(subAdmob) || subAdmob.equals(loadCallback.manager.mDAUInterstitialGamePlayConfig.adzUnionIdVals)) {
                loadCallback.manager.reportShowAd(loadCallback.manager.mDAUInterstitialGamePlayConfig);
            } else {
                ReportManager.getInstance().reportShowAd(subAdmob, loadCallback.manager.getCreative(loadCallback.manager.mDAUInterstitialGamePlayConfig), loadCallback.manager.mDAUInterstitialGamePlayConfig.adzUnionIdVals);
            }
            // removeShowTimeout runs only on this branch, after the show has been reported, so ads
            // from other adapters never reach it here.
            loadCallback.manager.removeShowTimeout(10);
        }
    }
}
