package com.common.common.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

/**
 * The height of the display cutout (notch) at the top of the screen, read once the window is laid
 * out (API 28+; 0 before and without a cutout).
 */
public class NotchHelper {
    private static final NotchHelper instance = new NotchHelper();
    public boolean hasNotch;

    public static NotchHelper getInstance(Context context) {
        return instance;
    }

    public void requestNotchHeight(Activity activity, OnCompleteListener listener) {
        final View decorView = activity.getWindow().getDecorView();
        // Posting waits until the decor view is attached and laid out. Before that,
        // getRootWindowInsets gives null.
        decorView.post(() -> {
            int height = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowInsets insets = decorView.getRootWindowInsets();
                DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
                if (cutout != null) {
                    // The safe inset is in pixels, measured down from the top edge.
                    height = cutout.getSafeInsetTop();
                }
            }
            // hasNotch is set before the listener runs, so the listener can read it. It stays
            // false until this first completes.
            hasNotch = height > 0;
            listener.onComplete(height);
        });
    }
}
