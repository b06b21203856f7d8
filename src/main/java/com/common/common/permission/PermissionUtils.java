package com.common.common.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

public class PermissionUtils {

    /** From Android 10 on, shared media is reached without the storage permission. */
    public static boolean hasStoragePermission(Activity activity) {
        // Android 10 is API 29 (Q). Below it, the runtime grant of WRITE_EXTERNAL_STORAGE decides.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
