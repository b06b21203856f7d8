package com.jh.utils;

import android.util.Log;

/** Log lines of the ad code, under one tag. */
public class LogUtil {
    private static final String TAG = "DBT-ADS";

    /**
     * Every level logs in every build; nothing here checks a debug flag.
     */
    public static void LogDByDebug(String msg) {
        Log.d(TAG, msg);
    }

    public static void LogDByAdMobDebug(String msg) {
        Log.d(TAG, "AdMob " + msg);
    }

    public static void LogD(String msg) {
        Log.d(TAG, msg);
    }

    public static void LogE(String msg) {
        Log.e(TAG, msg);
    }
}
