/*
 * Runs device-integrity checks at most once every three days and sends a "threat_report" analytics
 * event when any of them fires. run schedules uploadEvent on a cached worker after a 30-second
 * delay. uploadEvent checks the last report time stored in shared preferences, then runs the root
 * and Magisk file checks, the VPN and system-proxy checks, and two reflection checks on
 * PackageInfo.CREATOR and the PackageManager's mPM field. The file and proc checks record the
 * first matching path in detectedThreatPath, which checkRootStatus persists and uploadEvent sends
 * as the event's msg.
 */
package com.common.tasks;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.common.common.UserAppHelper;
import com.common.common.net.VpnChecker;
import com.common.common.utils.LogUtil;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.workmanager.NamedRunnable;
import com.common.common.workmanager.WorkManagerExecutors;
import com.common.tasker.BaseTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;

import app.analytics.StatisticHelper;

public class ThreatMonitorTask extends BaseTask {
    private static final String TAG = "ThreatMonitorTask";
    private static final String SP_BIZ_TAG = "threat_detection";
    private static final String SP_KEY_LAST_REPORT_TIME = "last_report_time";
    private static final String SP_KEY_DETECTED_THREAT_PATH = "detected_threat_path";
    /**
     * Three days in milliseconds: 3 * 24 * 60 * 60 * 1000 = 259,200,000.
     */
    private static final long REPORT_INTERVAL_MILLIS = 3 * 24 * 60 * 60 * 1000L;
    /**
     * Holds the first path that matched in this run, or the path loaded from the cache; stays
     * empty when nothing matched, so the event's msg is then empty.
     */
    private String detectedThreatPath = "";
    /**
     * Base64 text that decode turns into a '|'-separated list of paths, which checkSuFilesExist
     * checks in order.
     */
    private static final String SU_PATHS = "L3N5c3RlbS9iaW4vc3V8L3N5c3RlbS94YmluL3N1fC9zYmluL3N1fC9zYmluL2RhZW1vbnN1fC9zYmluL2Jhbmtfc3BhfC9zYmluL2JhbmswMzAxfC9zYmluL2JhbmtmcmVlfC9zYmluL2ZyZWViYW5rfC9zYmluL2ZyZWVyb290fC9zYmluL3NwYXBhX3N1fC9zYmluX29yaWd8L3N5c3RlbS8uYmFzaC8uc3N1fC9zeXN0ZW0vYXBwL1N1cGVyVXNlci5hcGt8L3N5c3RlbS9iaW4vLjIyMi8uc3V8L3N5c3RlbS9iaW4vLmV4dC8uc3V8L3N5c3RlbS9iaW4vLmdvb2Qtam9iLy5zdXwvc3lzdGVtL2Jpbi8uc3BhcGEvLnN1fC9zeXN0ZW0veGJpbi9zdWdvdGV8L2RhdGEvZGF0YS9iaW4vc3V8L2RhdGEvZGF0YS9pbi9zdXwvZGF0YS9kYXRhL24vYnN0ay9zdXwvZGF0YS9kYXRhL3hiaW4vc3V8L3Jlcy9zdXwvZGF0YS9sb2NhbC9iaW4vc3V8L2RhdGEvbG9jYWwvc3V8L2RhdGEvbG9jYWwveGJpbi9zdXwvc3lzdGVtL3N1fC9kYXRhL3N1fC9zdS9iaW4vc3V8L3N1L2Jpbi9zdXNofC9zeXN0ZW0vYmluL2ZhaWxzYWZlL3N1fC9zeXN0ZW0vc2Jpbi9zdXwvc3lzdGVtL3NkL3hiaW4vc3V8L3N5c3RlbS94YmluL25veHN1fC92ZW5kb3IvYmluL3N1fC9zeXN0ZW0vZXRjLy5pbnN0YWxsZWRfc3VfZGFlbW9ufC9zeXN0ZW0vZXRjLy5oYXNfc3VfZGFlbW9ufC9zeXN0ZW0veGJpbi9zdWdvdGUtbWtzaHwvc3lzdGVtL3hiaW4vc3Vwb2xpY3l8L3N5c3RlbS9ldGMvaW5pdC5kLzk5U3VwZXJTVURhZW1vbnwvc3lzdGVtLy5zdXBlcnN1fC9wcm9kdWN0L2Jpbi9zdXwvYXBleC9jb20uYW5kcm9pZC5ydW50aW1lL2Jpbi9zdXwvYXBleC9jb20uYW5kcm9pZC5hcnQvYmluL3N1fC9zeXN0ZW1fZXh0L2Jpbi9zdXwvc3lzdGVtL3hiaW4vYnN0ay9zdXwvc3lzdGVtL2FwcC9TdXBlclVzZXIvU3VwZXJVc2VyLmFwa3wvc3lzdGVtL3hiaW4vbXVfYmFrfC9vZG0vYmluL3N1fC92ZW5kb3IveGJpbi9zdXwvc3lzdGVtL2Jpbi8uZXh0L3N1fC9zeXN0ZW0vdXNyL3dlLW5lZWQtcm9vdC9zdXwvY2FjaGUvc3V8L2Rldi9zdXwvc3lzdGVtL2Jpbi9jcGhfc3V8L2Rldi9jb20ua291c2hpa2R1dHRhLnN1cGVydXNlci5kYWVtb258L3N5c3RlbS94YmluL2RhZW1vbnN1fC9zYmluLy5taWFuanV8L3NiaW4vbnZzdXwvc3lzdGVtL2Jpbi8uaGlkL3N1fC9zeXN0ZW0vYWRkb24uZC85OS1tYWdpc2suc2g=";
    private static final String MAGISK_PATHS = "L3NiaW4vbWFnaXNraW5pdHwvY2FjaGUvLmRpc2FibGVfbWFnaXNrfC9kZXYvbWFnaXNrL2ltZ3wvc2Jpbi8ubWFnaXNrfC9jYWNoZS9tYWdpc2subG9nfC9kYXRhL2FkYi9tYWdpc2t8L3N5c3RlbS9ldGMvaW5pdC9tYWdpc2t8L3N5c3RlbS9ldGMvaW5pdC9tYWdpc2sucmM=";

    private String[] decode(String input) {
        // Decodes with the platform default charset, then splits on '|', which is escaped because
        // split takes a regex.
        return new String(Base64.decode(input, Base64.DEFAULT)).split("\\|");
    }

    private boolean checkRootStatus() {
        String cachedPath = SharedPreferencesUtil.getInstance().getStringWithTag(SP_BIZ_TAG, SP_KEY_DETECTED_THREAT_PATH, "");
        // Any non-empty stored path skips every file check, so once a device is flagged it stays
        // flagged until this preference is removed.
        if (!cachedPath.isEmpty()) {
            LogUtil.d(TAG, "缓存中存在威胁路径，直接判定为Root: " + cachedPath);
            detectedThreatPath = cachedPath;
            return true;
        }

        // If su files were found but no path was recorded, this test fails and control falls
        // through to the Magisk checks instead of returning true.
        if (checkSuFilesExist() && !detectedThreatPath.isEmpty()) {
            SharedPreferencesUtil.getInstance().setStringWithTag(SP_BIZ_TAG, SP_KEY_DETECTED_THREAT_PATH, detectedThreatPath);
            LogUtil.d(TAG, "Root威胁路径已缓存: " + detectedThreatPath);
            return true;
        }

        // Magisk hits are cached the same way, but the result is returned even when no path was
        // recorded.
        boolean isMagiskDetected = checkMagiskExists();
        if (isMagiskDetected) {
            if (!detectedThreatPath.isEmpty()) {
                SharedPreferencesUtil.getInstance().setStringWithTag(SP_BIZ_TAG, SP_KEY_DETECTED_THREAT_PATH, detectedThreatPath);
                LogUtil.d(TAG, "Magisk威胁路径已缓存: " + detectedThreatPath);
            }
        }
        return isMagiskDetected;
    }

    private boolean checkFilesExist(String[] paths, String checkType) {
        // Stops at the first existing path, so detectedThreatPath holds that first match; an empty
        // array returns false.
        for (String path : paths) {
            if (checkSingleFile(path, checkType)) {
                return true;
            }
        }
        return false;
    }

    private boolean checkSingleFile(String path, String checkType) {
        try {
            File file = new File(path);
            if (file.exists()) {
                detectedThreatPath = path;
                LogUtil.d(TAG, "检测到" + checkType + ": " + path);
                return true;
            }
        } catch (Exception e) {
            LogUtil.w(TAG, "检查" + checkType + "路径时发生异常: " + path + ", 错误: " + e.getMessage());
        }
        return false;
    }

    private boolean checkProcFile(String filePath, String keyword) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(filePath));
            String line;
            while ((line = reader.readLine()) != null) {
                // Returns on the first line containing the keyword; detectedThreatPath gets the
                // proc file's path, not the matching line.
                if (line.contains(keyword)) {
                    detectedThreatPath = filePath;
                    return true;
                }
            }
        } catch (Exception e) {
            LogUtil.w(TAG, "读取" + filePath + "时发生异常: " + e.getMessage());
        } finally {
            // Closing in finally releases the reader on the early return and after a read failure
            // too.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    LogUtil.w(TAG, "关闭" + filePath + "读取器时发生异常: " + e.getMessage());
                }
            }
        }
        return false;
    }

    private boolean checkProcMounts() {
        // Searches this process's own mount table for the substring ".magisk"; a read error counts
        // as not found.
        return checkProcFile("/proc/self/mounts", ".magisk");
    }

    private boolean checkSuFilesExist() {
        LogUtil.d(TAG, "开始Root检测...");
        String[] suPaths = decode(SU_PATHS);
        boolean found = checkFilesExist(suPaths, "Root文件");
        if (!found) {
            LogUtil.d(TAG, "未检测到Root文件");
        }
        return found;
    }

    private boolean checkMagiskExists() {
        LogUtil.d(TAG, "开始Magisk检测...");

        String[] magiskPaths = decode(MAGISK_PATHS);
        // Checks run in order (listed paths, then the hide-list file, then the mount table) and
        // stop at the first hit, so detectedThreatPath reflects whichever matched first.
        if (checkFilesExist(magiskPaths, "Magisk文件")) {
            return true;
        }

        if (checkSingleFile("/sbin/.core/img/.core/hidelist", "Magisk隐藏列表")) {
            return true;
        }

        if (checkProcMounts()) {
            return true;
        }

        LogUtil.d(TAG, "未检测到Magisk");
        return false;
    }

    private boolean isProxy(Context context) {
        String proxyAddress = System.getProperty("http.proxyHost");
        String portStr = System.getProperty("http.proxyPort");
        // A missing port becomes -1, so a host without a port is not reported; a non-numeric port
        // makes parseInt throw NumberFormatException to the caller.
        int proxyPort = Integer.parseInt((portStr != null ? portStr : "-1"));
        return !TextUtils.isEmpty(proxyAddress) && proxyPort != -1;
    }

    // Treats PackageInfo.CREATOR as replaced when its class loader is of the same type as the system class loader
    private boolean checkApkPackageInfoCreator(){
        try {
            Field creatorField = PackageInfo.class.getField("CREATOR");
            creatorField.setAccessible(true);
            // CREATOR is static, so get(null) reads it without an instance.
            Object obj = creatorField.get(null);
            if (obj == null) {
                LogUtil.d(TAG, "PackageInfo.CREATOR is null, skipping check.");
                return false;
            }
            ClassLoader loader = obj.getClass().getClassLoader();
            ClassLoader systemLoader = ClassLoader.getSystemClassLoader();
            if (loader == null || systemLoader == null) {
                LogUtil.d(TAG, "ClassLoader is null, skipping check.");
                return false;
            }
            if (systemLoader.getClass().getName().equals(loader.getClass().getName())) {
                LogUtil.d(TAG, "Apk签名验证失败！Apk签名方法被替换!");
                return true;
            }
            return false;

        } catch (Throwable e) {
            LogUtil.e(TAG, "checkApkPackageInfoCreator error: " + e.getMessage(), e);
            return false;
        }
    }

    // Reports a proxy when the PackageManager's binder is not the regular IPackageManager stub proxy
    private boolean checkPMProxy(){
        try {
            PackageManager pm = UserAppHelper.getApplication().getPackageManager();
            // getDeclaredField searches only pm's runtime class, so if that class does not declare
            // mPM the lookup throws and the check returns false.
            Field mPMField = pm.getClass().getDeclaredField("mPM");
            mPMField.setAccessible(true);
            Object mPMObject = mPMField.get(pm);
            String mPMClassName = mPMObject.getClass().getName();

            if (mPMClassName.isEmpty()) return false;

            return !"android.content.pm.IPackageManager$Stub$Proxy".equals(mPMClassName);
        } catch (Exception e) {
            LogUtil.d(TAG, "checkPMProxy error: " + e.getMessage());
            return false;
        }
    }

    private void uploadEvent() {
        long currentTime = System.currentTimeMillis();
        // Defaults to 0, so the first run always passes the interval gate.
        long lastReportTime = SharedPreferencesUtil.getInstance().getLongWithTag(SP_BIZ_TAG, SP_KEY_LAST_REPORT_TIME, 0L);

        // Example: last report at T and now T + 2 days gives 172,800,000 < 259,200,000, so the run
        // is skipped; at T + 3 days the difference equals the interval and the checks run.
        if (currentTime - lastReportTime < REPORT_INTERVAL_MILLIS) {
            LogUtil.d(TAG, "距离上次上报时间不足3天，跳过本次上报");
            return;
        }

        // checkRootStatus is the only path that fills detectedThreatPath, which is sent below as
        // msg.
        boolean isRooted = checkRootStatus();
        boolean isVpnActive = VpnChecker.getInstance().isVpnEnabled(UserAppHelper.getApplication());
        boolean isProxy = isProxy(UserAppHelper.getApplication());
        boolean isPackageInfoCreatorHooked = checkApkPackageInfoCreator();
        boolean isPMProxy = checkPMProxy();

        LogUtil.d(TAG, "检测结果: isRooted=" + isRooted +
                ", isVpnActive=" + isVpnActive +
                ", isProxy=" + isProxy +
                ", isPackageInfoCreatorHooked=" + isPackageInfoCreatorHooked +
                ", isPMProxy=" + isPMProxy);

        // The event is sent only when at least one flag is true, but the timestamp below is saved
        // either way, so a clean result also waits three days before the next check.
        if (isRooted || isVpnActive || isProxy || isPackageInfoCreatorHooked || isPMProxy) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("root_check", isRooted);
            map.put("is_vpn_active", isVpnActive);
            map.put("is_proxy", isProxy);
            map.put("is_package_info_creator_hooked", isPackageInfoCreatorHooked);
            map.put("is_pm_proxy", isPMProxy);
            map.put("msg", detectedThreatPath);

            StatisticHelper.reportEvent("threat_report", map, 1);
            LogUtil.d(TAG, "威胁检测事件已上报，" + map);
        }

        SharedPreferencesUtil.getInstance().setLongWithTag(SP_BIZ_TAG, SP_KEY_LAST_REPORT_TIME, currentTime);
    }

    @Override
    public void run() {
        // Runs the checks on a worker after a delay
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // The delayed lambda itself runs on the main looper; only uploadEvent, with its disk
            // reads and reflection, is handed to the cached executor.
            WorkManagerExecutors.executeCached(new NamedRunnable(TAG) {
                @Override
                protected void execute() {
                    uploadEvent();
                }
            });
        }, 30 * 1000);
    }
}
