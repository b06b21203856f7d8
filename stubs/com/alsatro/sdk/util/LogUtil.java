// Stand-in for the BlueX ad SDK (com.alsatro.sdk, not served by any registry): the SDK's log.
package com.alsatro.sdk.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "BX_SDK_ADS";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
