/*
 * Serves a banner to the mobile ads mediation API. requestBanner records the placement and queues
 * a config lookup on the shared I/O thread, and the result is posted back to the main looper,
 * where loadAd builds and loads an AdView. A null config ends the request with error 101;
 * otherwise the inner listener turns the view's events into mediation callbacks and ReportManager
 * events. Every report uses placementId and unionId, so requestBanner must run before any load for
 * those values to be set.
 */
package net.soltalin.sdk.adapter;

import static net.soltalin.sdk.adapter.SoltaLinAdapter.logDebug;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;
import com.jh.report.ReportManager;

import config.AdConfig;
import config.AdConfigManager;

public class BannerAdapter implements MediationBannerAd {
    private final MediationBannerAdConfiguration adConfig;
    private final MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> loadCallback;
    /**
     * Null until the first successful load; every listener method checks it before forwarding, so
     * earlier events are not forwarded.
     */
    private MediationBannerAdCallback adCallback;
    /**
     * Stays null until loadAd runs with a non-null config; getView covers that case.
     */
    private AdView adView;
    /**
     * Read from the mediation extras; null when the extras carry no such key, and passed as is to
     * every report.
     */
    private String unionId;
    /**
     * Set by requestBanner to the caller's unit id, not to the one from the fetched config.
     */
    private String placementId;


    public BannerAdapter(@NonNull MediationBannerAdConfiguration adConfig,
                  @NonNull MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> loadCallback) {
        this.adConfig = adConfig;
        this.loadCallback = loadCallback;
        this.unionId = adConfig.getMediationExtras().getString("admobUnionId");
    }

    private void onConfigReady(@Nullable AdConfig config) {

        loadAd(config);
    }

    /**
     * Runs on the I/O thread, which keeps the config fetch off the main thread; only the result
     * crosses back.
     */
    private void fetchConfigAndLoad(String adUnitId, @NonNull Handler mainHandler) {

        AdConfig config = AdConfigManager.getInstance().fetchConfig(
                adUnitId,
                adConfig.getContext()
        );

        // The handler is bound to the main looper, so AdView creation and the load start happen on
        // the main thread.
        mainHandler.post(() -> onConfigReady(config));
    }

    private void loadAd(@Nullable AdConfig config) {

        // A missing config fails the request with code 101, distinct from 102, which is used for
        // errors reported by the ad load.
        if (config == null) {
            logDebug("[Banner] No config found for adunit");

            loadCallback.onFailure(new AdError(
                    101,
                    "Failed to fetch config for adunit",
                    "net.soltalin.sdk.adapter"
            ));
            return;
        }

        logDebug("[Banner] Loading ad with unit: " + config.getAdUnitId());

        this.adView = new AdView(adConfig.getContext());
        this.adView.setAdUnitId(config.getAdUnitId());
        // Uses the size the mediation layer asked for, while the unit id comes from the fetched
        // config rather than the placement.
        this.adView.setAdSize(adConfig.getAdSize());
        this.adView.setAdListener(new BannerAdListener2());

        // Reported before the load starts, so each request event comes ahead of its success or
        // error report.
        ReportManager.getInstance().reportRequestAd(placementId, unionId);

        AdRequest request = new AdRequest.Builder()
                .setRequestAgent("soltalin-adapter")
                .build();

        this.adView.loadAd(request);
    }

    /**
     * Each call queues another fetch and, once it returns, builds a new AdView that replaces the
     * previous one in adView.
     */
    public void requestBanner(String adUnitId) {
        // Конфиг загружается в фоновом потоке, реклама — в главном
        placementId = adUnitId;
        Handler mainHandler = new Handler(Looper.getMainLooper());
        AdIoExecutor.execute(() -> fetchConfigAndLoad(adUnitId, mainHandler));
    }

    @NonNull
    @Override
    public View getView() {
        // Returns an empty placeholder view when no AdView exists yet, because the method must not
        // return null.
        return this.adView == null ? new View(this.adConfig.getContext()) : this.adView;
    }


    private class BannerAdListener2 extends AdListener {
        @Override
        public void onAdLoaded() {
            logDebug("[Banner] Ad loaded successfully");
            // If onAdLoaded fires again, this guard keeps onSuccess from running a second time and
            // keeps the first callback.
            if (BannerAdapter.this.adCallback == null) {
                BannerAdapter.this.adCallback = BannerAdapter.this.loadCallback.onSuccess(BannerAdapter.this);
            }
            ReportManager.getInstance().reportRequestAdScucess(placementId, unionId);
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError error) {
            logDebug("[Banner] Ad failed to load: " + error.getMessage());

            // The mediation layer sees code 102 with the original message; the SDK's own error
            // code goes only to ReportManager.
            BannerAdapter.this.loadCallback.onFailure(new AdError(
                    102,
                    error.getMessage(),
                    "net.soltalin.sdk.adapter"
            ));

            ReportManager.getInstance().reportRequestAdError(placementId,
                    error.getCode(),
                    error.getMessage(),
                    unionId);
        }

        @Override
        public void onAdOpened() {
            if (BannerAdapter.this.adCallback != null) {
                BannerAdapter.this.adCallback.onAdOpened();
            }


        }

        @Override
        public void onAdClosed() {
            if (BannerAdapter.this.adCallback != null) {
                BannerAdapter.this.adCallback.onAdClosed();
            }
        }

        @Override
        public void onAdImpression() {
            if (BannerAdapter.this.adCallback != null) {
                BannerAdapter.this.adCallback.reportAdImpression();
            }
            // An empty id is reported when the view or its response info is missing.
            String responseInfo = "";
            if (BannerAdapter.this.adView != null) {
                if (BannerAdapter.this.adView.getResponseInfo() != null) {
                    responseInfo = BannerAdapter.this.adView.getResponseInfo().getResponseId();
                }
            }
            ReportManager.getInstance().reportShowAd(placementId, responseInfo, unionId);

        }

        @Override
        public void onAdClicked() {
            if (BannerAdapter.this.adCallback != null) {
                BannerAdapter.this.adCallback.reportAdClicked();
            }

            String responseInfo = "";
            if (BannerAdapter.this.adView != null) {
                if (BannerAdapter.this.adView.getResponseInfo() != null) {
                    responseInfo = BannerAdapter.this.adView.getResponseInfo().getResponseId();
                }
            }
            ReportManager.getInstance().reportClickAd(placementId, responseInfo, unionId);

        }
    }
}
