package com.common.common.permission;

/**
 * What a PermissionHelper asks for, and the answer it is told.
 */
public interface PermissionCallback {
    /**
     * Also called when nothing was missing, without asking the user.
     */
    void onAllGranted();

    /**
     * Also called on an empty result, as when the request is cancelled.
     */
    void onSomeDenied();

    String[] getPermissions();

    int getRequestCode();
}
