/*
 * Loads and shows a rewarded ad for the mobile ads mediation API. requestAd queues a config lookup
 * on the shared I/O thread, the result is posted to the main looper, and loadRewardedAd calls
 * RewardedAd.load with the fetched unit id. On success the ad is stored, its full-screen callback
 * is attached and onSuccess is called; showAd later shows it with handleReward as the reward
 * listener. handleReward forwards video completion and the reward, then reports completion to
 * ReportManager. Load failures end with code 101 for a missing config or 102 for an SDK error.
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
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.jh.report.ReportManager;

import config.AdConfig;
import config.AdConfigManager;

public class RewardedAdapter implements MediationRewardedAd {
    private final MediationRewardedAdConfiguration adConfig;
    private final MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> loadCallback;
    /**
     * Returned by onSuccess; every forward to it is skipped while it is null, which is the case
     * before a successful load.
     */
    private MediationRewardedAdCallback adCallback;
    /**
     * Fully qualified, though the same class is imported; null until onAdLoaded, and showAd does
     * nothing while it is null.
     */
    private com.google.android.gms.ads.rewarded.RewardedAd rewardedAd;
    /**
     * Read from the mediation extras; null when the key is absent, and sent as is with every
     * report.
     */
    private String unionId;
    private String placementId;


    public RewardedAdapter(@NonNull MediationRewardedAdConfiguration adConfig,
                    @NonNull MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> loadCallback) {
        this.adConfig = adConfig;
        this.loadCallback = loadCallback;
        this.unionId = adConfig.getMediationExtras().getString("admobUnionId");
    }

    private void loadRewardedAd(@Nullable AdConfig config) {

        // A missing config fails the load with code 101 and makes no ReportManager call.
        if (config == null) {
            logDebug("[Rewarded] No config found for adunit");

            loadCallback.onFailure(new AdError(
                    101,
                    "Failed to fetch config for adunit",
                    "net.soltalin.sdk.adapter"
            ));
            return;
        }

        logDebug("[Rewarded] Loading ad with unit: " + config.getAdUnitId());

        AdRequest request = new AdRequest.Builder()
                .setRequestAgent("soltalin-adapter")
                .build();


        // Reported before the load starts, so the request event comes ahead of its success or
        // error report.
        ReportManager.getInstance().reportRequestAd(placementId, unionId);

        RewardedAd.load(
                this.adConfig.getContext(),
                config.getAdUnitId(),
                request,
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull RewardedAd ad) {
                        logDebug("[Rewarded] Ad loaded successfully");

                        // The ad is stored and given its callback before onSuccess, so showAd and
                        // the full-screen events have what they need once the mediation layer is
                        // told.
                        RewardedAdapter.this.rewardedAd = ad;
                        attachFullScreenCallback(ad);

                        RewardedAdapter.this.adCallback = RewardedAdapter.this.loadCallback.onSuccess(RewardedAdapter.this);

                        ReportManager.getInstance().reportRequestAdScucess(placementId, unionId);

                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError error) {
                        logDebug("[Rewarded] Ad failed to load: " + error.getMessage());

                        // The mediation layer gets code 102 with the SDK message; the SDK code
                        // itself goes only to ReportManager.
                        RewardedAdapter.this.loadCallback.onFailure(new AdError(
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

        loadRewardedAd(config);
    }

    private void attachFullScreenCallback(@NonNull RewardedAd rewardedAd) {
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {

                if (RewardedAdapter.this.adCallback != null) {
                    RewardedAdapter.this.adCallback.onAdOpened();
                }
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // The close is reported before onAdClosed is forwarded.
                ReportManager.getInstance().reportCloseAd(placementId, unionId);

                if (RewardedAdapter.this.adCallback != null) {
                    RewardedAdapter.this.adCallback.onAdClosed();
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {

                if (RewardedAdapter.this.adCallback != null) {
                    // Forwards the SDK show error unchanged, unlike load errors, which are
                    // rewrapped with code 102.
                    RewardedAdapter.this.adCallback.onAdFailedToShow(adError);
                }

                ReportManager.getInstance().reportShowAdAdError(placementId,
                        adError.getCode(),
                        adError.getMessage(),
                        unionId);
            }

            @Override
            public void onAdImpression() {
                if (RewardedAdapter.this.adCallback != null) {
                    RewardedAdapter.this.adCallback.reportAdImpression();
                }
                // Stays empty when the ad or its response info is missing, and is reported that
                // way.
                String responseInfo = "";
                if (rewardedAd != null) {
                    if (rewardedAd.getResponseInfo() != null) {
                        responseInfo = rewardedAd.getResponseInfo().getResponseId();
                    }
                }
                ReportManager.getInstance().reportShowAd(placementId, responseInfo, unionId);

            }

            @Override
            public void onAdClicked() {
                if (RewardedAdapter.this.adCallback != null) {
                    RewardedAdapter.this.adCallback.reportAdClicked();
                }

                String responseInfo = "";
                if (rewardedAd != null) {
                    if (rewardedAd.getResponseInfo() != null) {
                        responseInfo = rewardedAd.getResponseInfo().getResponseId();
                    }
                }

                ReportManager.getInstance().reportClickAd(placementId, responseInfo, unionId);


            }
        });
    }

    /**
     * Called through the listener that showAd passes to RewardedAd.show when the user earns the
     * reward.
     */
    private void handleReward(@NonNull RewardItem rewardItem) {
        logDebug("[Rewarded] User earned reward: " + rewardItem.getAmount() + " " + rewardItem.getType());

        if (this.adCallback != null) {
            // Video completion is forwarded before the reward, so the mediation layer sees them in
            // that order.
            this.adCallback.onVideoComplete();

            this.adCallback.onUserEarnedReward();
        }
        // Reported even when adCallback is null, so completion reaches ReportManager whether or
        // not a mediation callback exists.
        ReportManager.getInstance().reportVideoCompleted(placementId, unionId);
    }

    private void fetchConfigAndLoad(String adUnitId, @NonNull Handler mainHandler) {

        AdConfig config = AdConfigManager.getInstance().fetchConfig(
                adUnitId,
                adConfig.getContext()
        );

        // Hands the config, possibly null, to the main looper; loadRewardedAd runs there rather
        // than on the I/O thread.
        mainHandler.post(() -> onConfigReady(config));
    }

    /**
     * placementId must be set here, before the fetch is queued, because every later report reads
     * it.
     */
    public void requestAd(@NonNull String adUnitId) {
        // Переносимся в фоновый поток
        placementId = adUnitId;
        Handler mainHandler = new Handler(Looper.getMainLooper());
        AdIoExecutor.execute(() -> fetchConfigAndLoad(adUnitId, mainHandler));
    }


    @Override
    public void showAd(@NonNull Context context) {

        logDebug("[Rewarded] Showing ad");
        // Showing needs an Activity; any other context fails with code 102 and no ad is shown.
        if (!(context instanceof Activity)) {
            logDebug("[Rewarded] showAd failed: context is not an Activity");

            if (RewardedAdapter.this.adCallback != null) {
                RewardedAdapter.this.adCallback.onAdFailedToShow(new AdError(
                        102,
                        "Context is not an Activity",
                        "net.soltalin.sdk.adapter"
                ));
            }
            return;
        }
        if (this.rewardedAd != null) {
            // Called on ReportManager just before show, under the same placement and union ids.
            ReportManager.getInstance().postShowTimeOut(placementId, unionId);
            this.rewardedAd.show(
                    (Activity) context,
                    rewardItem -> handleReward(rewardItem)
            );
        }
    }
}
