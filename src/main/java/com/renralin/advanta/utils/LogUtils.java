/*
 * Adds the "AdVanta " tag in front of each message, then passes it to LogUtil's debug or error
 * log.
 */
package com.renralin.advanta.utils;

import com.jh.utils.LogUtil;

/** The AdVanta code's log. */
public class LogUtils {
    /**
     * Ends with a space so the tag and the message stay apart.
     */
    private static final String TAG = "AdVanta ";

    public static void logD(String msg) {
        LogUtil.LogDByDebug(TAG + msg);
    }

    public static void logE(String msg) {
        LogUtil.LogE(TAG + msg);
    }
}
