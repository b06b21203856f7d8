package trace;

import android.os.SystemClock;

import com.common.common.utils.LogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Measures how long a named step of the start takes and logs it.
 */
public class TraceTimer {
    public static final String ONLINE_CONFIG = "online_config";

    private static final Map<String, Long> starts = new ConcurrentHashMap<>();

    public static void begin(String name) {
        // A second begin for the same name restarts its time.
        starts.put(name, SystemClock.elapsedRealtime());
    }

    /**
     * Logs the time since begin(name); does nothing if the step was not begun.
     */
    public static void end(String name) {
        // remove lets each begin serve one end. A second end for the same begin logs nothing.
        Long start = starts.remove(name);
        if (start != null) {
            LogUtil.logWithTag("COM-TraceTimer", name + " took " + (SystemClock.elapsedRealtime() - start) + "ms");
        }
    }
}
