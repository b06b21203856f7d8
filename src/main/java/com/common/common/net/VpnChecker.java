package com.common.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

/**
 * Whether the device's traffic goes through a VPN.
 */
public class VpnChecker {
    private static final VpnChecker instance = new VpnChecker();

    public static VpnChecker getInstance() {
        return instance;
    }

    public boolean isVpnEnabled(Context context) {
        // Any missing link gives false rather than an error: no service, no active network, or no
        // capabilities.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = cm == null ? null : cm.getActiveNetwork();
        NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
        // Only the active network is checked.
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
    }
}
