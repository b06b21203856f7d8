package helpers;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date formats of the stats reports, in the stats server's time zone (Asia/Shanghai).
 */
public class DateFormatUtils {

    /** e.g. 20181030 10:20:10 */
    public static DateFormat getDefaultDateFormat() {
        return format("yyyyMMdd HH:mm:ss");
    }

    /** e.g. 2018-10-30 10:20:10 */
    public static DateFormat getDateTimeFormat() {
        return format("yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Each caller gets its own SimpleDateFormat, because that class isn't thread-safe. The fixed
     * zone makes the text the same whatever the device's zone is.
     */
    private static DateFormat format(String pattern) {
        DateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return format;
    }
}
