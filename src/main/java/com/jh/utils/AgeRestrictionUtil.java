package com.jh.utils;

import android.text.TextUtils;

import com.common.common.ActivityHelper;
import com.common.common.utils.NumberFormatUtils;

import ads.tracking.AgeHelper;

/**
 * The age gate's answer for the ad SDKs (age values: "1" 13 or older, "2" younger, "0" not asked,
 * "3"/"4" asked without an answer) and how MAX may start for it.
 */
public class AgeRestrictionUtil {
    /** An answer was given, so the SDKs can be told whether the user is a child. */
    public static boolean canReturnAge() {
        String age = AgeHelper.getAgeValue();
        return TextUtils.equals(age, "1") || TextUtils.equals(age, "2");
    }

    /**
     * Only the answer "2" marks a child, so an unasked or unanswered user is not treated as one.
     */
    public static boolean isAgeRestrictedUser() {
        return TextUtils.equals(AgeHelper.getAgeValue(), "2");
    }

    /** The online setting max_init_config: 1 or 2 make MAX's start wait for the age gate's answer; 0 (unset) does not. */
    public static int getMaxInitConfig() {
        // A missing or non-numeric setting reads as 0, the fallback given here.
        return NumberFormatUtils.toInt(ActivityHelper.getOnlineConfigParams("max_init_config"), 0);
    }
}
