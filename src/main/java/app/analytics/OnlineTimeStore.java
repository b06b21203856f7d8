package app.analytics;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.common.common.ActivityHelper;
import com.common.common.utils.LogUtil;
import com.common.common.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's online time: the seconds it has been in front over all its runs (kept in the
 * preferences), and the online-time points at which app_run_level is reported. Also the process
 * facts and the report thread of the APM's reports.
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
            // An item without ":" makes pair[1] throw, and "x:1" fails parseInt. The catch skips
            // only that item.
            String[] pair = item.trim().split(":");
            try {
                list.add(new IntPair(Integer.parseInt(pair[0].trim()), Integer.parseInt(pair[1].trim())));
            } catch (RuntimeException e) {
                LogUtil.logWithTag("COM-OnLineTimeHelper", "bad app_run_level item: " + item);
            }
        }
        return list;
    }

    /**
     * Synchronized with addOnlineTime, so a read and its write don't interleave within this
     * instance.
     */
    public synchronized long getOnlineTime() {
        return SharedPreferencesUtil.getInstance().getLong(KEY_ONLINE_TIME, 0L);
    }

    /**
     * Adds seconds to the online time and gives the new total.
     */
    public synchronized long addOnlineTime(int seconds) {
        // Two adds of 10 from 100 give 120, not 110, because of the lock. No bound is checked on
        // seconds.
        long total = getOnlineTime() + seconds;
        SharedPreferencesUtil.getInstance().setLong(KEY_ONLINE_TIME, total);
        return total;
    }

    /** The name of this process; null when the system doesn't tell. */
    public static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo p : processes) {
                // Matched by pid. Without a match, or without a process list, the result is null.
                if (p.pid == Process.myPid()) {
                    return p.processName;
                }
            }
        }
        return null;
    }

    /** "process:thread(id)" of a thread of this process. */
    public static String threadInfo(Context context, Thread thread) {
        // A null process name shows as "null".
        return getProcessName(context) + ":" + thread.getName() + "(" + thread.getId() + ")";
    }

    /** Runs task on a new thread of that name; with wait, returns only when the task has ended. */
    public static void runAsync(Runnable task, String name, boolean wait) {
        Thread thread = new Thread(task, name);
        thread.start();
        if (wait) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                // The interrupt flag is set again so the caller still sees it. The task may still
                // be running.
                Thread.currentThread().interrupt();
            }
        }
    }
}
