/*
 * Wraps android.util.Log with a switch: debug and info lines go out only while isDebug() is true,
 * and isDebug() reads ChannelConfig.enabledFlag. Warnings and errors are written unconditionally.
 * The many log, d, debug and similar methods all route to log(tag, msg).
 */
package com.common.common.utils;

import android.util.Log;

import com.common.common.ChannelConfig;

/**
 * The app's log: debug and info lines are written only while the debug flag is on
 * ({@link CommonUtil#setDebug(boolean)}); warnings and errors always.
 */
public class LogUtil {
    /**
     * Default tag for the log methods that take no tag.
     */
    private static final String TAG = "COM";
    /** Mirrors the debug flag, for callers that read it as a field. */
    public static boolean DEBUG = false;

    /**
     * Every debug and info check goes through here, so flipping ChannelConfig.enabledFlag turns
     * those lines on or off at once.
     */
    public static boolean isDebug() {
        return ChannelConfig.enabledFlag;
    }

    public static boolean isEnabled() {
        return isDebug();
    }

    public static boolean isLogEnabled() {
        return isDebug();
    }

    public static boolean isDebugEnabled() {
        return isDebug();
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (isDebug()) {
            // String.valueOf turns a null message into "null", since Log rejects a null message.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        log(tag, msg);
    }

    public static void debug(String tag, String msg) {
        log(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        log(tag, msg);
    }

    public static void logWithTag(String tag, String msg) {
        log(tag, msg);
    }

    public static void logTagged(String tag, String msg) {
        log(tag, msg);
    }

    public static void simple(String tag, String msg) {
        log(tag, msg);
    }

    public static void logMessage(String msg) {
        log(TAG, msg);
    }

    public static void info(String tag, String msg) {
        if (isDebug()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void logInfo(String msg) {
        info(TAG, msg);
    }

    public static void logInfo(String tag, String msg) {
        info(tag, msg);
    }

    /**
     * Not gated by isDebug, so warnings appear whatever the debug flag is.
     */
    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }
}
