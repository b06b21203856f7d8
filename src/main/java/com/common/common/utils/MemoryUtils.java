package com.common.common.utils;

import android.app.ActivityManager;
import android.content.Context;

/**
 * The device's memory state.
 */
public class MemoryUtils {

    /** Whether the system considers itself low on memory now. */
    public static boolean isLowMemory(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        // lowMemory is true when free memory has fallen to the system's low-memory threshold.
        return info.lowMemory;
    }
}
