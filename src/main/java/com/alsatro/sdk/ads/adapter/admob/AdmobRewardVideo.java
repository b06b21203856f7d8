/*
 * Loads a BlueX interaction ad for an AdMob rewarded slot and relays its events to AdMob. load
 * checks the server parameters and asks BlueXSdk for the ad. Once the ad renders, load sets its
 * listener on the main thread, keeps the ad and reports success. The callback AdMob returns from
 * that success carries every later event and any failed show, and showAd plays the kept ad on an
 * Activity.
 */
package com.alsatro.sdk.ads.adapter.admob;

import android.app.Activity;
import android.content.Context;
import android.os.BaseBundle;

import androidx.annotation.NonNull;

import com.alsatro.sdk.ads.BlueXSdk;
import com.alsatro.sdk.ads.config.InternalAdConfig;
import com.alsatro.sdk.ads.interfaces.ad.BXInteractionAdListener;
import com.alsatro.sdk.ads.interfaces.ad.BXTemplateAd;
import com.alsatro.sdk.common.core.PlatformSdk;
import com.alsatro.sdk.util.LogUtil;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;

/**
 * Bridges a BlueX interaction (video) ad into an AdMob mediation rewarded ad: a video played to its
 * end earns the reward.
 */
public class AdmobRewardVideo extends AdmobBase implements MediationRewardedAd {

    private final String logTag = "Admob激励->";

    /**
     * Null until loadCallback.onSuccess returns it; every ad event and a failed show report
     * through it.
     */
    private MediationRewardedAdCallback callback;

    /**
     * Set only after the ad renders; showAd treats null as not ready.
     */
    private BXTemplateAd templateAd;

    /**
     * The load context, which showAd falls back on when AdMob passes a context that is not an
     * Activity.
     */
    private Context context;

    public void load(@NonNull MediationRewardedAdConfiguration configuration, @NonNull MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> loadCallback) {
        context = configuration.getContext();
        BaseBundle serverParams = configuration.getServerParameters();
        // The slot id comes under the key "parameter"; without it no request is made and AdMob
        // gets code -3.
        if (!serverParams.containsKey("parameter")) {
            LogUtil.error(logTag + "广告位为空,不发起广告请求");
            loadCallback.onFailure(createAdError(-3, "Params is null"));
            return;
        }
        InternalAdConfig internalAdConfig = InternalAdConfig.create((String) serverParams.get("parameter"), "admob");
        BlueXSdk.getInstance().loadInteractionAd(context, internalAdConfig, new BXInteractionAdListener() {
            // A loaded ad is not reported yet: AdMob hears of success only from onRenderSuccess.
            @Override
            public void onLoadSuccess(BXTemplateAd ad) {
            }

            @Override
            public void onLoadFailed(int code, String message) {
                loadCallback.onFailure(createAdError(code, message));
            }

            @Override
            public void onRenderSuccess(BXTemplateAd ad) {
                // The listener and templateAd are in place before onSuccess, so a showAd after
                // success finds the ad.
                PlatformSdk.MainHandler.get().post(() -> {
                    ad.setInteractionAdListener(new BXTemplateAd.InteractionAdListener() {
                        @Override
                        public void onAdShow() {
                            callback.onAdOpened();
                            callback.reportAdImpression();
                        }

                        @Override
                        public void onAdVideoStart() {
                        }

                        @Override
                        public void onAdClose() {
                            callback.onAdClosed();
                            // The closed ad is destroyed after AdMob hears of the close.
                            ad.destroy();
                        }

                        @Override
                        public void onAdClick() {
                            callback.reportAdClicked();
                        }

                        @Override
                        public void onAdVideoEnd() {
                            // Completion is reported before the reward.
                            callback.onVideoComplete();
                            callback.onUserEarnedReward();
                        }

                        @Override
                        public void onVideoError() {
                            callback.onAdFailedToShow(createAdError(-1, "video play error"));
                        }
                    });
                    templateAd = ad;
                    // Reports a won bid at the ad's own price before AdMob is told the load
                    // succeeded.
                    ad.biddingSuccess(ad.getBidPrice());
                    callback = loadCallback.onSuccess(AdmobRewardVideo.this);
                });
            }

            @Override
            public void onRenderFailed(int code, String message) {
                loadCallback.onFailure(createAdError(code, message));
            }
        });
    }

    @Override
    public void showAd(@NonNull Context context) {
        // Example: if AdMob passes an application Context, the context kept from load is used. If
        // neither is an Activity, or the ad is missing or not ready, the show fails with -4.
        Context showContext = context instanceof Activity ? context : this.context;
        if (showContext instanceof Activity && templateAd != null && templateAd.isReady()) {
            templateAd.showInteractionAd((Activity) showContext);
        } else {
            callback.onAdFailedToShow(createAdError(-4, "context not instanceof Activity,ad show failed"));
        }
    }
}
