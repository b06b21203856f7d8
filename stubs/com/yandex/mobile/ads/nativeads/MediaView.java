// Stand-in for the Yandex Mobile Ads SDK (not served by any registry): a plain ad network that fills at once.
package com.yandex.mobile.ads.nativeads;

import android.content.Context;
import android.widget.FrameLayout;

/** Where the ad's main image shows; the stand-in's ad fills it with a plain colour. */
public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
