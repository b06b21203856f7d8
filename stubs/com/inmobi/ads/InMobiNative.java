// Stand-in for the InMobi SDK (not served by any registry): a native ad loaded from a bid payload. Its title
// names the placement, its description is the payload; its media view reports an impression when
// it is attached to a window.
package com.inmobi.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.inmobi.ads.listeners.NativeAdEventListener;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import standin.AdStandIn;

public final class InMobiNative {
    private final long placementId;
    private NativeAdEventListener listener;
    private String title;
    private String description;

    public InMobiNative(Context context, long placementId, NativeAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    /**
     * The extras are ignored here; InMobi passes them with the request.
     */
    public void setExtras(Map<String, String> extras) {
    }

    public void load(byte[] payload) {
        AdStandIn.answerLoad(() -> {
            title = "InMobi " + placementId;
            description = new String(payload, StandardCharsets.UTF_8);
            if (listener == null) return;
            AdMetaInfo info = new AdMetaInfo();
            listener.onAdFetchSuccessful(this, info);
            listener.onAdLoadSucceeded(this, info);
        }, () -> {
            if (listener != null) listener.onAdLoadFailed(this,
                    new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_FILL, "No fill"));
        });
    }

    public String getAdTitle() {
        return title;
    }

    public String getAdDescription() {
        return description;
    }

    /**
     * This is always empty here; InMobi gives the loaded ad's call-to-action text.
     */
    public String getAdCtaText() {
        return "";
    }

    public String getAdIconUrl() {
        return "";
    }

    /** The ad's media: a plain view as wide as asked, or null before a load. */
    public View getPrimaryViewOfWidth(Context context, View convertView, ViewGroup parent, int width) {
        if (title == null) return null;
        FrameLayout media = new FrameLayout(context);
        media.setBackgroundColor(Color.LTGRAY);
        media.setLayoutParams(new ViewGroup.LayoutParams(width, width / 2));
        media.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                AdStandIn.post(() -> {
                    if (listener != null) listener.onAdImpression(InMobiNative.this);
                });
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return media;
    }

    public void reportAdClickAndOpenLandingPage() {
        AdStandIn.post(() -> {
            if (listener != null) listener.onAdClicked(this);
        });
    }

    // Nothing plays in the stand-in's views, so there is nothing to pause or resume.
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        listener = null;
        title = null;
        description = null;
    }
}
