package com.common.common.permission;

import android.util.SparseArray;

/**
 * The permission requests still waiting for their answer, by request code: the activity's result
 * reaches the helper that asked.
 */
public class PermissionDispatcher {
    /**
     * One helper per request code. A later request with the same code replaces the helper waiting
     * under it.
     */
    private static final SparseArray<PermissionHelper> waiting = new SparseArray<>();

    static synchronized void add(int requestCode, PermissionHelper helper) {
        waiting.put(requestCode, helper);
    }

    public static void dispatchRequestResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionHelper helper;
        synchronized (PermissionDispatcher.class) {
            helper = waiting.get(requestCode);
            // The helper is removed before dispatch, so each result reaches it at most once.
            waiting.remove(requestCode);
        }
        if (helper != null) {
            helper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
