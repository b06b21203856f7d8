// Stand-in for the Moloco SDK (not served by any registry): a banner view; once loaded it counts as
// shown when it is attached to a window, and a tap on it is a click.
package com.moloco.sdk.publisher;

import android.content.Context;
import android.widget.FrameLayout;

import standin.AdStandIn;

public class Banner extends FrameLayout {
    private final MolocoAd ad;
    private BannerAdShowListener showListener;
    private boolean loaded;
    private boolean shown;

    Banner(Context context, String adUnitId) {
        super(context);
        ad = new MolocoAd(adUnitId);
        setOnClickListener(v -> {
            if (showListener != null) showListener.onAdClicked(ad);
        });
    }

    public void setAdShowListener(BannerAdShowListener listener) {
        showListener = listener;
    }

    public void load(String bidResponseJson, AdLoad.Listener listener) {
        Moloco.answerLoad(ad, listener, () -> {
            loaded = true;
            shown = false;
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && !shown) {
            shown = true;
            AdStandIn.post(() -> {
                if (showListener != null) showListener.onAdShowSuccess(ad);
            });
        }
    }

    public void destroy() {
        showListener = null;
        loaded = false;
    }
}
