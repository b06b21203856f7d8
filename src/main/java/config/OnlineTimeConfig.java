package config;

import com.common.common.ActivityHelper;
import com.common.common.utils.NumberFormatUtils;

/** Show intervals that come with the online config. */
public class OnlineTimeConfig {
    /** Seconds between two shows of the session interstitial INTERSTITAL4; 0 when not set. */
    public static int getSessionInt4ShowIntervalTime() {
        // Example: "30" gives 30 seconds.
        return NumberFormatUtils.parseInt(ActivityHelper.getOnlineConfigParams("session_int4_show_interval_time"), 0);
    }
}
