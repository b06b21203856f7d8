package com.jh.utils;

import com.common.common.ActivityHelper;
import com.common.common.UserApp;

/** The app-level values the ad reports read. */
public class StatisticReporter {
    public static String getOnlineParamsFormLaunch(String key) {
        return ActivityHelper.getOnlineConfigParams(key);
    }

    public static boolean isAmazonChannel() {
        return "amazon".equalsIgnoreCase(UserApp.curApp().getAppChannel());
    }
}
