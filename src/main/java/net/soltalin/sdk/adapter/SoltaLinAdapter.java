/*
 * Entry point for AdMob mediation of this network. Banner, interstitial and rewarded loads read
 * the unit id from the server parameters and fail at once with code 101 when it is empty.
 * Otherwise each hands its configuration and callback to a new BannerAdapter, InterstitialAdapter
 * or RewardedAdapter, which runs the request. Native loads go to a new NativeAdLoader2 in the same
 * way. The class keeps no per-request state: its only mutable field is the static debug flag, and
 * a fresh helper is built for each request.
 */
package net.soltalin.sdk.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.VersionInfo;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationAppOpenAd;
import com.google.android.gms.ads.mediation.MediationAppOpenAdCallback;
import com.google.android.gms.ads.mediation.MediationAppOpenAdConfiguration;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;
import com.google.android.gms.ads.mediation.MediationNativeAdCallback;
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;
import com.jh.utils.LogUtil;

import java.util.List;

/**
 * SoltaLin Adapter for Google AdMob Mediation.
 */
public class SoltaLinAdapter extends Adapter {

    public static final String TAG = "SoltaLinAdapter ";
    public static final String ADAPTER_VERSION = "1.0.10";
    public static final int ERROR_CODE_NO_CONFIG = 101;
    public static final int ERROR_CODE_AD_LOAD_FAILED = 102;
    public static final String ERROR_DOMAIN = "net.soltalin.sdk.adapter";

    /**
     * Static and separate from PremiumNativeBannerAdapter's flag, so each class's setDebug affects
     * only its own logDebug output.
     */
    private static boolean debugEnabled = false;

    static void logDebug(String message) {
        if (debugEnabled) {
            LogUtil.LogDByAdMobDebug(TAG + message);
        }
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    /**
     * Enable/disable debug logging.
     */
    public static void setDebug(boolean enabled) {
        // The announcement goes through LogUtil directly, so it prints whenever debugging is
        // switched on, even if it was already on.
        debugEnabled = enabled;
        if (enabled) {
            LogUtil.LogDByAdMobDebug(TAG + "Debug mode enabled | SoltaLin Adapter v" + ADAPTER_VERSION);
        }
    }

    @Override
    public VersionInfo getSDKVersionInfo() {
        // Returns a fixed triple, the same one that PremiumNativeBannerAdapter returns.
        return new VersionInfo(23, 6, 0);
    }

    @Override
    public VersionInfo getVersionInfo() {
        // Parses the version the same way PremiumNativeBannerAdapter does: "1.0.10" becomes 1, 0
        // and 10, and a missing or non-numeric part becomes 0.
        String[] splits = ADAPTER_VERSION.split("\\.");
        int major = splits.length > 0 ? parseIntOrDefault(splits[0], 0) : 0;
        int minor = splits.length > 1 ? parseIntOrDefault(splits[1], 0) : 0;
        int micro = splits.length > 2 ? parseIntOrDefault(splits[2], 0) : 0;
        return new VersionInfo(major, minor, micro);
    }

    /**
     * Integer.parseInt throws NumberFormatException for null or empty input too, so "1..2" splits
     * into "1", "" and "2" and gives 1, 0 and 2.
     */
    private static int parseIntOrDefault(String s, int defaultValue) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    @Override
    public void initialize(Context context, InitializationCompleteCallback callback, List<MediationConfiguration> list) {
        LogUtil.LogDByAdMobDebug(TAG + "Initializing");
        // Signals success at once. No SDK setup happens, and the configuration list is ignored.
        callback.onInitializationSucceeded();
    }

    @Override
    public void loadAppOpenAd(MediationAppOpenAdConfiguration configuration,
                              MediationAdLoadCallback<MediationAppOpenAd, MediationAppOpenAdCallback> mediationAdLoadCallback) {
    }

    @Override
    public void loadBannerAd(MediationBannerAdConfiguration configuration,
                             MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> mediationAdLoadCallback) {
        // The default "" turns an absent parameter into the empty case that is rejected just
        // below.
        String adUnitId = configuration.getServerParameters().getString(MediationConfiguration.CUSTOM_EVENT_SERVER_PARAMETER_FIELD, "");
        LogUtil.LogDByAdMobDebug(TAG + "Loading banner ad for unit ID: " + adUnitId);

        if (TextUtils.isEmpty(adUnitId)) {
            mediationAdLoadCallback.onFailure(
                    new AdError(ERROR_CODE_NO_CONFIG, "Failed to fetch config for adunit", ERROR_DOMAIN));
            return;
        }

        // A new BannerAdapter per request holds the configuration and callback. This method keeps
        // no reference to it afterwards.
        BannerAdapter bannerAdapter = new BannerAdapter(configuration, mediationAdLoadCallback);
        bannerAdapter.requestBanner(adUnitId);
    }

    @Override
    public void loadInterstitialAd(MediationInterstitialAdConfiguration configuration,
                                   MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> mediationAdLoadCallback) {
        String adUnitId = configuration.getServerParameters().getString(MediationConfiguration.CUSTOM_EVENT_SERVER_PARAMETER_FIELD, "");
        LogUtil.LogDByAdMobDebug(TAG + "Loading inter ad for unit ID: " + adUnitId);

        if (TextUtils.isEmpty(adUnitId)) {
            mediationAdLoadCallback.onFailure(
                    new AdError(ERROR_CODE_NO_CONFIG, "Failed to fetch config for adunit", ERROR_DOMAIN));
            return;
        }

        // As with banners, the callback is passed on and not used here again.
        InterstitialAdapter interstitialAdapter = new InterstitialAdapter(configuration, mediationAdLoadCallback);
        interstitialAdapter.requestAd(adUnitId);
    }

    @Override
    public void loadRewardedAd(MediationRewardedAdConfiguration configuration,
                               MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> mediationAdLoadCallback) {
        String adUnitId = configuration.getServerParameters().getString(MediationConfiguration.CUSTOM_EVENT_SERVER_PARAMETER_FIELD, "");
        LogUtil.LogDByAdMobDebug(TAG + "Loading Video ad for unit ID: " + adUnitId);

        if (TextUtils.isEmpty(adUnitId)) {
            mediationAdLoadCallback.onFailure(
                    new AdError(ERROR_CODE_NO_CONFIG, "Failed to fetch config for adunit", ERROR_DOMAIN));
            return;
        }

        // Rewarded loads follow the same pattern with their own helper.
        RewardedAdapter rewardedAdapter = new RewardedAdapter(configuration, mediationAdLoadCallback);
        rewardedAdapter.requestAd(adUnitId);
    }

    @Override
    public void loadRewardedInterstitialAd(MediationRewardedAdConfiguration mediationRewardedAdConfiguration,
                                           MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> mediationAdLoadCallback) {
    }

    @Override
    public void loadNativeAd(MediationNativeAdConfiguration configuration, MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback> mediationAdLoadCallback) {
        // No emptiness check comes before this call, so an absent parameter reaches
        // NativeAdLoader2 as the empty string.
        String adUnitId = configuration.getServerParameters().getString(MediationConfiguration.CUSTOM_EVENT_SERVER_PARAMETER_FIELD, "");
        NativeAdLoader2 nativeAdLoader = new NativeAdLoader2(configuration, mediationAdLoadCallback);
        nativeAdLoader.requestAd(adUnitId);
    }
}
