// Stand-in for the Amazon Publisher Services SDK (not served by any registry): a plain banner view; it fetches the ad of a won
// bid, reports an impression when it is attached to a window and a click when it is tapped.
package com.amazon.device.ads;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.FrameLayout;

import standin.AdStandIn;

public class DTBAdView extends FrameLayout {
    private DTBAdInterstitialListener listener;
    private boolean loaded;

    public DTBAdView(Context context, DTBAdInterstitialListener listener) {
        super(context);
        this.listener = listener;
        setBackgroundColor(Color.LTGRAY);
        setOnClickListener(v -> {
            if (loaded && this.listener != null) this.listener.onAdClicked(this);
        });
    }

    public void fetchAd(String bidInfo) {
        Runnable failed = () -> {
            if (listener != null) listener.onAdFailed(this);
        };
        if (TextUtils.isEmpty(bidInfo)) {
            AdStandIn.post(failed);
            return;
        }
        AdStandIn.answerLoad(() -> {
            loaded = true;
            if (listener != null) listener.onAdLoaded(this);
        }, failed);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded) {
            AdStandIn.post(() -> {
                if (listener != null) listener.onImpressionFired(this);
            });
        }
    }

    // Nothing plays in the stand-in's view, so there is nothing to pause or resume.
    public void onPause() {
    }

    public void onResume() {
    }

    public void destroy() {
        listener = null;
        loaded = false;
    }
}
