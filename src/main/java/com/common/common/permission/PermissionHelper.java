package com.common.common.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the user for the callback's permissions that are not granted yet and tells the callback the
 * answer once, whether the activity hands the result here or through PermissionDispatcher.
 */
public class PermissionHelper {
    private final Activity activity;
    private final PermissionCallback callback;
    /**
     * Set while a request is out. Once its answer arrives, any repeated result is ignored.
     */
    private boolean requesting;

    public PermissionHelper(Activity activity, PermissionCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void requestMissingPermissions() {
        List<String> missing = new ArrayList<>();
        for (String permission : callback.getPermissions()) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Nothing to ask: the callback is answered at once, with no dialog and no dispatcher
        // entry.
        if (missing.isEmpty()) {
            callback.onAllGranted();
            return;
        }
        requesting = true;
        // Registered before asking, so the result can arrive through PermissionDispatcher or
        // directly.
        PermissionDispatcher.add(callback.getRequestCode(), this);
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), callback.getRequestCode());
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A result with another code, or with no request pending, is dropped.
        if (!requesting || requestCode != callback.getRequestCode()) {
            return;
        }
        requesting = false;
        // No results means the request was cancelled.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            // Only the missing permissions were asked for. A single denial among them turns the
            // whole answer into onSomeDenied.
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.onAllGranted();
        } else {
            callback.onSomeDenied();
        }
    }
}
