/*
 * Serves a native ad as an AdMob mediation banner. loadBannerAd reads the unit id from the server
 * parameters and looks up an AdConfig through AdConfigManager on AdIoExecutor. It then posts the
 * result to the main thread, where an AdLoader requests a native ad under the config's own unit
 * id. A loaded ad must have a headline, a call to action and at least one image. Its assets are
 * bound to a NativeAdView and wrapped in a NativeAdView2, and the render result decides between
 * loadCallback.onFailure and onSuccess. Instance fields carry request state between these
 * callbacks, and ad events go to the mediation callback once it is set and also to ReportManager.
 */
package net.soltalin.sdk.adapter;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.VersionInfo;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.jh.report.ReportManager;
import com.jh.utils.LogUtil;
import com.jh.view.NativeAdView2;

import java.util.List;

import config.AdConfig;
import config.AdConfigManager;

/**
 * SoltaLin Native Banner Adapter for Google AdMob Mediation.
 */
public class PremiumNativeBannerAdapter extends Adapter implements MediationBannerAd {

    public static final String TAG = "PremiumNativeBannerAdapter ";
    public static final String ADAPTER_VERSION = "1.0.10";
    public static final int ERROR_CODE_NO_CONFIG = 101;
    public static final int ERROR_CODE_AD_LOAD_FAILED = 102;
    public static final String ERROR_DOMAIN = "net.soltalin.sdk.adapter";

    /**
     * Static, so one flag controls debug logging for every instance of this class in the process.
     * It is separate from SoltaLinAdapter's flag of the same name.
     */
    private static boolean debugEnabled = false;

    /**
     * Set at the start of loadBannerAd. The config lookup reads it later, and getView uses it to
     * get a Context for its fallback view.
     */
    private MediationBannerAdConfiguration adConfiguration;
    private MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> loadCallback;
    /**
     * Assigned only in onRenderSuccess, from the value that loadCallback.onSuccess returns.
     */
    private MediationBannerAdCallback adCallback;
    private Context context;
    /**
     * Holds the mediation server parameter, not the unit id in AdConfig. Every ReportManager call
     * uses this value, while the AdLoader uses config.getAdUnitId().
     */
    private String adUnitId;
    /**
     * Read from the mediation extras. Bundle.getString gives null when the key is absent, and that
     * null is then passed to every ReportManager call.
     */
    private String unionId; // admobUnionId
    /**
     * Starts as an empty string, so click and impression reports always carry a non-null id. It is
     * overwritten from the ad's ResponseInfo once a valid ad arrives.
     */
    private String responseId = "";
    private NativeAd nativeAd;

    /**
     * First holds the NativeAdView2 that the builder returns. It is then replaced by the instance
     * handed to onRenderSuccess, and getView returns whichever one is current.
     */
    private NativeAdView2 bannerView;

    /**
     * Logs only while debugEnabled is set. initialize and loadBannerAd call LogUtil directly, so
     * they print whatever the flag is.
     */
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
        debugEnabled = enabled;
        if (enabled) {
            LogUtil.LogDByAdMobDebug(TAG + "Debug mode enabled | SoltaLin Adapter v" + ADAPTER_VERSION);
        }
    }

    @Override
    public VersionInfo getSDKVersionInfo() {
        // A fixed triple, not read from any library at run time.
        return new VersionInfo(23, 6, 0);
    }

    @Override
    public VersionInfo getVersionInfo() {
        // Splits ADAPTER_VERSION on dots, so "1.0.10" yields 1, 0 and 10. A missing or non-numeric
        // part becomes 0, so "1.x" would give 1.0.0.
        String[] splits = ADAPTER_VERSION.split("\\.");
        int major = splits.length > 0 ? parseIntOrDefault(splits[0], 0) : 0;
        int minor = splits.length > 1 ? parseIntOrDefault(splits[1], 0) : 0;
        int micro = splits.length > 2 ? parseIntOrDefault(splits[2], 0) : 0;
        return new VersionInfo(major, minor, micro);
    }

    private static int parseIntOrDefault(String s, int defaultValue) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    @Override
    @NonNull
    public View getView() {
        // bannerView is set as soon as NativeAdView2 is built, which is before render has reported
        // its result.
        if (bannerView != null) {
            return bannerView;
        }
        // Return an empty view if ad failed to load
        return new View(adConfiguration.getContext());
    }

    @Override
    public void initialize(Context context, InitializationCompleteCallback callback, List<MediationConfiguration> list) {
        LogUtil.LogDByAdMobDebug(TAG + "Initializing");
        // Reports success at once. Nothing is set up here, and the configuration list is not read.
        callback.onInitializationSucceeded();
    }

    @Override
    public void loadBannerAd(MediationBannerAdConfiguration configuration,
                             MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> mediationAdLoadCallback) {
        this.loadCallback = mediationAdLoadCallback;
        this.adConfiguration = configuration;
        this.context = configuration.getContext();
        this.unionId = adConfiguration.getMediationExtras().getString("admobUnionId");

        // Get ad parameters from the server
        String adUnit = configuration.getServerParameters().getString(MediationConfiguration.CUSTOM_EVENT_SERVER_PARAMETER_FIELD, "");
        LogUtil.LogDByAdMobDebug(TAG + "Loading Native banner ad for unit ID: " + adUnit);

        // An empty or absent parameter fails at once with code 101, before any config lookup
        // starts. The default "" maps an absent parameter to the empty case.
        if (TextUtils.isEmpty(adUnit)) {
            mediationAdLoadCallback.onFailure(
                    new AdError(ERROR_CODE_NO_CONFIG, "Failed to fetch config for adunit", ERROR_DOMAIN));
            return;
        }

        this.adUnitId = adUnit;

        // The Handler is bound to the main looper, so the config result is handled on the main
        // thread whichever thread AdIoExecutor uses for the lookup.
        android.os.Handler mainHandler = new android.os.Handler(Looper.getMainLooper());
        AdIoExecutor.execute(() -> fetchConfigAndLoad(adUnit, mainHandler));
    }

    private void fetchConfigAndLoad(String adUnit, android.os.Handler mainHandler) {
        // A null result is not checked here. It is handled in requestNativeBanner after the hop
        // back to the main thread, so that failure also reaches loadCallback from the main thread.
        AdConfig config = AdConfigManager.getInstance()
                .getConfig(adUnit, adConfiguration.getContext());
        mainHandler.post(() -> forwardBannerRequest(config));
    }

    private void forwardBannerRequest(AdConfig config) {
        requestNativeBanner(config);
    }

    private void requestNativeBanner(AdConfig config) {
        // Uses the same code and message as the empty-unit case in loadBannerAd, so the two
        // failures look alike to the caller.
        if (config == null) {
            logDebug("[NativeBanner] No config found for adunit");
            loadCallback.onFailure(new AdError(ERROR_CODE_NO_CONFIG, "Failed to fetch config for adunit", ERROR_DOMAIN));
            return;
        }

        logDebug("[NativeBanner] Loading ad with unit: " + config.getAdUnitId());

        // Video assets start muted. These options go into the NativeAdOptions set on the builder
        // below.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        // The request uses the unit id from the fetched config, while reporting keeps using the
        // mediation adUnitId field.
        AdLoader.Builder builder = new AdLoader.Builder(context, config.getAdUnitId());

        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(@NonNull NativeAd unifiedNativeAd) {
                logDebug("onNativeAdLoaded");

                logDebug("requestNativeAds unifiedNativeAd " + unifiedNativeAd.hashCode());
                logDebug("requestNativeAds unifiedNativeAd.getImages() " + unifiedNativeAd.getImages());
                logDebug("requestNativeAds unifiedNativeAd.getHeadline() " + unifiedNativeAd.getHeadline());
                logDebug("requestNativeAds unifiedNativeAd.getIcon() " + unifiedNativeAd.getIcon());
                logDebug("requestNativeAds unifiedNativeAd.getCallToAction() " + unifiedNativeAd.getCallToAction());
                logDebug("requestNativeAds unifiedNativeAd.getBody() " + unifiedNativeAd.getBody());

                // The headline, call to action and a non-empty image list are required. The first
                // failed check ends the load with code 102 and leaves nativeAd and responseId
                // unchanged. Body and icon are not checked.
                if (unifiedNativeAd.getHeadline() == null) {
                    logDebug("requestNativeAds unifiedNativeAd.getHeadline() is null");
                    loadCallback.onFailure(new AdError(ERROR_CODE_AD_LOAD_FAILED, "getHeadline() is null", ERROR_DOMAIN));
                    return;
                }
                if (unifiedNativeAd.getCallToAction() == null) {
                    logDebug("requestNativeAds unifiedNativeAd.getCallToAction() is null");
                    loadCallback.onFailure(new AdError(ERROR_CODE_AD_LOAD_FAILED, "getCallToAction() is null", ERROR_DOMAIN));
                    return;
                }

                if (unifiedNativeAd.getImages() == null || unifiedNativeAd.getImages().isEmpty()) {
                    logDebug("requestNativeAds unifiedNativeAd.getImages() is null");
                    loadCallback.onFailure(new AdError(ERROR_CODE_AD_LOAD_FAILED, "getImages() is null", ERROR_DOMAIN));
                    return;
                }
                logDebug("requestNativeAds success");

                nativeAd = unifiedNativeAd;

                // ResponseInfo may be absent, in which case responseId keeps its earlier value,
                // the empty string on a first load.
                if (unifiedNativeAd.getResponseInfo() != null) {
                    ResponseInfo responseInfo = unifiedNativeAd.getResponseInfo();
                    responseId = responseInfo.getResponseId();
                }

                // The media, headline, body and call-to-action views are registered with the
                // NativeAdView before setNativeAd binds the ad to them. The text views are created
                // empty and handed to NativeAdView2 together with their texts below.
                NativeAdView nativeAdView = new NativeAdView(context);

                MediaView mediaView = new MediaView(context);
                mediaView.setMediaContent(nativeAd.getMediaContent());
                nativeAdView.setMediaView(mediaView);

                TextView adTitle = new TextView(context);
                nativeAdView.setHeadlineView(adTitle);

                TextView adDescription = new TextView(context);
                nativeAdView.setBodyView(adDescription);

                TextView adAction = new TextView(context);
                nativeAdView.setCallToActionView(adAction);

                nativeAdView.setNativeAd(nativeAd);

                // The description falls back to the headline when the body is null or empty. The
                // main drawable comes from the first image, which the earlier check guarantees
                // exists. The native options below set setReturnUrlsForImageAssets(false), so the
                // SDK downloads image assets and getDrawable has content to return.
                bannerView = new NativeAdView2.Builder()
                        .setRenderType(1)
                        .setNativeAdLayout(nativeAdView)
                        .setMediaView(mediaView)
                        .setTitle(nativeAd.getHeadline())
                        .setTitleView(adTitle)
                        .setDesc(!TextUtils.isEmpty(nativeAd.getBody()) ? nativeAd.getBody() : nativeAd.getHeadline())
                        .setDescView(adDescription)
                        .setCtaText(nativeAd.getCallToAction())
                        .setActionView(adAction)
                        .setMediaLayoutType(0)
                        .setFixType(2)
                        .setMainDrawable(nativeAd.getImages().get(0).getDrawable())
                        .build(context);

                // AdMob hears of success only after rendering, so the adapter passed to onSuccess
                // already returns the rendered view from getView. A render failure is reported to
                // ReportManager with code -999 and the render message.
                bannerView.render(new NativeAdView2.RenderCallback() {
                    @Override
                    public void onRenderFail(String msg) {
                        logDebug("render fail");
                        ReportManager.getInstance().reportRequestAdError(adUnitId, -999, msg, unionId);
                        if (loadCallback != null) {
                            loadCallback.onFailure(new com.google.android.gms.ads.AdError(0, "", ""));
                        }
                    }

                    @Override
                    public void onRenderSuccess(NativeAdView2 bannerView) {
                        logDebug(" onRenderSuccess bannerView " + bannerView);
                        // Replaces the pre-render instance with the one handed back, which getView
                        // then returns.
                        PremiumNativeBannerAdapter.this.bannerView = bannerView;
                        ReportManager.getInstance().reportRequestAdScucess(adUnitId, unionId);
                        if (loadCallback != null) {
                            // Click, impression and close events are forwarded to the callback
                            // that onSuccess returns.
                            adCallback = loadCallback.onSuccess(PremiumNativeBannerAdapter.this);
                        }
                    }
                });
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                logDebug(" onAdClicked ");
                // adCallback is null before a successful render, so events in that window are only
                // reported to ReportManager.
                if (adCallback != null) {
                    adCallback.reportAdClicked();
                }
                // The report is sent even while adCallback is still null, using whatever
                // responseId holds at that moment.
                ReportManager.getInstance().reportClickAd(adUnitId,responseId,unionId);
            }

            @Override
            public void onAdClosed() {
                logDebug(" onAdClosed ");
                // Closing is only forwarded to AdMob; nothing is reported to ReportManager.
                if (adCallback != null) {
                    adCallback.onAdClosed();
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                logDebug("[NativeBanner] onAdFailedToLoad " + adError.getMessage());
                if (loadCallback != null) {
                    // AdMob receives code 102 with the loader's message, while ReportManager
                    // receives the loader's own error code.
                    loadCallback.onFailure(new AdError(ERROR_CODE_AD_LOAD_FAILED, adError.getMessage(), ERROR_DOMAIN));
                }
                ReportManager.getInstance().reportRequestAdError(adUnitId, adError.getCode(), adError.getMessage(), unionId);
            }

            @Override
            public void onAdImpression() {
                logDebug(" onAdImpression ");
                if (adCallback != null) {
                    adCallback.reportAdImpression();
                }
                ReportManager.getInstance().reportShowAd(adUnitId,responseId,unionId);
            }

            // Only logs; success is signalled from onRenderSuccess instead.
            @Override
            public void onAdLoaded() {
                logDebug(" onAdLoaded ");
            }

            @Override
            public void onAdOpened() {
                logDebug(" onAdOpened ");
            }

            @Override
            public void onAdSwipeGestureClicked() {
                logDebug(" onAdSwipeGestureClicked ");
            }
        }).withNativeAdOptions(
                new NativeAdOptions.Builder()
                        .setReturnUrlsForImageAssets(false)
                        .setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE)
                        .setRequestMultipleImages(true)
                        .setVideoOptions(videoOptions)
                        .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT)
                        .build());

        AdLoader adLoader = builder.build();
        // The request is reported just before loadAd, with the same adUnitId and unionId that the
        // later success, error, show and click reports use.
        ReportManager.getInstance().reportRequestAd(adUnitId,unionId);
        // The request agent string tags the AdRequest passed to the AdMob SDK.
        adLoader.loadAd(new AdRequest.Builder()
                .setRequestAgent("soltalin-adapter")
                .build());
    }
}
