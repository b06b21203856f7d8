package com.common.common.utils;

/**
 * The device's advertising id (GAID). It comes from Google Play services, which this build does
 * not hold, so it is empty: the reports then carry no advertising id.
 */
public class AdvertisingIdHelper {
    private static final AdvertisingIdHelper instance = new AdvertisingIdHelper();

    public static AdvertisingIdHelper getInstance() {
        return instance;
    }

    public String getAdvertisingId() {
        // Always empty, never null, so the value can be appended without a check.
        return "";
    }
}
