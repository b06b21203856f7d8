package com.common.common.utils;

import java.util.TimeZone;

/**
 * Values for reports.
 */
public class ReportUtils {

    /** The device time zone's offset from UTC now, in hours (e.g. 8.0, -3.5). */
    public static float getTimeZoneOffsetHours() {
        // getOffset includes daylight saving at this instant; 3600000 ms is one hour, so 19800000
        // ms gives 5.5.
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000f;
    }
}
