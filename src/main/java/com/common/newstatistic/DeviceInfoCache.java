/*
 * Builds the map of device and screen fields for stats reports once, and reads the current network
 * type on every call. The singleton keeps the application context taken from the first caller.
 */
package com.common.newstatistic;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Map;

import helpers.NetworkUtils;

/**
 * The device fields the stats reports carry, read once.
 */
public class DeviceInfoCache {
    private static DeviceInfoCache instance;
    private final Context context;
    private Map<String, Object> deviceInfo;

    private DeviceInfoCache(Context context) {
        this.context = context;
    }

    public static synchronized DeviceInfoCache getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfoCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * _mfr, _brand, _dev_model, _os_ver, _carrier, _scr_width, _scr_height.
     */
    public synchronized Map<String, Object> getDeviceInfo() {
        // The map is built on the first call and cached, so later changes to the screen size or
        // carrier are not seen.
        if (deviceInfo == null) {
            Map<String, Object> info = new HashMap<>();
            info.put("_mfr", Build.MANUFACTURER);
            info.put("_brand", Build.BRAND);
            info.put("_dev_model", Build.MODEL);
            info.put("_os_ver", Build.VERSION.RELEASE);
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The carrier field is an empty string when no telephony service is available.
            info.put("_carrier", tm == null ? "" : tm.getNetworkOperatorName());
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            info.put("_scr_width", dm.widthPixels);
            info.put("_scr_height", dm.heightPixels);
            deviceInfo = info;
        }
        return deviceInfo;
    }

    public String getNetworkType() {
        return NetworkUtils.getNetworkStatus(context);
    }
}
