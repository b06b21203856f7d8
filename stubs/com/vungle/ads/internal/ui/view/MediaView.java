// Stand-in for the Vungle SDK (not served by any registry): the view a native ad's media goes in
// (the stand-in shows it empty).
package com.vungle.ads.internal.ui.view;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
