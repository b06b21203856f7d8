package com.common.common.utils;

import android.content.Context;

/**
 * When the app was installed.
 */
public class InstallTimeUtils {
    private static final InstallTimeUtils instance = new InstallTimeUtils();

    public static InstallTimeUtils getInstance() {
        return instance;
    }

    /** The first install time in ms, or 0 when unknown. */
    public long getInstallTime(Context context) {
        return StatHelper.getInstance().getLongStat(context);
    }
}
