package com.common.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.common.common.UserAppHelper;

/**
 * The app's key with its statistics back end, from the manifest's UMENG_APPKEY meta-data.
 */
public class UnionIdUtils {
    private static final UnionIdUtils INSTANCE = new UnionIdUtils();

    public static UnionIdUtils getInstance() {
        return INSTANCE;
    }

    public String readUmengAppKey() {
        // Uses the application, so callers need no Context.
        return getUmengAppKey(UserAppHelper.getApplication());
    }

    /** The AppsFlyer id of this install. */
    public static String getAppsFlyerId(Context context) {
        // Passes the AppsFlyer SDK's answer through unchanged.
        return AppsFlyerLib.getInstance().getAppsFlyerUID(context);
    }

    /** The company (union) the app belongs to, from the manifest's UNION_ID meta-data; "" if none. */
    public static String getUnionId() {
        return metaData(UserAppHelper.getApplication(), "UNION_ID");
    }

    public static String getUmengAppKey(Context context) {
        return metaData(context, "UMENG_APPKEY");
    }

    /**
     * Gives "" rather than null when the package, the meta-data bundle or the entry is missing.
     * String.valueOf also returns non-text entries: a numeric manifest value comes back as its
     * decimal text.
     */
    private static String metaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            Object key = meta == null ? null : meta.get(name);
            return key == null ? "" : String.valueOf(key);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
