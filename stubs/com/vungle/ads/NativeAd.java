// Stand-in for the Vungle SDK (not served by any registry): a native ad whose title is its placement
// id; registering views counts the impression and turns their clicks into onAdClicked.
package com.vungle.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vungle.ads.internal.ui.view.MediaView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class NativeAd extends BaseAd {
    private String title = "";
    private boolean impressed = true;
    private final List<View> clickViews = new ArrayList<>();

    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void setAdListener(NativeAdListener listener) {
        adListener = listener;
    }

    /**
     * Unlike the Vungle SDK, whose title, body and call-to-action text come from the loaded
     * creative, this stub titles the ad with its placement id and leaves the other two empty.
     */
    @Override
    void onLoaded() {
        title = placementId;
        impressed = false;
    }

    public String getAdTitle() {
        return title;
    }

    public String getAdBodyText() {
        return "";
    }

    public String getAdCallToActionText() {
        return "";
    }

    public void registerViewForInteraction(FrameLayout rootView, MediaView mediaView, ImageView iconImageView,
                                           Collection<? extends View> clickableViews) {
        if (clickableViews != null) {
            for (View v : clickableViews) {
                if (v == null) continue;
                clickViews.add(v);
                v.setOnClickListener(view -> post(l -> l.onAdClicked(this)));
            }
        }
        if (impressed) return;
        impressed = true;
        post(l -> l.onAdImpression(this));
    }

    public void unregisterView() {
        for (View v : clickViews) v.setOnClickListener(null);
        clickViews.clear();
    }
}
