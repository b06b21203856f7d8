package com.common.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/** The app's own version, as the store links report it. */
public class AppVersionUtil {
    private static final AppVersionUtil instance = new AppVersionUtil();

    public static AppVersionUtil getInstance() {
        return instance;
    }

    /** The app's version code, 0 when the package manager doesn't know it. */
    public int getVersionCode(Context context) {
        try {
            // Reads the int versionCode field, which is deprecated from API 28. There,
            // getLongVersionCode also carries the major part.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
