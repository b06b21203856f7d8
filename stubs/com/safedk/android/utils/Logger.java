// Stand-in for SafeDK's Logger (not served by any registry): the wrapped call (startActivity) is made by the
// caller itself; this only writes its note to the log.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
