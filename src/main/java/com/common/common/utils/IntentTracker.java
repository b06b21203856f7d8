package com.common.common.utils;

import android.content.Intent;

/**
 * Writes how the game screen was opened (action, link and extras) to the log.
 */
public class IntentTracker {
    private static final String TAG = "COM-IntentTracker";

    public static void trackLaunchIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // Only the extras' keys are logged, not their values, and only while the debug flag is on.
        LogUtil.log(TAG, "launch action:" + intent.getAction() + ", data:" + intent.getDataString()
                + ", extras:" + (intent.getExtras() == null ? null : intent.getExtras().keySet()));
    }
}
