// Stand-in for the Yandex Mobile Ads SDK (not served by any registry): a plain ad network that fills at once.
// The container a native ad is bound into; once attached to a window it reports the impression.
package com.yandex.mobile.ads.nativeads;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    NativeAd boundAd;

    public NativeAdView(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (boundAd != null) boundAd.onAttached();
    }
}
