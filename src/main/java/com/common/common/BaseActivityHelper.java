package com.common.common;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

import com.common.common.utils.AnalyticsFacade;

import java.util.Map;

/**
 * Activity and event calls shared by the app's screens; {@link ActivityHelper} adds the rest.
 */
public class BaseActivityHelper {

    public static void onNewEvent(String eventName) {
        // An event without parameters; null is passed on as is.
        onNewEvent(eventName, null);
    }

    public static void onNewEvent(String eventName, Map<String, ?> params) {
        AnalyticsFacade.onEvent(eventName, params);
    }

    /** Sets how the window lays out around a display cutout (API 28+). */
    public static void setDisplayCutoutMode(Activity activity, int mode) {
        // The cutout field exists only from API 28; below it this does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = mode;
            // The changed attributes take effect only once they are set back on the window.
            activity.getWindow().setAttributes(params);
        }
    }
}
