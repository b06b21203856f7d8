package com.common.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.common.common.ChannelConfig;
import com.common.common.UserAppHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

/**
 * Small app and screen helpers.
 */
public class CommonUtil {
    private static final Random RANDOM = new Random();

    public static int dpToPx(Context context, float dp) {
        // Rounded to the nearest pixel. Example: 10 dp at density 2.75 is 27.5, which gives 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        // Follows the current orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppIdentifier(Context context) {
        return context.getPackageName();
    }

    public static boolean isAppInstalled(String packageName) {
        try {
            // From Android 11 on, packages not declared in the manifest's queries show up as not
            // installed.
            UserAppHelper.getApplication().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens this app's page in the system settings. */
    public static void jumpToAppSetting() {
        Context context = UserAppHelper.getApplication();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // NEW_TASK is needed because the application context is not an activity.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Turns the app's debug flag (debug log, debug mode) on or off. */
    public static void setDebug(boolean debug) {
        ChannelConfig.enabledFlag = debug;
        LogUtil.DEBUG = debug;
    }

    public static String getSystemInfo() {
        return "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
    }

    public static String getAppChannel(Context context) {
        // The context is not used.
        return ChannelUtil.getInstance().getAppChannel();
    }

    public static String getChannelName() {
        return ChannelUtil.getInstance().getAppChannel();
    }

    public static String reverseString(String s) {
        return s == null ? null : new StringBuilder(s).reverse().toString();
    }

    /** A random number from min to max, both included. */
    public static int randomInt(int min, int max) {
        // max must be at least min, and max - min + 1 must fit in an int. Example: 3 and 5 pick
        // from 3, 4 or 5.
        return min + RANDOM.nextInt(max - min + 1);
    }

    public static String formatTime(long millis, String pattern, TimeZone zone) {
        // Locale.US keeps digits and names in ASCII whatever the device language. A new format is
        // made per call because SimpleDateFormat isn't thread-safe.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(zone);
        return format.format(new Date(millis));
    }

    /** Milliseconds from the first time to the second. */
    public static long compareTimestamps(long first, long second) {
        // Positive when the second time is later. Example: 1000 then 2500 gives 1500.
        return second - first;
    }
}
