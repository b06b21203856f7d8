package com.common.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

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
        return getUmengAppKey(UserAppHelper.getApplication());
    }

    public static String getUmengAppKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            Object key = meta == null ? null : meta.get("UMENG_APPKEY");
            return key == null ? "" : String.valueOf(key);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
