package com.common.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

/**
 * The installed app's name and version, and file URIs.
 */
public class AppInfoHelper {

    public static Uri getFileUri(Context context, File file) {
        return Uri.fromFile(file);
    }

    /** "package versionName(versionCode)". */
    public static String getAppInfo(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Example: "a.b 1.2(12)".
            return info.packageName + " " + info.versionName + "(" + info.versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            // When the package is unknown, only its name is returned, with no version.
            return context.getPackageName();
        }
    }
}
