package com.common.common.utils;

import android.content.Context;

/**
 * Counts the user's launch days for the stats reports: user_day is the number of distinct days
 * (by the app's launch-day index) on which the app was used, user_24h the launches on the
 * current one. The counts are kept in the preferences.
 */
public class AppLauncherDay {
    private static final String KEY_DAYS = "launch_day_count";
    private static final String KEY_LAST_DAY = "launch_day_last";
    private static final String KEY_DAY_LAUNCHES = "launch_day_launches";
    private static final AppLauncherDay instance = new AppLauncherDay();

    /**
     * Kept per process, not stored, so each new run has its own first call.
     */
    private boolean dayInitialized;

    public static AppLauncherDay getInstance() {
        return instance;
    }

    /**
     * True only for the first call of this run: the caller then records the launch.
     */
    public synchronized boolean ensureDayInitialized(int launchDay) {
        if (dayInitialized) {
            return false;
        }
        dayInitialized = true;
        return true;
    }

    /**
     * Records a launch on launchDay and gives the number of distinct launch days.
     */
    public synchronized int recordLaunch(int launchDay) {
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance();
        int days = prefs.getInt(KEY_DAYS, 0);
        // On a new day, the day count grows by one and that day's launches restart at 0. Example:
        // stored last day 3 with 2 days, launchDay 4 gives 3.
        if (prefs.getInt(KEY_LAST_DAY, -1) != launchDay) {
            days++;
            prefs.setInt(KEY_DAYS, days);
            prefs.setInt(KEY_LAST_DAY, launchDay);
            // A following recordDayLaunch on the same day therefore gives 1.
            prefs.setInt(KEY_DAY_LAUNCHES, 0);
        }
        return days;
    }

    /**
     * Counts a launch on launchDay and gives the launches on that day so far.
     */
    public synchronized int recordDayLaunch(int launchDay) {
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance();
        // Same day: one more than the stored count. Another day: 1. Example: last day 5 with 2
        // launches, launchDay 5 gives 3.
        int launches = prefs.getInt(KEY_LAST_DAY, -1) == launchDay ? prefs.getInt(KEY_DAY_LAUNCHES, 0) + 1 : 1;
        // This also stores launchDay. So on a new day recordLaunch must run first, or that day is
        // never counted.
        prefs.setInt(KEY_LAST_DAY, launchDay);
        prefs.setInt(KEY_DAY_LAUNCHES, launches);
        return launches;
    }

    /**
     * The number of distinct launch days recorded, or -1 before the first one.
     */
    public int getLaunchCount(Context context) {
        int days = SharedPreferencesUtil.getInstance().getInt(context, KEY_DAYS, 0);
        return days == 0 ? -1 : days;
    }

    /**
     * The day of the app's life today is: 1 on the install day.
     */
    public int getLaunchDayIndex(Context context) {
        return com.common.common.ActivityHelper.getLauncherDays(context);
    }
}
