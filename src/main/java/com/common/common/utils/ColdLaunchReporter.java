package com.common.common.utils;

import java.util.HashMap;

import app.analytics.StatisticHelper;

/**
 * Reports the app's cold launch once per process, when the game screen first has focus: "app_open"
 * with the time since the start screen opened.
 */
public class ColdLaunchReporter {
    private static boolean reported;

    public static synchronized void reportColdLaunch() {
        if (reported) {
            return;
        }
        // Set before reporting, so a later call never reports again, even if this one throws.
        reported = true;
        HashMap<String, Object> params = new HashMap<>();
        long startAct = StartTimes.getInstance().get("start_act");
        // With no start-screen time recorded (0 or less), the event goes out without a duration.
        if (startAct > 0) {
            params.put("duration", System.currentTimeMillis() - startAct);
        }
        StatisticHelper.reportEvent("app_open", params, 0);
    }
}
