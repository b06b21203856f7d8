package com.common.common.utils;

import android.text.TextUtils;

/**
 * Defaults for text values such as online config params, where a missing param reads as "".
 */
public class StringUtils {

    /**
     * The value, or def when it is null or empty.
     */
    public static String stringOrDefault(String value, String def) {
        // Whitespace-only text counts as present, because TextUtils.isEmpty checks only null and
        // length.
        return TextUtils.isEmpty(value) ? def : value;
    }

    /**
     * The value as a whole number, or def when it is empty or no number.
     */
    public static int parseIntOrDefault(String value, int def) {
        // No trimming happens here; all parsing is in NumberFormatUtils.
        return NumberFormatUtils.parseIntOrDefault(value, def);
    }
}
