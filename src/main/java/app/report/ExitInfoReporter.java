/*
 * Reads this app's historical process exit records on Android 11 (API 30) and later, only in the
 * main process, and reports each record that has not been reported before as an "app_exit_info"
 * event. register checks the version and process, then starts a low-priority thread that waits the
 * configured startup delay and calls reportExitInfos. That method orders the records oldest first
 * and builds a timestamp|pid|processName fingerprint for each one. It compares these with the
 * fingerprints stored in the "apm_exit_info" shared preferences. Each new fingerprint is saved
 * before its event is sent and removed again if sending throws, and the stored set is capped at 64
 * entries by dropping the earliest ones.
 */
package app.report;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.common.apm.interfaces.EventDataReportInterface;
import com.common.apm.option.OptionConfig;

import data.ExitInfoRecordStore;

import util.Logger;
import app.analytics.OnlineTimeStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * ApplicationExitInfo上报能力
 *
 * 在主进程中异步收集历史退出信息，按指纹去重后逐条上报。
 * 仅支持API 30+设备，低版本自动跳过。
 */
public final class ExitInfoReporter extends ReportAbility {

    /**
     * Double-checked locking in getInstance depends on this being volatile, so a thread that sees
     * a non-null value also sees a fully built object.
     */
    public static volatile ExitInfoReporter instance;
    /**
     * Set before the version and process checks, so a registration that skips collection is not
     * tried again on later calls.
     */
    public boolean registered;

    // 退出信息记录存储
    public final ExitInfoRecordStore recordStore = new ExitInfoRecordStore();

    public static ExitInfoReporter getInstance() {
        if (instance == null) {
            synchronized (ExitInfoReporter.class) {
                if (instance == null) {
                    instance = new ExitInfoReporter();
                }
            }
        }
        return instance;
    }

    public final void register(OptionConfig config) {
        // Assigned before the registered check, so a repeated call still replaces the config that
        // the worker thread reads later.
        this.config = config;
        if (registered) {
            Logger.log("ExitInfoReportAbility", "has registered!", 2);
            return;
        }
        registered = true;
        // API < 30 设备直接跳过
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            Logger.log("ExitInfoReportAbility", "SDK_INT " + Build.VERSION.SDK_INT + " < 30, skip exit info collection", 2);
            return;
        }
        // 非主进程（或无法获取Context）跳过
        Context context = config.getContext();
        String processName = context != null ? OnlineTimeStore.getProcessName(context) : null;
        // A null or empty process name is treated as the main process; only a non-empty name that
        // differs from the package name skips, e.g. "com.x:push" against package "com.x".
        if (context == null || (!TextUtils.isEmpty(processName) && !processName.equals(context.getPackageName()))) {
            Logger.log("ExitInfoReportAbility", "not main process, skip exit info collection", 2);
            return;
        }
        Logger.log("ExitInfoReportAbility", "start register", 2);
        // Runs off the caller's thread because the startup delay and the gaps between events both
        // sleep.
        Thread thread = new Thread(this::collectAfterDelay, "apm_exitInfo_upload");
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
        Logger.log("ExitInfoReportAbility", "end register", 2);
    }

    public final void collectAfterDelay() {
        // Any Throwable from the delay or from reporting is logged and swallowed here, so it never
        // escapes the worker thread.
        try {
            // 收集前先等待配置的启动延迟
            long delay = config.getExitInfoStartupDelay();
            if (delay > 0) {
                Logger.log("ExitInfoReportAbility", "wait " + delay + "ms before collecting", 2);
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag; nothing has been persisted yet, so every record
                    // is still new on the next launch.
                    Thread.currentThread().interrupt();
                    Logger.log("ExitInfoReportAbility", "interrupted during startup delay, skip this round", 2);
                    return;
                }
            }

            reportExitInfos();
        } catch (Throwable t) {
            Logger.log("ExitInfoReportAbility", "collect exit info failed: " + t, 1);
        }
    }

    public final void reportExitInfos() {
        Context context = config.getContext();
        EventDataReportInterface callback = config.getDataReportInterface();
        if (context == null || callback == null) {
            Logger.log("ExitInfoReportAbility", "context or callback is null, skip", 2);
            return;
        }

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ApplicationExitInfo> exitInfos;
        if (am == null) {
            Logger.log("ExitInfoReportAbility", "ActivityManager is null", 1);
            exitInfos = null;
        } else {
            // A pid of 0 and a max of 0 ask for all available records for this package, not one
            // process or a limited count.
            exitInfos = am.getHistoricalProcessExitReasons(context.getPackageName(), 0, 0);
        }
        if (exitInfos == null || exitInfos.isEmpty()) {
            Logger.log("ExitInfoReportAbility", "no exit records", 2);
            return;
        }

        // 按时间从旧到新排列
        List<ApplicationExitInfo> latestInfos = new ArrayList<>(exitInfos);
        // The API returns the newest record first, so reversing gives the oldest first; this sets
        // the send order and the insertion order of the fingerprint sets.
        Collections.reverse(latestInfos);

        // 幂等去重：用timestamp+pid+processName组合作为指纹，避免重复上报
        List<String> freshFingerprints = new ArrayList<>(latestInfos.size());
        for (ApplicationExitInfo info : latestInfos) {
            // A null process name becomes the literal "null", e.g. timestamp 1000, pid 42, name
            // "com.x" gives "1000|42|com.x".
            String fingerprint = info.getTimestamp() + "|" + info.getPid() + "|" + (info.getProcessName() != null ? info.getProcessName() : "null");
            freshFingerprints.add(fingerprint);
        }
        // 加载已上报的指纹记录
        Set<String> reported;
        try {
            // The set returned by getStringSet must not be modified, so it is copied into a
            // LinkedHashSet, which keeps insertion order for trimming.
            Set<String> stored = context.getSharedPreferences("apm_exit_info", 0)
                    .getStringSet("reported_fingerprints", null);
            if (stored == null) {
                reported = new LinkedHashSet<>();
            } else {
                reported = new LinkedHashSet<>(stored);
            }
        } catch (Throwable t) {
            Logger.log("ExitInfoRecordStore", "loadReported failed: " + t, 1);
            reported = null;
        }
        // The set is null only when reading threw; a missing key gives an empty set, and then
        // every record counts as new.
        if (reported == null) {
            // 读取失败时跳过本轮上报，避免重复上报全部记录
            Logger.log("ExitInfoReportAbility", "loadReported failed, abort this round to avoid duplicate report", 1);
            return;
        }
        Set<String> updatedReported = new LinkedHashSet<>(reported);
        List<String> reallyFresh = new ArrayList<>();
        for (String fp : freshFingerprints) {
            // add returns false for fingerprints that are already stored or repeated in this
            // batch, so each fingerprint enters reallyFresh at most once.
            if (fp != null && updatedReported.add(fp)) {
                reallyFresh.add(fp);
            }
        }
        // 限制已上报记录数量上限，防止无限增长
        if (updatedReported.size() > 64) {
            int removeCount = updatedReported.size() - 64;
            Iterator<String> iterator = updatedReported.iterator();
            while (iterator.hasNext() && removeCount > 0) {
                iterator.next();
                iterator.remove();
                removeCount--;
            }
        }
        if (reallyFresh.isEmpty()) {
            Logger.log("ExitInfoReportAbility", "no fresh exit records, total=" + exitInfos.size(), 2);
            return;
        }

        // 多条事件之间的上报间隔
        long reportInterval = config.getExitInfoReportInterval();
        Logger.log("ExitInfoReportAbility", "reporting " + reallyFresh.size() + " fresh records, total=" + exitInfos.size() +
                ", interval=" + reportInterval + "ms", 2);
        // 逐条上报：发送前先持久化该指纹，避免进程被杀导致已发事件被重复上报
        Set<String> persistedSet = new LinkedHashSet<>(reported);
        int sentCount = 0;
        for (ApplicationExitInfo info : latestInfos) {
            // Must build the string exactly as in the first pass, or no record would match
            // reallyFresh and nothing would be sent.
            String fingerprint = info.getTimestamp() + "|" + info.getPid() + "|" + (info.getProcessName() != null ? info.getProcessName() : "null");
            if (!reallyFresh.contains(fingerprint)) {
                continue;
            }
            // 非首条事件上报前先间隔等待（配置为0则不等待）
            if (sentCount > 0 && reportInterval > 0) {
                try {
                    Thread.sleep(reportInterval);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    Logger.log("ExitInfoReportAbility", "interrupted, " + sentCount + " sent, rest will retry next launch", 2);
                    // Fingerprints saved so far stay saved; the records not yet sent were never
                    // added, so they count as new on the next launch.
                    return;
                }
            }
            // 先写盘持久化该指纹，再实际发送事件
            persistedSet.add(fingerprint);
            // Same 64-entry cap as above: with 64 entries stored, adding one more drops the
            // earliest entry.
            if (persistedSet.size() > 64) {
                int removeCount = persistedSet.size() - 64;
                Iterator<String> removeIterator = persistedSet.iterator();
                while (removeIterator.hasNext() && removeCount > 0) {
                    removeIterator.next();
                    removeIterator.remove();
                    removeCount--;
                }
            }
            // A failed save is only logged; the event is still sent, so it may be reported again
            // on a later launch.
            if (!ExitInfoRecordStore.saveReported(context, persistedSet)) {
                Logger.log("ExitInfoReportAbility", "saveReported failed, may report again next launch: " + fingerprint, 1);
            }
            try {
                callback.newEventDataReport("app_exit_info", buildExitInfoMap(info));
                sentCount++;
            } catch (Throwable t) {
                Logger.log("ExitInfoReportAbility", "report failed, rollback: " + fingerprint + ", " + t, 1);
                // 上报失败，回滚该指纹，下次启动可重新上报
                try {
                    // Removing the fingerprint lets the next launch send this record again; a
                    // failure during this rollback is logged and the loop moves on.
                    persistedSet.remove(fingerprint);
                    ExitInfoRecordStore.saveReported(context, persistedSet);
                    Logger.log("ExitInfoRecordStore", "rollback fingerprint: " + fingerprint, 2);
                } catch (Throwable rollbackError) {
                    Logger.log("ExitInfoRecordStore", "rollbackFingerprint failed: " + rollbackError, 1);
                }
            }
        }
        Logger.log("ExitInfoReportAbility", "report done, sent=" + sentCount + "/" + reallyFresh.size(), 2);
    }

    /**
     * 构建单条退出信息的上报字段
     */
    public final HashMap<String, Object> buildExitInfoMap(ApplicationExitInfo info) {
        // Stores the numeric reason together with a readable name; a code with no case here maps
        // to "UNRECOGNIZED_" plus the number, e.g. 99 gives "UNRECOGNIZED_99".
        HashMap<String, Object> exitInfoMap = new HashMap<>(16);
        final int reason = info.getReason();
        exitInfoMap.put("exit_reason", reason);
        String reasonName;
        switch (reason) {
            case ApplicationExitInfo.REASON_UNKNOWN:
                reasonName = "UNKNOWN";
                break;
            case ApplicationExitInfo.REASON_EXIT_SELF:
                reasonName = "EXIT_SELF";
                break;
            case ApplicationExitInfo.REASON_SIGNALED:
                reasonName = "SIGNALED";
                break;
            case ApplicationExitInfo.REASON_LOW_MEMORY:
                reasonName = "LOW_MEMORY";
                break;
            case ApplicationExitInfo.REASON_CRASH:
                reasonName = "CRASH";
                break;
            case ApplicationExitInfo.REASON_CRASH_NATIVE:
                reasonName = "CRASH_NATIVE";
                break;
            case ApplicationExitInfo.REASON_ANR:
                reasonName = "ANR";
                break;
            case ApplicationExitInfo.REASON_INITIALIZATION_FAILURE:
                reasonName = "INIT_FAILURE";
                break;
            case ApplicationExitInfo.REASON_PERMISSION_CHANGE:
                reasonName = "PERMISSION_CHANGE";
                break;
            case ApplicationExitInfo.REASON_EXCESSIVE_RESOURCE_USAGE:
                reasonName = "EXCESSIVE_RESOURCE";
                break;
            case ApplicationExitInfo.REASON_USER_REQUESTED:
                reasonName = "USER_REQUESTED";
                break;
            case ApplicationExitInfo.REASON_USER_STOPPED:
                reasonName = "USER_STOPPED";
                break;
            case ApplicationExitInfo.REASON_DEPENDENCY_DIED:
                reasonName = "DEPENDENCY_DIED";
                break;
            case ApplicationExitInfo.REASON_OTHER:
                reasonName = "OTHER";
                break;
            case ApplicationExitInfo.REASON_FREEZER:
                reasonName = "FREEZER";
                break;
            case ApplicationExitInfo.REASON_PACKAGE_STATE_CHANGE:
                reasonName = "PACKAGE_STATE_CHANGE";
                break;
            case ApplicationExitInfo.REASON_PACKAGE_UPDATED:
                reasonName = "PACKAGE_UPDATED";
                break;
            default:
                reasonName = "UNRECOGNIZED_" + reason;
                break;
        }
        exitInfoMap.put("exit_reason_name", reasonName);
        // Status is stored as a string, while importance, PSS, RSS, timestamp and pid stay
        // numeric.
        exitInfoMap.put("exit_status", String.valueOf(info.getStatus()));
        exitInfoMap.put("exit_description", toText(info.getDescription()));
        exitInfoMap.put("exit_importance", info.getImportance());
        exitInfoMap.put("exit_pss_kb", info.getPss());
        exitInfoMap.put("exit_rss_kb", info.getRss());
        exitInfoMap.put("exit_timestamp", info.getTimestamp());
        exitInfoMap.put("exit_pid", info.getPid());
        // The process name may be null here, unlike in the fingerprint, where null becomes the
        // text "null".
        exitInfoMap.put("exit_process_name", info.getProcessName());
        return exitInfoMap;
    }
}
