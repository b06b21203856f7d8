// Stand-in for the Yandex Mobile Ads SDK (not served by any registry): a plain ad network that fills at once.
// Its content is the unit id as title, "Ad", "Open" and plain colours; a tap calls back clicked.
package com.yandex.mobile.ads.nativeads;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.yandex.mobile.ads.common.ImpressionData;

import standin.AdStandIn;

public class NativeAd {
    private final String adUnitId;
    private NativeAdEventListener listener;
    private boolean impressed;

    NativeAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setNativeAdEventListener(NativeAdEventListener listener) {
        this.listener = listener;
    }

    /** Puts the ad into the binder's views; the impression follows when its NativeAdView is on screen. */
    public void bindNativeAd(NativeAdViewBinder binder) {
        // This stub writes the unit id, "Ad" and "Open" and leaves domain, warning, feedback and
        // price untouched; the Yandex SDK fills them from the ad.
        setText(binder.title, adUnitId);
        setText(binder.sponsored, "Ad");
        setText(binder.callToAction, "Open");
        if (binder.media != null) binder.media.setBackgroundColor(Color.LTGRAY);
        if (binder.icon != null) binder.icon.setBackgroundColor(Color.DKGRAY);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onAdClicked();
            }
        };
        binder.nativeAdView.setOnClickListener(click);
        if (binder.callToAction != null) binder.callToAction.setOnClickListener(click);
        binder.nativeAdView.boundAd = this;
        if (binder.nativeAdView.isAttachedToWindow()) onAttached();
    }

    void onAttached() {
        if (impressed) return;
        impressed = true;
        AdStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onImpression(new ImpressionData());
            }
        });
    }

    private static void setText(TextView view, String text) {
        if (view != null) view.setText(text);
    }
}
