// Stand-in for the Unity LevelPlay mediation SDK (not served by any registry), not one of its types: the base of its
// interstitial and rewarded ads. Ready after a fill until shown; a show calls back displayed, clicked, (rewarded,) closed.
// A price under the ad's bid floor does not fill.
package com.unity3d.mediation;

import android.app.Activity;

import com.unity3d.mediation.interstitial.LevelPlayInterstitialAdListener;

import standin.AdStandIn;

public abstract class LevelPlayFullscreenAd {
    private final String adUnitId;
    private final String adFormat;
    private final Config config;
    private LevelPlayAdInfo ready;
    protected LevelPlayInterstitialAdListener listener;

    protected LevelPlayFullscreenAd(String adUnitId, String adFormat, Config config) {
        this.adUnitId = adUnitId;
        this.adFormat = adFormat;
        this.config = config;
    }

    /** Calls back what follows the display: clicked, (rewarded,) closed. */
    protected void watched(LevelPlayAdInfo info) {
        // This stub clicks on every show; LevelPlay reports onAdClicked only when the user taps
        // the ad.
        listener.onAdClicked(info);
        listener.onAdClosed(info);
    }

    public void loadAd() {
        final LevelPlayAdInfo info = new LevelPlayAdInfo(adUnitId, adFormat, AdStandIn.price);
        Runnable noFill = new Runnable() {
            @Override
            public void run() {
                listener.onAdLoadFailed(new LevelPlayAdError(204, "no fill"));
            }
        };
        if (AdStandIn.price < config.bidFloor) {
            AdStandIn.post(noFill);
            return;
        }
        AdStandIn.answerLoad(new Runnable() {
            @Override
            public void run() {
                ready = info;
                listener.onAdLoaded(info);
            }
        }, noFill);
    }

    public boolean isAdReady() {
        return ready != null;
    }

    public void showAd(Activity activity) {
        final LevelPlayAdInfo info = ready;
        ready = null;
        AdStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (info == null) {
                    listener.onAdDisplayFailed(new LevelPlayAdError(-1, "ad not ready"),
                            new LevelPlayAdInfo(adUnitId, adFormat, 0));
                    return;
                }
                listener.onAdDisplayed(info);
                // the impression data goes to LevelPlay's impression listeners
                LevelPlay.reportImpression(info);
                watched(info);
            }
        });
    }

    public static class Config {
        /** The lowest price (USD per thousand) the ad may fill at. */
        double bidFloor;

        public static class Builder {
            private final Config config = new Config();

            public Builder setBidFloor(double bidFloor) {
                config.bidFloor = bidFloor;
                return this;
            }

            public Config build() {
                return config;
            }
        }
    }
}
