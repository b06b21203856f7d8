/*
 * Plugs the APM crash and event library into the app's logging and analytics. initBugly runs
 * Apm.init once, and setupApmConfig wires in a logger, an extras supplier and a report listener,
 * then applies sampling rates. Every APM event carries buildCommonParams' device, install and
 * game-mode fields, plus the keys set through setExceptionExtrasFromGameStatic, which are kept in
 * a shared concurrent map. Error events set the crashHappened flag, are mirrored as an
 * "app_exception" analytics event and flush the statistics queue. Log files the APM asks to send
 * go to OSS through uploadLogFile.
 */
package analytics;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.common.apm.Apm;
import com.common.apm.bean.EventBean;
import com.common.apm.interfaces.EventDataExtInterface;
import com.common.apm.interfaces.EventDataReportInterface;
import com.common.apm.interfaces.ILogger;
import com.common.apm.option.OptionConfig;
import com.common.common.ActivityHelper;
import com.common.common.UserAppHelper;
import com.common.common.utils.AnalyticsFacade;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.InstallTimeUtils;
import com.common.common.utils.LogUtil;
import com.common.common.utils.MemoryUtils;
import com.common.common.workmanager.NamedRunnable;
import com.common.common.workmanager.WorkManagerExecutors;
import com.common.route.oss.OSSProvider;
import com.common.route.statistic.bugly.BuglyProvider;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import config.OnlineConfigManager;
import helpers.NetworkUtils;
import app.analytics.NDStatisticHelper;
import app.analytics.StatisticManager;
import ads.tracking.OssUploadHelper;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public class BuglyReporter implements BuglyProvider {
    
    /**
     * Game-supplied key/value pairs, held across calls and merged into every event's extras.
     * ConcurrentHashMap, so a null key throws NullPointerException.
     */
    private final ConcurrentHashMap<String,String> exceptionExtras = new ConcurrentHashMap<>();
    /**
     * Guards initBugly so Apm.init runs at most once per instance.
     */
    private boolean initialized;

    /**
     * Set from the APM report callback and read by isHappenException on other threads, hence
     * volatile.
     */
    private volatile boolean crashHappened;

    /**
     * 附加到上报数据的自定义参数
     */
    private ArrayMap extraParams(Context context) {
        return buildCommonParams(context);
    }


    /**
     * 输出APM的日志
     */
    private static void logMessage(String tag, String msg, int level) {
        // The level argument is not passed on, so all APM log lines come out at debug level.
        LogUtil.d(tag, msg);
    }

    /**
     * 上传日志文件到oss
     */
    public boolean uploadLogFile(String path,final String fileName) {
        // A one-element array lets the anonymous listener write the flag. The value returned is
        // whatever it holds when uploadFile returns, starting at true.
        boolean[] result = {true};
        // Empty path or name, or a path with no file behind it, returns false without trying an
        // upload.
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(fileName)){
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        OssUploadHelper.uploadFile("bugly", "ApmLog", fileName, path, true, new OSSProvider.OnUploadListener() {
            @Override
            public void onFailed(Exception e) {
                result[0] = false;
                String errorMsg = fileName + " file upload fail:" + e.getMessage();
                LogUtil.d("COM-BuglyProvider", errorMsg);
            }

            @Override
            public void onSuccess() {
                result[0] = true;
                String successMsg = fileName + " file upload sus";
                LogUtil.d("COM-BuglyProvider", successMsg);
            }
        });
        return result[0];
    }
    
    private String formatTime(long milliseconds) {
       // All times are shown as wall-clock time in the Asia/Shanghai zone, not the device zone;
       // e.g. "2000-01-01 08:00:00" for an input of 946684800000.
       return CommonUtil.formatTime(milliseconds, "yyyy-MM-dd HH:mm:ss", TimeZone.getTimeZone("Asia/Shanghai"));
    }
    
    @Override
    public void initBugly(Context context) {
        // A null context only logs and leaves initialized false, so a later call with a real
        // context can still initialise.
        if (context == null) {
            LogUtil.e("COM-BuglyProvider", "buglyPro init error! Context is null");
            return;
        }
        if (initialized) {
            LogUtil.e("COM-BuglyProvider", "buglyPro has initialized !");
            return;
        }
        // The flag is set before Apm.init, so a second call is refused even if init fails partway.
        initialized = true;
        // The option callback receives the same context, which the extras supplier later keeps
        // using for every event.
        Apm.init(context,option->applyOptions(context,option));
    }

    private void applyOptions(Context context, OptionConfig optionConfig) {
        setupApmConfig(context,optionConfig);
    }

    @Override
    public boolean isHappenException() {
        return crashHappened;
    }

    @Override
    public boolean isSupportAPM() {
        return true;
    }

    @Override
    public void postCatchedException(Throwable thr) {
        Apm.reportJavaException(thr);
    }

    @Override
    public void reportActiveEvent(String name,Map<String,Object> m) {
        Apm.reportActiveEvent(name,m);
    }

    @Override
    public void reportException(int errorType, String tipMessage, String detailMessage, String signatureKey, boolean needReport) {
        // The APM report and the analytics event run on a worker task, not on the caller's thread.
        WorkManagerExecutors.runTask(new NamedRunnable("apm-upload-file") {
            @Override
            protected void execute() {
                Apm.reportU3dException(errorType,tipMessage,detailMessage,signatureKey,needReport);
                // Game-side exceptions are always tagged exception_type 3 in the analytics event.
                // Crash events from the APM use the crash type it supplies instead.
                reportAppException(3,detailMessage,signatureKey);
            }
        });
    }

    private void reportAppException(int exceptionType, String detailMessage, String signatureKey) {
        HashMap<String, Object> eventData = new HashMap<>(4);
        eventData.put("exception_type", exceptionType);
        eventData.put("device_low_memory", MemoryUtils.isLowMemory(UserAppHelper.getAppContext()));
        // Memory sizes are divided by 1024 twice and cast to int, e.g. 4294967296 becomes 4096.
        eventData.put("device_memory_size", (int) (DevicesUtils.getTotalMemory(UserAppHelper.getAppContext()) / 1024 / 1024));
        eventData.put("device_avail_memory_size", (int) (DevicesUtils.getAvailableMemory(UserAppHelper.getAppContext()) / 1024 / 1024));
        eventData.put("game_name", StatisticManager.getInstance().getGameName());
        eventData.put("mode_name", StatisticManager.getInstance().getModeName());
        eventData.put("mode_level", StatisticManager.getInstance().getModeLevel());
        // Both text fields are cut to 500 characters by truncate to keep the event small.
        eventData.put("error_msg", truncate(detailMessage));
        eventData.put("error_stack", truncate(signatureKey));
        AnalyticsFacade.onEvent("app_exception", eventData);
    }

    @Override
    public void setExceptionExtrasFromGameStatic(String key, String value) {
        long milliseconds = System.currentTimeMillis();
        // Stored as "time:value", e.g. "2024-..-.. 10:00:00:level_3". Setting an existing key
        // replaces the old entry.
        exceptionExtras.put(key, formatTime(milliseconds) + ":" + value);
    }

    private ArrayMap<String, Object> buildCommonParams(Context context) {
        String sysLan = DevicesUtils.getSystemLanguage(context);
        String country = DevicesUtils.getCountry(context);
        String installVer = ActivityHelper.getInstallVersion(context);
        String installTime = formatTime(InstallTimeUtils.getInstance().getInstallTime(context));
        String nt = NetworkUtils.getNetworkStatus(context);

        // The capacity of 8 matches the fixed keys. Game extras grow the map beyond that.
        ArrayMap<String,Object> extras = new ArrayMap<>(8);
        extras.put("sys_language",sysLan);
        extras.put("country",country);
        extras.put("install_ver",installVer);
        extras.put("install_time",installTime);
        extras.put("network",nt);
        extras.put("game_name",StatisticManager.getInstance().getGameName());
        extras.put("mode_name",StatisticManager.getInstance().getModeName());
        // mode_level is sent as a String here but as its raw type in reportAppException.
        extras.put("mode_level",String.valueOf(StatisticManager.getInstance().getModeLevel()));

        // Game extras are added after the fixed keys, so a game key such as "country" overwrites
        // the device value.
        if (!exceptionExtras.isEmpty()) {
            Set<String> keys = exceptionExtras.keySet();
            for (String key : keys) {
                String value = exceptionExtras.get(key);
                extras.put(key,value);
            }
        }
        return extras;
    }
    private String truncate(String text) {
        // Null or empty gives "". Longer text keeps its first 500 characters, e.g. 1200 chars
        // become 500, while 300 chars stay whole.
        return TextUtils.isEmpty(text) ? "" : text.substring(0, text.length() > 500 ? 500 : text.length());
    }


    private void setupApmConfig(Context context,OptionConfig config) {
        ILogger iLogger = (tag, msg, level) -> {
            logMessage(tag,msg,level);
        };
        EventDataExtInterface eventDataExtInterface = () -> {
            return extraParams(context); };
        // Receives every event the APM produces, plus requests to upload its log files.
        EventDataReportInterface reportListener = new EventDataReportInterface() {
            @Override
            public void eventDataReport(EventBean bean, boolean isError) {
                LogUtil.d("COM-BuglyProvider","eventName:" +bean.getEventName() + "" +
                        " params:" + bean.fieldsToString());
                if (isError) {
                    // The flag is set before the analytics call, so isHappenException reports true
                    // even if that call fails.
                    crashHappened = true;
                    // No message text is available for APM crashes, so error_msg is empty and the
                    // crash stack goes into error_stack.
                    reportAppException(bean.getCrashType(),"",bean.getCrashStack());
                }
                NDStatisticHelper.reportInstantEvent(bean.getEventName(),bean.fieldsToString());
                if (isError) {
                    // Error events are flushed at once instead of waiting for the normal batch,
                    // since the process may be about to die.
                    NDStatisticHelper.flushEvents();
                }
            }

            @Override
            public boolean eventLogReport(String path, String fileName) {
                LogUtil.d("COM-BuglyProvider","path:" + path + " fileName:" + fileName);
                // The APM uses this boolean as the outcome of the log upload.
                return uploadLogFile(path,fileName);
            }

            @Override
            public void newEventDataReport(String eventId, HashMap<String, Object> params) {
                LogUtil.d("COM-BuglyProvider","eventId:" + eventId);
                AnalyticsFacade.onEvent(eventId, params);
            }
        };
        config.setDeviceId(DevicesUtils.getDeviceId());
        config.setDebugMode(UserAppHelper.isDebugMode());
        config.setBigImageReport(false);
        config.setEventDataExtInterface(eventDataExtInterface);
        config.setEventDataReportListener(reportListener);
        config.setLogger(iLogger);
        // Default rates are applied first so that any value missing from, or failing to parse in,
        // the online config keeps its default.
        config.setSampling(100,100,100,50);
        
        // 从配置中读取sampling参数
        String sampling = OnlineConfigManager.getConfigValue("APMReport_sampling");
        LogUtil.d("COM-BuglyProvider", "sampling:" + sampling);
        // With no online value, the defaults above stay in force.
        if (TextUtils.isEmpty(sampling)) return;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<Map<String, Integer>>() {}.getType();
            // Expects a JSON object of integer values, e.g.
            // {"Javacrash":20,"is_enable_app_exitinfo":1} sets the Java crash rate to 20 and turns
            // exit info on, leaving the other rates at their defaults.
            Map<String, Integer> samplingMap = gson.fromJson(sampling, type);
            if(samplingMap == null) return;
            
            // 设置Java Crash采样率
            Integer javaCrash = samplingMap.get("Javacrash");
            if (null != javaCrash) {
                config.setJavaCrashSampling(javaCrash);
            }
            
            // 设置Native Crash采样率
            Integer nativeCrash = samplingMap.get("Nativecrash");
            if (null != nativeCrash) {
                config.setNativeCrashSampling(nativeCrash);
            }
            
            // 设置ANR采样率
            Integer anr = samplingMap.get("ANR");
            if (null != anr) {
                config.setAnrSampling(anr);
            }
            
            // 设置Error采样率
            Integer error = samplingMap.get("Error");
            if (null != error) {
                config.setErrorSampling(error);
            }

            Integer isEnableExitInfo = samplingMap.get("is_enable_app_exitinfo");
            if (null != isEnableExitInfo) {
                // Only the value 1 turns exit-info collection on. Any other number turns it off.
                boolean a = isEnableExitInfo == 1;
                config.setEnableExitInfo(a);
            }
        } catch (Exception e) {
            // A malformed value is only logged. Settings applied before the failing entry remain.
            LogUtil.d("COM-BuglyProvider", "parse sampling error: " + e.getMessage());
        }


    }
}
