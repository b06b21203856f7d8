// Stand-in for Meta Audience Network (not served by any registry): a plain banner view loaded from a bid payload;
// it reports an impression when it is attached to a window and a click when it is tapped.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.FrameLayout;

import standin.AdStandIn;

public class AdView extends FrameLayout implements Ad {

    /** What one load uses; built by its own with* calls. */
    public static final class AdViewLoadConfig {
        private AdListener listener;
        private String bid;

        public AdViewLoadConfig withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdViewLoadConfig withBid(String bid) {
            this.bid = bid;
            return this;
        }

        public AdViewLoadConfig build() {
            return this;
        }
    }

    private AdListener listener;
    private boolean loaded;

    /**
     * The placement id and bid payload are ignored here.
     */
    public AdView(Context context, String placementId, String bidPayload) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
        setMinimumHeight((int) (50 * context.getResources().getDisplayMetrics().density));
        setOnClickListener(v -> {
            if (loaded && listener != null) listener.onAdClicked(this);
        });
    }

    public AdViewLoadConfig buildLoadAdConfig() {
        return new AdViewLoadConfig();
    }

    public void loadAd(AdViewLoadConfig config) {
        listener = config.listener;
        if (TextUtils.isEmpty(config.bid)) {
            AdStandIn.post(() -> {
                if (listener != null) listener.onError(this, new AdError(-1, "No bid payload"));
            });
            return;
        }
        AdStandIn.answerLoad(() -> {
            loaded = true;
            if (listener != null) listener.onAdLoaded(this);
        }, () -> {
            if (listener != null) listener.onError(this, new AdError(204, "No fill"));
        });
    }

    /**
     * Reports an impression on every attach while loaded, unlike Meta's once per ad.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded) {
            AdStandIn.post(() -> {
                if (listener != null) listener.onLoggingImpression(this);
            });
        }
    }

    public void destroy() {
        listener = null;
        loaded = false;
    }
}
