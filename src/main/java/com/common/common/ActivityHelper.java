package com.common.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;

import com.common.common.utils.RequestVersionHelper;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.utils.StatHelper;
import com.jh.sdk.AdConfigManager;

import java.util.Calendar;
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
        // Pages are named by the activity's simple class name, so the start and end of one screen
        // pair up under the same name.
        StatisticHelper.reportPageStart(activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        StatisticHelper.reportPageEnd(activity.getClass().getSimpleName());
    }

    /** Reports the event with its value. */
    public static void onEvent(String eventName, String value) {
        HashMap<String, Object> params = new HashMap<>();
        // The value goes under the single key "value".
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
        // The context is ignored; both forms read the same online config.
        return getOnlineConfigParams(key);
    }

    /** The game's saved debug value (see UserAppHelper.setGameDebugLevel). */
    public static int getAppDebugStatic() {
        return UserAppHelper.getDebugLevel(1);
    }

    /**
     * The version the app was first installed with: the current version on the first call, kept
     * in the preferences from then on.
     */
    public static String getInstallVersion(Context context) {
        // An empty stored value counts as unset, so an empty current version is asked for again on
        // the next call.
        String version = SharedPreferencesUtil.getInstance().getString(context, "first_install_version", "");
        if (version.isEmpty()) {
            version = RequestVersionHelper.getInstance().getRequestVersion(context);
            SharedPreferencesUtil.getInstance().setString(context, "first_install_version", version);
        }
        return version;
    }

    /** The app id of the ad config shipped with the app (com.jh.sdk.AdConfigManager), or null. */
    public static String getAdzConfigAppId() {
        AdConfigManager config = AdConfigManager.getInstance();
        // init runs on every call, with the application from UserAppHelper, before appId is read.
        config.init(UserAppHelper.getApplication());
        return config.appId;
    }

    /** The day of the app's life today is, by the calendar: 1 on the install day. */
    public static int getLauncherDays(Context context) {
        Calendar install = Calendar.getInstance();
        install.setTimeInMillis(StatHelper.getInstance().getLongStat(context));
        Calendar today = Calendar.getInstance();
        // Each time is moved by its zone and daylight offsets before dividing into days, so days
        // turn at local midnight. Installed at 23:00 one day and now 01:00 the next gives 1 day
        // apart, and the result is 2.
        long days = (today.getTimeInMillis() + today.get(Calendar.ZONE_OFFSET) + today.get(Calendar.DST_OFFSET)) / 86400000L
                - (install.getTimeInMillis() + install.get(Calendar.ZONE_OFFSET) + install.get(Calendar.DST_OFFSET)) / 86400000L;
        // A negative difference (clock set back before the install time) is clamped to 0, so the
        // result is at least 1.
        return (int) Math.max(0, days) + 1;
    }

    /** True once the app's start tasks are done. */
    public static boolean getAppLoadingComplate() {
        return UserAppHelper.getInstance().areStartTasksDone();
    }

    public static void quitFullScreen(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void hideVirtualNavigation(Activity activity) {
        // These flags replace the decor view's other visibility flags; sticky immersive lets a
        // swipe show the bar briefly and then hides it again.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    public static boolean isPortrait(Activity activity) {
        // Landscape, square and undefined orientations all count as not portrait.
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /** Opens the app's store page for a rating; false when no store app can show it. */
    public static boolean showComment(Activity activity) {
        return openStorePage(activity);
    }

    /** Opens the app's store page, where feedback is left. */
    public static void showFeedback(Context context) {
        // Whether a store page could open is not reported here.
        openStorePage(context);
    }

    private static boolean openStorePage(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        // Starting an activity from a context that is not an activity needs a new task, or
        // startActivity throws.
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
