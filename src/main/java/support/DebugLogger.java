package support;

import com.common.common.utils.LogUtil;

/**
 * Logging of the stats reporting, switched on with the app's log setting.
 */
public class DebugLogger {
    /**
     * volatile lets a change made on one thread be seen by debug() on others.
     */
    private static volatile boolean enabled;

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            // Debug lines cost nothing but the check while logging is off.
            LogUtil.debug(tag, msg);
        }
    }

    /**
     * Warnings are logged whether or not logging is on.
     */
    public static void warn(String tag, String msg) {
        LogUtil.w(tag, msg);
    }
}
