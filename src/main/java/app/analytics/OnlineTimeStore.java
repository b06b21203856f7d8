package app.analytics;

import android.text.TextUtils;

import com.common.common.ActivityHelper;
import com.common.common.utils.LogUtil;
import com.common.common.utils.SharedPreferencesUtil;

import java.util.ArrayList;

/**
 * The app's online time: the seconds it has been in front over all its runs (kept in the
 * preferences), and the online-time points at which app_run_level is reported.
 */
public class OnlineTimeStore {
    private static final String KEY_ONLINE_TIME = "online_time_total";
    private static final OnlineTimeStore instance = new OnlineTimeStore();

    public static OnlineTimeStore getInstance() {
        return instance;
    }

    /**
     * The points of the online config "app_run_level": "minutes:level" pairs separated by commas
     * (e.g. "5:1,30:2" reports level 1 at 5 minutes and level 2 at 30). Pairs that don't parse are
     * skipped; no config gives an empty list.
     */
    public ArrayList<IntPair> getConfigList() {
        ArrayList<IntPair> list = new ArrayList<>();
        String config = ActivityHelper.getOnlineConfigParams("app_run_level");
        if (TextUtils.isEmpty(config)) {
            return list;
        }
        for (String item : config.split(",")) {
            String[] pair = item.trim().split(":");
            try {
                list.add(new IntPair(Integer.parseInt(pair[0].trim()), Integer.parseInt(pair[1].trim())));
            } catch (RuntimeException e) {
                LogUtil.logWithTag("COM-OnLineTimeHelper", "bad app_run_level item: " + item);
            }
        }
        return list;
    }

    public synchronized long getOnlineTime() {
        return SharedPreferencesUtil.getInstance().getLong(KEY_ONLINE_TIME, 0L);
    }

    /**
     * Adds seconds to the online time and gives the new total.
     */
    public synchronized long addOnlineTime(int seconds) {
        long total = getOnlineTime() + seconds;
        SharedPreferencesUtil.getInstance().setLong(KEY_ONLINE_TIME, total);
        return total;
    }
}
