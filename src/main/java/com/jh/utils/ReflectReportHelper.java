package com.jh.utils;

/**
 * Which reports carry the creative info read from the network SDK: the show (3) and click (4)
 * reports, sent reflectReportDelayMs after the event so the info can be read first.
 */
public class ReflectReportHelper {
    /**
     * Shared by every report; 0 sends at once.
     */
    public static long reflectReportDelayMs = 0;

    public static boolean isReflectUpType(int upType) {
        // Request and fill reports are not delayed.
        return upType == 3 || upType == 4;
    }
}
