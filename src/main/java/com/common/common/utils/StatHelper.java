package com.common.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;

/**
 * Facts about the installed app for reports.
 */
public class StatHelper {
    private static final StatHelper INSTANCE = new StatHelper();

    public static StatHelper getInstance() {
        return INSTANCE;
    }

    /**
     * context is not used. File.length() is 0 for a missing file; the int cast keeps sizes only up
     * to Integer.MAX_VALUE bytes.
     */
    public int getFileSize(Context context, File file) {
        return file == null ? 0 : (int) file.length();
    }

    /** When the app was first installed (ms), or 0 when unknown. */
    public long getLongStat(Context context) {
        try {
            // firstInstallTime stays the same across updates of the app.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
