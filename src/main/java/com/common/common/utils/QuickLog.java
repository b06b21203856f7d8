package com.common.common.utils;

import android.app.ActivityManager;

/**
 * Short log calls (debug and error lines) and the automated-test check.
 */
public class QuickLog {

    /** Debug line, written while the debug flag is on. */
    public static void debug(String tag, String msg) {
        LogUtil.log(tag, msg);
    }

    /** Error line, always written. */
    public static void error(String tag, String msg) {
        LogUtil.e(tag, msg);
    }

    /** Whether the app runs under an automated test (test harness or monkey). */
    public static boolean isAutomatedTest() {
        // Both are static system queries, so this needs no Context and works before any activity
        // exists.
        return ActivityManager.isRunningInTestHarness() || ActivityManager.isUserAMonkey();
    }
}
