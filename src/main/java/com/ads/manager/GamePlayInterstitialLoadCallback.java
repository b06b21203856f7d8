/*
 * Handles the outcome of one game-play interstitial load started by
 * InterstitialAdManager.loadGamePlayInterstitial, writing the result into that manager's game-play
 * fields and sending its reports. A failure is reported and a delayed reload is scheduled. A
 * success caches the ad, marks the slot ready, tells the listener and attaches the paid and
 * full-screen callbacks. Those callbacks receive this object so they reach the same manager and
 * listener.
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

/**
 * Load callback for the game-play interstitial slot: the regular slot's rules on the game-play
 * config, ad and state of the shared manager.
 */
class GamePlayInterstitialLoadCallback extends InterstitialAdLoadCallback {

    final InterstitialAdManager manager;
    final RewardVideoListener2 listener;

    GamePlayInterstitialLoadCallback(InterstitialAdManager manager, RewardVideoListener2 listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        // Clearing the in-flight flag lets the later reload pass loadGamePlayInterstitial's guard.
        // Removing the timeout runnable keeps it from also reporting a timeout and scheduling a
        // second reload.
        manager.isRequestGamePlayInterstitial = false;
        manager.mHandler.removeCallbacks(manager.GamePlayInterTimeDownRunnable);
        LogUtil.LogDByDebug("Admob GamePlayInterstitial FailedToLoad = " + loadAdError.getCode());
        listener.onAdLoadFailed(manager.mDAUInterstitialGamePlayConfig.adzCode, "Admob GamePlayInterstitial FailedToLoad = " + loadAdError.getCode());
        manager.reportRequestAd(manager.mDAUInterstitialGamePlayConfig);
        // The sub-unit report uses the slot's first unit id: adzUnionIdVals "u1,u2" gives "u1".
        AdmobManager.getInstance().reportSubAdmobRequest(loadAdError.getResponseInfo(), manager.getAdmobPid(manager.mDAUInterstitialGamePlayConfig.adzUnionIdVals));
        manager.reportRotaRequestAd(manager.mDAUInterstitialGamePlayConfig);
        manager.reportRotaRequestAdFail(manager.mDAUInterstitialGamePlayConfig, manager.gamePlayInterStartTime);
        manager.reportRequestAdError(manager.mDAUInterstitialGamePlayConfig, loadAdError.getCode(), loadAdError.getMessage(), manager.gamePlayInterStartTime);
        // Tries again after RELOAD_DELAY rather than at once.
        manager.reloadGamePlayInters();
    }

    @Override
    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
        manager.isRequestGamePlayInterstitial = false;
        manager.mHandler.removeCallbacks(manager.GamePlayInterTimeDownRunnable);
        manager.mInterstitialAdGamePlay = interstitialAd;
        // Reset before the response check, so a response without info leaves an empty name rather
        // than the previous ad's name.
        manager.mGamePlayIntersLoadName = "";
        if (interstitialAd.getResponseInfo() != null) {
            manager.mGamePlayIntersLoadName = interstitialAd.getResponseInfo().getMediationAdapterClassName();
            // The response id is kept per config for the show, click and price reports, which read
            // it through getCreative.
            manager.creativeIdMap.put(manager.mDAUInterstitialGamePlayConfig, interstitialAd.getResponseInfo().getResponseId());
        }
        LogUtil.LogDByDebug("Admob GamePlayInterstitial Loaded name : " + manager.mGamePlayIntersLoadName);
        // Together with the ad stored above, this makes isGamePlayInterstitialReady true until a
        // show clears the flag.
        manager.mGamePlayInterload = true;
        listener.onAdLoad(manager.mDAUInterstitialGamePlayConfig.adzCode);
        manager.reportRotaRequestAdSuccess(manager.mDAUInterstitialGamePlayConfig, manager.gamePlayInterStartTime);
        String parentPid = manager.getAdmobPid(manager.mDAUInterstitialGamePlayConfig.adzUnionIdVals);
        manager.networkPlatConfigs.put(manager.mDAUInterstitialGamePlayConfig, ReportManager.getInstance().getLoadChildConfig(parentPid));
        boolean isMainPid = false;
        // The request and its success are counted on the slot's own unit only when the adapter is
        // AdMob's own and the served sub-unit is empty or equal to adzUnionIdVals as a whole.
        if (MaxNetworkUtils.isAdmobMainClassName(manager.mGamePlayIntersLoadName)) {
            String subAdmob = AdmobSubPidHelper.getInstance().getSubAdmobPid(interstitialAd.getResponseInfo());
            if (TextUtils.isEmpty(subAdmob) || subAdmob.equals(manager.mDAUInterstitialGamePlayConfig.adzUnionIdVals)) {
                manager.reportRequestAd(manager.mDAUInterstitialGamePlayConfig);
                manager.reportRequestAdScucess(manager.mDAUInterstitialGamePlayConfig, manager.gamePlayInterStartTime);
                isMainPid = true;
            }
        }
        // Otherwise, when AdmobManager finds the parent unit's main response in this one, the
        // request is counted with the fixed price 0.002 through an upType 1 event.
        if (!isMainPid && AdmobManager.getInstance().getContainMainResponse(interstitialAd.getResponseInfo(), parentPid)
                == AdmobManager.MainResponse.RESPONSE) {
            manager.reportRequestAd(manager.mDAUInterstitialGamePlayConfig, 0.002);
        }
        AdmobManager.getInstance().reportSubAdmobRequest(interstitialAd.getResponseInfo(), parentPid);
        manager.reportRotaRequestAd(manager.mDAUInterstitialGamePlayConfig);
        interstitialAd.setOnPaidEventListener(new GamePlayInterstitialPaidEventListener(this));
        interstitialAd.setFullScreenContentCallback(new GamePlayInterstitialFullScreenCallback(this));
    }
}
