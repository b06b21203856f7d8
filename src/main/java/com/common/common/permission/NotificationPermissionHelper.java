package com.common.common.permission;

import android.Manifest;
import android.content.pm.PackageManager;

import ads.tracking.NotificationHelper;

/**
 * Once the user lets the app post notifications (Android 13+), the app's messages are scheduled.
 */
public class NotificationPermissionHelper {

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The two arrays are walked together, and the shorter one bounds the loop.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (Manifest.permission.POST_NOTIFICATIONS.equals(permissions[i])
                    && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                // Nothing happens on a denial or on an empty result.
                NotificationHelper.scheduleInAppMessage();
            }
        }
    }
}
