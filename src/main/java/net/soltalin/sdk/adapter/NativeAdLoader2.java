/*
 * Loads a native ad for the mediation layer in two hops. requestAd fetches the config for the
 * requested unit on AdIoExecutor, then posts back to the main looper. There loadAd either fails
 * the load callback or builds an AdLoader for the unit the config names. A loaded ad is mapped to
 * text fields and passed to onSuccess, whose returned callback later receives impressions and
 * clicks. Each step is also reported to ReportManager under the requested unit and the union id.
 */
package net.soltalin.sdk.adapter;

import static net.soltalin.sdk.adapter.SoltaLinAdapter.logDebug;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationNativeAdCallback;
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;
import com.google.android.gms.ads.nativead.NativeAd;
import com.jh.report.ReportManager;

import config.AdConfig;
import config.AdConfigManager;

/**
 * Native mediation adapter. A config supplies the real ad unit id, whose native ad is loaded with
 * an AdLoader and handed on with its headline, body and call to action.
 */
class NativeAdLoader2 {
    private final MediationNativeAdConfiguration adConfig;
    private final MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback> loadCallback;
    /**
     * Null until onSuccess returns; the impression and click handlers check it before forwarding.
     */
    private MediationNativeAdCallback adCallback;
    private final String unionId;
    private String placementId;

    NativeAdLoader2(@NonNull MediationNativeAdConfiguration adConfig,
                    @NonNull MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback> loadCallback) {
        this.adConfig = adConfig;
        this.loadCallback = loadCallback;
        // Read from the mediation extras under admobUnionId; it goes with every report this loader
        // sends.
        this.unionId = adConfig.getMediationExtras().getString("admobUnionId");
    }

    void requestAd(String adUnitId) {
        // Reports use this requested id, not the unit id the fetched config resolves to.
        placementId = adUnitId;
        Handler mainHandler = new Handler(Looper.getMainLooper());
        AdIoExecutor.execute(() -> {
            AdConfig config = AdConfigManager.getInstance().fetchConfig(adUnitId, adConfig.getContext());
            // The fetch runs off the main thread; the AdLoader is then built and started back on
            // the main looper, with a null config when none was found.
            mainHandler.post(() -> loadAd(config));
        });
    }

    private void loadAd(@Nullable AdConfig config) {
        if (config == null) {
            logDebug("[Native] No config found for adunit");
            loadCallback.onFailure(new AdError(SoltaLinAdapter.ERROR_CODE_NO_CONFIG, "Failed to fetch config for adunit",
                    SoltaLinAdapter.ERROR_DOMAIN));
            return;
        }
        logDebug("[Native] Loading ad with unit: " + config.getAdUnitId());
        AdLoader adLoader = new AdLoader.Builder(adConfig.getContext(), config.getAdUnitId())
                .forNativeAd((NativeAd nativeAd) -> {
                    UnifiedNativeAdMapper mapper = new UnifiedNativeAdMapper() {
                    };
                    mapper.setHeadline(nativeAd.getHeadline());
                    mapper.setBody(nativeAd.getBody());
                    mapper.setCallToAction(nativeAd.getCallToAction());
                    // Only the headline, body and call to action are mapped; images and the native
                    // ad's other assets are not carried over.
                    adCallback = loadCallback.onSuccess(mapper);
                    ReportManager.getInstance().reportRequestAdScucess(placementId, unionId);
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError error) {
                        loadCallback.onFailure(new AdError(SoltaLinAdapter.ERROR_CODE_AD_LOAD_FAILED, error.getMessage(),
                                SoltaLinAdapter.ERROR_DOMAIN));
                        // The report gets the SDK error's own code and message; the mediation
                        // layer gets the adapter's load-failed code with that message.
                        ReportManager.getInstance().reportRequestAdError(placementId, error.getCode(), error.getMessage(), unionId);
                    }

                    @Override
                    public void onAdImpression() {
                        if (adCallback != null) {
                            adCallback.reportAdImpression();
                        }
                        ReportManager.getInstance().reportShowAd(placementId, "", unionId);
                    }

                    @Override
                    public void onAdClicked() {
                        if (adCallback != null) {
                            adCallback.reportAdClicked();
                        }
                        ReportManager.getInstance().reportClickAd(placementId, "", unionId);
                    }
                })
                .build();
        // The request is reported before loadAd starts it, so the request report comes before any
        // success or error report for it.
        ReportManager.getInstance().reportRequestAd(placementId, unionId);
        adLoader.loadAd(new AdRequest.Builder().setRequestAgent("soltalin-adapter").build());
    }
}
