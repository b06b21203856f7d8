/*
 * Loads and shows an interstitial for the mobile ads mediation API. requestAd records the
 * placement and queues a config lookup on the shared I/O thread, and the result returns to the
 * main looper, where loadAd calls InterstitialAd.load with the fetched unit id. On success the ad
 * is stored, its full-screen callback is attached and onSuccess is called, in that order; showAd
 * later displays the stored ad. Load failures end with code 101 for a missing config or 102 for an
 * SDK error, and each step is also reported to ReportManager under placementId and unionId.
 */
package net.soltalin.sdk.adapter;

import static net.soltalin.sdk.adapter.SoltaLinAdapter.logDebug;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;
import com.jh.report.ReportManager;

import config.AdConfig;
import config.AdConfigManager;

public class InterstitialAdapter implements MediationInterstitialAd {
    private final MediationInterstitialAdConfiguration adConfig;
    private final MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> loadCallback;
    /**
     * Returned by onSuccess; null before a successful load, so full-screen and show-failure events
     * are forwarded only once it is set.
     */
    private MediationInterstitialAdCallback adCallback;
    /**
     * Null until onAdLoaded; showAd does nothing while it is null.
     */
    private InterstitialAd interstitialAd;
    private String unionId;
    private String placementId;


    public InterstitialAdapter(@NonNull MediationInterstitialAdConfiguration adConfig,
                        @NonNull MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> loadCallback) {
        this.adConfig = adConfig;
        this.loadCallback = loadCallback;
        this.unionId = adConfig.getMediationExtras().getString("admobUnionId");
    }

    @Override
    public void showAd(@NonNull Context context) {
        logDebug("[Interstitial] Showing ad");
        // Showing needs an Activity; any other context fails with 102, the same code used for load
        // errors, and makes no ReportManager call.
        if (!(context instanceof Activity)) {
            logDebug("[Interstitial] showAd failed: context is not an Activity");
            if (adCallback != null) {
                adCallback.onAdFailedToShow(new AdError(
                        102,
                        "Context is not an Activity",
                        "net.soltalin.sdk.adapter"
                ));
            }
            return;
        }
        if (interstitialAd != null) {
            // Called on ReportManager just before show, with the same placement and union ids as
            // the load.
            ReportManager.getInstance().postShowTimeOut(placementId, unionId);
            interstitialAd.show((Activity) context);
        }
    }

    /**
     * Runs on the I/O thread, so the config fetch stays off the main thread; only the result is
     * posted back.
     */
    private void fetchConfigAndLoad(String adUnitId, @NonNull Handler mainHandler) {

        AdConfig config = AdConfigManager.getInstance().fetchConfig(
                adUnitId,
                adConfig.getContext()
        );

        // Everything after this runs on the main looper, including the InterstitialAd.load call.
        mainHandler.post(() -> onConfigReady(config));
    }

    /**
     * placementId is set before the fetch is queued, so the reports made later in loadAd and in
     * the callbacks can read it.
     */
    public void requestAd(@NonNull String adUnitId) {
        // Переносимся в фоновый поток
        placementId = adUnitId;
        Handler mainHandler = new Handler(Looper.getMainLooper());
        AdIoExecutor.execute(() -> fetchConfigAndLoad(adUnitId, mainHandler));
    }

    private void loadAd(@Nullable AdConfig config) {

        if (config == null) {
            logDebug("[Interstitial] No config found for adunit");

            loadCallback.onFailure(new AdError(
                    101,
                    "Failed to fetch config for adunit",
                    "net.soltalin.sdk.adapter"
            ));
            return;
        }

        logDebug("[Interstitial] Loading ad with unit: " + config.getAdUnitId());

        AdRequest request = new AdRequest.Builder()
                .setRequestAgent("soltalin-adapter")
                .build();
        // The request event is reported before the load starts, ahead of the success or error
        // report from the callback.
        ReportManager.getInstance().reportRequestAd(placementId, unionId);

        InterstitialAd.load(
                this.adConfig.getContext(),
                config.getAdUnitId(),
                request,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        logDebug("[Interstitial] Ad loaded successfully");

                        // The ad is stored and given its callback before onSuccess, so it is ready
                        // to show by the time the mediation layer learns of it.
                        interstitialAd = ad;
                        attachFullScreenCallback(ad);
                        adCallback = loadCallback.onSuccess(InterstitialAdapter.this);

                        ReportManager.getInstance().reportRequestAdScucess(placementId, unionId);
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError error) {
                        logDebug("[Interstitial] Ad failed to load: " + error.getMessage());

                        // The mediation layer sees code 102 with the SDK message; the SDK's own
                        // code goes only to ReportManager.
                        loadCallback.onFailure(new AdError(
                                102,
                                error.getMessage(),
                                "net.soltalin.sdk.adapter"
                        ));

                        ReportManager.getInstance().reportRequestAdError(placementId,
                                error.getCode(),
                                error.getMessage(),
                                unionId);
                    }
                }
        );
    }

    private void onConfigReady(@Nullable AdConfig config) {

        loadAd(config);
    }

    /**
     * The callback turns full-screen events into mediation callbacks and ReportManager events; it
     * is attached to each loaded ad.
     */
    private void attachFullScreenCallback(@NonNull InterstitialAd interstitialAd) {
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {


                if (adCallback != null) {
                    adCallback.onAdOpened();
                }
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // The close is reported before onAdClosed is forwarded.
                ReportManager.getInstance().reportCloseAd(placementId, unionId);

                if (adCallback != null) {
                    adCallback.onAdClosed();
                }

            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {

                // The SDK error is forwarded unchanged here, unlike load errors, which are
                // rewrapped with code 102.
                if (adCallback != null) {
                    adCallback.onAdFailedToShow(adError);
                }

                ReportManager.getInstance().reportShowAdAdError(placementId,
                        adError.getCode(),
                        adError.getMessage(),
                        unionId);


            }

            @Override
            public void onAdImpression() {
                if (adCallback != null) {
                    adCallback.reportAdImpression();
                }
                // An empty id is reported when the ad or its response info is missing.
                String responseInfo = "";
                if (interstitialAd != null) {
                    if (interstitialAd.getResponseInfo() != null) {
                        responseInfo = interstitialAd.getResponseInfo().getResponseId();
                    }
                }
                ReportManager.getInstance().reportShowAd(placementId, responseInfo, unionId);

            }

            @Override
            public void onAdClicked() {

                if (adCallback != null) {
                    adCallback.reportAdClicked();
                }

                String responseInfo = "";
                if (interstitialAd != null) {
                    if (interstitialAd.getResponseInfo() != null) {
                        responseInfo = interstitialAd.getResponseInfo().getResponseId();
                    }
                }

                ReportManager.getInstance().reportClickAd(placementId, responseInfo, unionId);


            }
        });
    }

}
