// Stand-in for the BlueX ad SDK (com.alsatro.sdk, not served by any registry): the log of caught errors.
package com.alsatro.sdk.helper;

import android.util.Log;

public class ErrorLogger {
    public static void log(String msg, Throwable e) {
        Log.e("BX_SDK_ADS", msg, e);
    }
}
