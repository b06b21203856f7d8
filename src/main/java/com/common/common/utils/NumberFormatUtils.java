/*
 * Converts loosely typed values, such as JSON fields or config entries, to text, numbers and
 * booleans, and turns unparsable values into a default. The text methods all lead into toStr, and
 * the double and int methods into num. toLong and toBoolean add their own steps before falling
 * back to num. Most of the other names are aliases that only fix the default: 0, false or "" in
 * the forms without one.
 */
package com.common.common.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Null-safe conversions between numbers, booleans and their text, for config values and prices.
 * A value that can't be converted gives the default (0, false or "" where none is passed).
 */
public class NumberFormatUtils {
    /**
     * Shared formatter for "yyyy-MM-dd HH:mm:ss" text; Locale.US keeps the digits ASCII whatever
     * the device locale.
     */
    public static final SimpleDateFormat DateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    // ---- text ----

    public static String toStr(Object o, String def) {
        // null gives the caller's default, not the text "null".
        if (o == null) {
            return def;
        }
        if (o instanceof Double || o instanceof Float) {
            double d = ((Number) o).doubleValue();
            if (Double.isNaN(d) || Double.isInfinite(d)) {
                // NaN and the infinities print as "NaN", "Infinity" or "-Infinity".
                return String.valueOf(d);
            }
            // Whole values below 1e15 go through long, so 3.0 gives "3" and -0.0 gives "0". Others
            // go through BigDecimal without exponent or trailing zeros, so 1e20 gives
            // "100000000000000000000" and 1.5e-7 gives "0.00000015". A Float is read from its own
            // text, so 0.1f gives "0.1", not 0.10000000149011612.
            return d == Math.rint(d) && Math.abs(d) < 1e15 ? String.valueOf((long) d)
                    : (o instanceof Float ? new BigDecimal(o.toString()) : BigDecimal.valueOf(d))
                            .stripTrailingZeros().toPlainString();
        }
        // Anything else uses its own toString, e.g. Integer 5 gives "5".
        return String.valueOf(o);
    }

    public static String toStringSafe(Object o) {
        return toStr(o, "");
    }

    public static String toStringValue(Object o) {
        return toStr(o, "");
    }

    public static String toStringValue(Object o, String def) {
        return toStr(o, def);
    }

    public static String toStringOrDefault(Object o, String def) {
        return toStr(o, def);
    }

    public static String objectToString(Object o, String def) {
        return toStr(o, def);
    }

    public static String convertString(Object o, String def) {
        return toStr(o, def);
    }

    public static String getString(Object o, String def) {
        return toStr(o, def);
    }

    public static String getStringOrDefault(Object o, String def) {
        return toStr(o, def);
    }

    public static String getStringValue(Object o, String def) {
        return toStr(o, def);
    }

    public static String formatPrice(Object o, String def) {
        return toStr(o, def);
    }

    public static String doubleToString(Object o, String def) {
        return toStr(o, def);
    }

    public static String doubleToString(double d) {
        return toStr(d, "");
    }

    public static String format(Object o) {
        return toStr(o, "");
    }

    public static String formatNumber(Object o) {
        return toStr(o, "");
    }

    public static String formatDouble(double d) {
        return toStr(d, "");
    }

    /** Formats with a DecimalFormat pattern, e.g. "0" for a whole number. */
    public static String formatDouble(double d, String pattern) {
        // DecimalFormat rounds half-even in the device locale, so 2.5 with "0" gives "2" and 3.5
        // gives "4". Under a German locale, "0.00" gives "2,50".
        return new DecimalFormat(pattern).format(d);
    }

    public static String formatTag(Object o) {
        return toStr(o, "");
    }

    public static String formatValue(Object o) {
        return toStr(o, "");
    }

    public static String encodeData(Object o) {
        return toStr(o, "");
    }

    public static String intToString(Object o) {
        return toStr(o, "");
    }

    public static String getPlatName(Object o) {
        return toStr(o, "");
    }

    public static String toPlatString(Object o) {
        return toStr(o, "");
    }

    public static String RN(Object o) {
        return toStr(o, "");
    }

    // ---- numbers ----

    private static Double num(Object o) {
        // Any Number converts directly, e.g. Integer 7 gives 7.0.
        if (o instanceof Number) {
            return ((Number) o).doubleValue();
        }
        if (o == null) {
            return null;
        }
        // The text is trimmed and parsed, so " 12.5 " and "1e3" work; anything else, "" included,
        // gives null.
        try {
            return Double.parseDouble(String.valueOf(o).trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static double toDouble(Object o, double def) {
        Double d = num(o);
        return d == null ? def : d;
    }

    public static double toDouble(Object o) {
        return toDouble(o, 0);
    }

    public static double parseDouble(Object o, double def) {
        return toDouble(o, def);
    }

    public static double parseDouble(Object o) {
        return toDouble(o, 0);
    }

    public static double convertDouble(Object o, double def) {
        return toDouble(o, def);
    }

    public static double convertPrice(Object o) {
        return toDouble(o, 0);
    }

    public static float parseFloat(Object o, float def) {
        // The default is widened to double and the result narrowed back to float, so values beyond
        // the float range become infinity.
        return (float) toDouble(o, def);
    }

    public static float toFloat(Object o) {
        return parseFloat(o, 0);
    }

    public static int toInt(Object o, int def) {
        Double d = num(o);
        // intValue truncates toward zero, so "3.9" gives 3 and "-3.9" gives -3. NaN gives 0, and
        // values past the int range stop at Integer.MIN_VALUE or MAX_VALUE.
        return d == null ? def : d.intValue();
    }

    public static int toInt(Object o) {
        return toInt(o, 0);
    }

    public static int toIntSafe(Object o, int def) {
        return toInt(o, def);
    }

    public static int parseInt(Object o, int def) {
        return toInt(o, def);
    }

    public static int parseIntOrDefault(Object o, int def) {
        return toInt(o, def);
    }

    public static int convertInt(Object o, int def) {
        return toInt(o, def);
    }

    public static int getInt(Object o, int def) {
        return toInt(o, def);
    }

    public static long toLong(Object o, long def) {
        if (o instanceof Number) {
            return ((Number) o).longValue();
        }
        // Parsing as a long first keeps every digit of large integers such as "9007199254740993",
        // which num would round through double.
        try {
            return Long.parseLong(String.valueOf(o).trim());
        } catch (NumberFormatException e) {
            // Text that is not a plain long, e.g. "12.7", falls back to num and truncates to 12.
            // null arrives here as the text "null" and gives def.
            Double d = num(o);
            return d == null ? def : d.longValue();
        }
    }

    public static long toLong(Object o) {
        return toLong(o, 0L);
    }

    public static long parseLong(Object o, long def) {
        return toLong(o, def);
    }

    public static long parseLong(Object o) {
        return toLong(o, 0L);
    }

    public static long convertLong(Object o, long def) {
        return toLong(o, def);
    }

    /** The double as a long, or def when it is not a finite number. */
    public static long doubleToLong(double d, long def) {
        // A finite value is truncated toward zero, and values beyond the long range stop at
        // Long.MIN_VALUE or MAX_VALUE.
        return Double.isNaN(d) || Double.isInfinite(d) ? def : (long) d;
    }

    public static long minLong(double a, double b) {
        // The smaller value is truncated, so 2.9 and 5 give 2; a NaN argument gives 0.
        return (long) Math.min(a, b);
    }

    // ---- booleans ----

    public static boolean toBoolean(Object o, boolean def) {
        if (o instanceof Boolean) {
            return (Boolean) o;
        }
        if (o instanceof Number) {
            // Any nonzero number is true, e.g. 0.5.
            return ((Number) o).doubleValue() != 0;
        }
        // null becomes "", which matches neither word and does not parse, so it yields def.
        String s = o == null ? "" : String.valueOf(o).trim();
        if ("true".equalsIgnoreCase(s)) {
            return true;
        }
        if ("false".equalsIgnoreCase(s)) {
            return false;
        }
        // Numeric text counts as true when nonzero: "1" is true, "0.0" is false, and "yes" gives
        // def.
        Double d = num(s);
        return d == null ? def : d != 0;
    }

    public static boolean toBoolean(Object o) {
        return toBoolean(o, false);
    }

    public static boolean parseBoolean(Object o, boolean def) {
        return toBoolean(o, def);
    }

    public static boolean convertBoolean(Object o, boolean def) {
        return toBoolean(o, def);
    }
}
