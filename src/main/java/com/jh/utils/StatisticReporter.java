/*
 * Thin pass-throughs for the ad reports: online config values by key, a check of the app's channel
 * name, and UTF-8 URL encoding of report values.
 */
package com.jh.utils;

import com.common.common.ActivityHelper;
import com.common.common.UserApp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** The app-level values the ad reports read. */
public class StatisticReporter {
    public static String getOnlineParamsFormLaunch(String key) {
        return ActivityHelper.getOnlineConfigParams(key);
    }

    public static boolean isAmazonChannel() {
        // The channel name is matched ignoring case.
        return "amazon".equalsIgnoreCase(UserApp.curApp().getAppChannel());
    }

    public static String toURLEncoded(String value) {
        try {
            // Null gives an empty string; the catch cannot fire in practice, since every Java
            // platform supports UTF-8.
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
