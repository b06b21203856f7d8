/*
 * Turns a permission request's results into statistics events: each granted permission is reported
 * with its name under "permission", and denied ones report nothing.
 */
package com.common.common.utils;

import android.content.pm.PackageManager;

import java.util.HashMap;

import app.analytics.StatisticHelper;

/**
 * Reports each permission the user granted as "app_permisssion_agree".
 */
public class PermissionEventRouter {
    private static final PermissionEventRouter instance = new PermissionEventRouter();

    public static PermissionEventRouter getInstance() {
        return instance;
    }

    public void dispatchPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Walks both arrays only as far as the shorter one, so a length mismatch drops the extra
        // entries instead of throwing.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("permission", permissions[i]);
                StatisticHelper.reportEvent("app_permisssion_agree", params, 0);
            }
        }
    }
}
