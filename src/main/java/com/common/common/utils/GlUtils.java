package com.common.common.utils;

import android.app.ActivityManager;
import android.content.Context;

/**
 * The device's OpenGL ES support.
 */
public class GlUtils {

    /** The OpenGL ES version the device supports, e.g. "3.2"; "" when unknown. */
    public static String getGlEsType(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The version is major.minor, taken from the device's reqGlEsVersion, e.g. "3.2".
        return am == null ? "" : am.getDeviceConfigurationInfo().getGlEsVersion();
    }
}
