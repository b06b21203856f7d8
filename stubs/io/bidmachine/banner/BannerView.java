// Stand-in for the BidMachine SDK (not served by any registry): a plain banner view; it loads a won request,
// reports an impression when it is attached to a window and a click when it is tapped.
package io.bidmachine.banner;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import io.bidmachine.utils.BMError;
import standin.AdStandIn;

public class BannerView extends FrameLayout {
    private BannerListener listener;
    private boolean loaded;

    public BannerView(Context context) {
        super(context);
        // Only a grey box at least 50dp high; BidMachine renders the won creative.
        setBackgroundColor(Color.LTGRAY);
        setMinimumHeight((int) (50 * context.getResources().getDisplayMetrics().density));
        setOnClickListener(v -> {
            if (loaded && listener != null) listener.onAdClicked(this);
        });
    }

    public void setListener(BannerListener listener) {
        this.listener = listener;
    }

    public void load(BannerRequest request) {
        Runnable failed = () -> {
            if (listener != null) listener.onAdLoadFailed(this, new BMError(204, "No fill"));
        };
        if (request.result == null) {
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
                if (listener != null) listener.onAdImpression(this);
            });
        }
    }

    public void destroy() {
        listener = null;
        loaded = false;
    }
}
