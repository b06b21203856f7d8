package util;

import com.common.apm.interfaces.ILogger;

/**
 * The APM's log: goes to the logger the host app set in the options (nowhere before that).
 */
public final class Logger {
    private static volatile ILogger logger;

    public static void setLogger(ILogger l) {
        logger = l;
    }

    public static void log(String tag, String msg, int level) {
        // logger is read once, so a setLogger(null) on another thread can't land between the check
        // and the call.
        ILogger l = logger;
        if (l != null) {
            l.log(tag, msg, level);
        }
    }
}
