package com.common.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app version a request (and the config it brings) belongs to.
 */
public class RequestVersionHelper {
    private static final RequestVersionHelper instance = new RequestVersionHelper();

    public static RequestVersionHelper getInstance() {
        return instance;
    }

    /**
     * The installed version name, or "" if the package can't be read.
     */
    public String getRequestVersion(Context context) {
        try {
            // versionName is null when the manifest sets none; that case and a missing package
            // both give "", so callers never get null.
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
