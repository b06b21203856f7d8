package com.common.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;

import java.util.HashMap;

import app.analytics.StatisticHelper;
import app.config.ConfigManager;

/**
 * Per-screen helper of the app's activities: page statistics, window modes, online config reads,
 * and the store page for comments and feedback.
 */
public class ActivityHelper extends BaseActivityHelper {

    public void init(Activity activity) {
        StatisticHelper.initGameActivity(activity);
    }

    public static void onResume(Activity activity) {
        StatisticHelper.reportPageStart(activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        StatisticHelper.reportPageEnd(activity.getClass().getSimpleName());
    }

    /** Reports the event with its value. */
    public static void onEvent(String eventName, String value) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("value", value);
        onNewEvent(eventName, params);
    }

    public static void onEventNextDayStart(Activity activity) {
        StatisticHelper.initAppReport(activity);
    }

    public static String getOnlineConfigParams(String key) {
        return ConfigManager.getInstance().getConfigValue(key);
    }

    public static String getOnlineConfigParams(Context context, String key) {
        return getOnlineConfigParams(key);
    }

    /** The game's saved debug value (see UserAppHelper.setGameDebugLevel). */
    public static int getAppDebugStatic() {
        return UserAppHelper.getDebugLevel(1);
    }

    /** True once the app's start tasks are done. */
    public static boolean getAppLoadingComplate() {
        return UserAppHelper.getInstance().areStartTasksDone();
    }

    public static void quitFullScreen(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void hideVirtualNavigation(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    public static boolean isPortrait(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /** Opens the app's store page for a rating; false when no store app can show it. */
    public static boolean showComment(Activity activity) {
        return openStorePage(activity);
    }

    /** Opens the app's store page, where feedback is left. */
    public static void showFeedback(Context context) {
        openStorePage(context);
    }

    private static boolean openStorePage(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
