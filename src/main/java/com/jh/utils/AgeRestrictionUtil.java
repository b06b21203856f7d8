package com.jh.utils;

import android.text.TextUtils;

import ads.tracking.AgeHelper;

/** The user's age answer for the ad SDKs: "0" not given, "1" 13 or older, "2" under 13. */
public class AgeRestrictionUtil {
    public static String getAgeValue() {
        return AgeHelper.getAgeValue();
    }

    public static boolean canReturnAge() {
        String age = getAgeValue();
        return !TextUtils.isEmpty(age) && !"0".equals(age);
    }

    public static boolean isAgeRestrictedUser() {
        return "2".equals(getAgeValue());
    }
}
