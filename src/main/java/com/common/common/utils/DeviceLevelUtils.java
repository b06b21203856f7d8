package com.common.common.utils;

import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * The device's performance level for the reports: 1 (low) to 3 (high) by its memory and CPU
 * count. It is reported once: after getDeviceLevel() it is kept and hasDeviceLevel() is true.
 */
public class DeviceLevelUtils {
    private static final String KEY_LEVEL = "device_level";

    public static boolean hasDeviceLevel(Context context) {
        return SharedPreferencesUtil.getInstance().getInt(context, KEY_LEVEL, 0) > 0;
    }

    public static int getDeviceLevel(Context context) {
        // Shifting by 30 turns bytes into whole GiB, rounded down. For example, 6,300,000,000
        // bytes gives 5, so that device is level 2 even with 8 CPUs.
        long memoryGb = DevicesUtils.getMemorySize(context) >> 30;
        int cpus = DevicesUtils.getCpuCount();
        int level = memoryGb >= 6 && cpus >= 8 ? 3 : memoryGb >= 3 && cpus >= 4 ? 2 : 1;
        // The level is always at least 1, so once stored it can be told apart from the default 0
        // that hasDeviceLevel reads.
        SharedPreferencesUtil.getInstance().setInt(context, KEY_LEVEL, level);
        return level;
    }

    /** The highest CPU frequency in kHz, or 0 when the system does not tell. */
    public static long getCpuMaxFreq() {
        try (BufferedReader in = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"))) {
            // An empty file makes readLine return null. The NPE and any bad number are caught and
            // give 0.
            return Long.parseLong(in.readLine().trim());
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    public static String getHardwareModel() {
        return Build.HARDWARE;
    }
}
