/*
 * Custom AdMob mediation adapter that starts the SDK through DMSdkManager and hands each ad
 * request to a per-format loader. initialize builds the SDK config from the server parameters of
 * the first mediation configuration and reports either success or the caught error. Each load call
 * creates a fresh banner, interstitial or rewarded loader object, so no ad state is shared between
 * requests. Both version queries report the same value, parsed from the runtime SDK version
 * string.
 */
package com.alsatro.sdk.ads.adapter.admob;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alsatro.sdk.ads.adapter.DMSdkManager;
import com.alsatro.sdk.runtime.SdkRuntime;
import com.alsatro.sdk.util.ConfigUtil;
import com.google.android.gms.ads.VersionInfo;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;

import java.util.List;

/**
 * The admob custom adapter
 */
public class AdmobNetworkAdapter extends Adapter {

    private final String logTag = "Admob->";

    @Override
    public void initialize(@NonNull Context context, @NonNull InitializationCompleteCallback initializationCompleteCallback, @NonNull List<MediationConfiguration> list) {
        try {
            Log.i("BX_SDK_ADS",logTag + "触发初始化接口");
            // Stays null when the list is empty or its first entry is null; only the first
            // configuration is read and any others are ignored.
            Bundle serverParams = null;
            if (list.size() > 0) {
                MediationConfiguration configuration = list.get(0);
                if (configuration != null) {
                    serverParams = configuration.getServerParameters();
                }
            }
            // The config is built from the bundle even when it is null, and success is reported
            // only after initSdk returns without throwing.
            DMSdkManager.getInstance().initSdk(context,ConfigUtil.fromBundle(serverParams));
            initializationCompleteCallback.onInitializationSucceeded();
        }catch (Throwable e){
            Log.e("BX_SDK_ADS",logTag + "初始化异常 : " + e);
            initializationCompleteCallback.onInitializationFailed("init exception : " + e);
        }
    }

    @NonNull
    @Override
    public VersionInfo getVersionInfo() {
        // Adapter version and SDK version are the same parsed value.
        return parseSdkVersion();
    }

    @NonNull
    @Override
    public VersionInfo getSDKVersionInfo() {
        return parseSdkVersion();
    }

    @Override
    public void loadInterstitialAd(@NonNull MediationInterstitialAdConfiguration mediationInterstitialAdConfiguration, @NonNull MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> mediationAdLoadCallback) {
        // A new loader per request keeps each ad's callback and stored ad separate.
        AdmobInteraction admobInteraction = new AdmobInteraction();
        admobInteraction.load(mediationInterstitialAdConfiguration,mediationAdLoadCallback);
    }

    @Override
    public void loadRewardedAd(@NonNull MediationRewardedAdConfiguration mediationRewardedAdConfiguration, @NonNull MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> mediationAdLoadCallback) {
        AdmobRewardVideo admobRewardVideo = new AdmobRewardVideo();
        admobRewardVideo.load(mediationRewardedAdConfiguration,mediationAdLoadCallback);
    }

    @Override
    public void loadBannerAd(@NonNull MediationBannerAdConfiguration mediationBannerAdConfiguration, @NonNull MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> mediationAdLoadCallback) {
        AdmobBanner admobBanner = new AdmobBanner();
        admobBanner.load(mediationBannerAdConfiguration,mediationAdLoadCallback);
    }

    private static VersionInfo parseSdkVersion() {
        String sdkVersion = SdkRuntime.getInstance().getSdkVersion();
        String[] splits = sdkVersion.split("\\.");
        if (splits.length >= 3) {
            // parseInt is not caught here, so a part such as "1-beta" throws NumberFormatException
            // out of both version methods.
            int major = Integer.parseInt(splits[0]);
            int minor = Integer.parseInt(splits[1]);
            int micro = Integer.parseInt(splits[2]);
            return new VersionInfo(major, minor, micro);
        } else {
            return new VersionInfo(0, 0, 0);
        }
    }

}
