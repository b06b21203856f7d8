/*
 * Classifies the active connection from ConnectivityManager as a short lowercase name.
 */
package com.common.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The current network: "wifi", "mobile", another type name, or "none".
 */
public class NetworkHelper {
    private static final NetworkHelper INSTANCE = new NetworkHelper();

    public static NetworkHelper getInstance() {
        return INSTANCE;
    }

    public String getNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No active network, or one not yet connected, counts as "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            default:
                // Other types use their lowercased type name, e.g. "ETHERNET" becomes "ethernet".
                return info.getTypeName().toLowerCase();
        }
    }
}
