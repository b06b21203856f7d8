// Stand-in for the TradPlus SDK (not served by any registry), not one of its types: the base of its interstitial
// and rewarded ads. Ready after a fill until shown; a show calls back impression, clicked, (rewarded,) closed.
package com.tradplus.ads.open;

import android.app.Activity;
import android.content.Context;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.interstitial.InterstitialAdListener;

import standin.AdStandIn;

public abstract class TPFullscreenAd {
    private final String adUnitId;
    private TPAdInfo ready;
    protected InterstitialAdListener listener;

    protected TPFullscreenAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Between the video's end and the close; the rewarded ad rewards here. */
    protected void videoEnded(TPAdInfo info) {
    }

    public void loadAd() {
        final TPAdInfo info = new TPAdInfo(adUnitId, AdStandIn.price);
        AdStandIn.answerLoad(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                ready = info;
                listener.onAdLoaded(info);
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdFailed(new TPAdError(204, "no fill"));
            }
        });
    }

    public boolean isReady() {
        return ready != null;
    }

    public void showAd(Activity activity, String sceneId) {
        final TPAdInfo info = ready;
        ready = null;
        AdStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (info == null) {
                    listener.onAdVideoError(new TPAdInfo(adUnitId, 0), new TPAdError(-1, "ad not ready"));
                    return;
                }
                listener.onAdImpression(info);
                listener.onAdVideoStart(info);
                // Called on every show, unlike the SDK, which calls it only when the user taps the
                // ad.
                listener.onAdClicked(info);
                listener.onAdVideoEnd(info);
                videoEnded(info);
                listener.onAdClosed(info);
            }
        });
    }

    /** Releases the ad: no callbacks after this. */
    public void onDestroy() {
        listener = null;
        ready = null;
    }
}
