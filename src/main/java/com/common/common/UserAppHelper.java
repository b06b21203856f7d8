/*
 * Acts as a process-wide singleton facade for an Android app: most static helpers forward to
 * utility singletons (preferences, device info, logging, extras, channel config), while the
 * instance holds startup and lifecycle state. initApp wires the store, a thread monitor, channel
 * data, encryption data and a Volley interceptor that reports each request's start, success and
 * failures to RequestStatisticHelper. Start tasks are tracked by name in taskStatus:
 * prepareStartTask seeds a flag, finishStartTask sets it, and areStartTasksDone checks them all.
 * exitApp clears extras, reports close events, sets the static exiting flag, kills processes named
 * after the package and then ends the VM. The Application is read from UserAppEnv once, when
 * getInstance first builds the singleton.
 */
package com.common.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.RequestIntercepter;
import com.android.volley.VolleySingleton;
import com.common.common.store.CMStore;
import com.common.common.store.StoreEnvironment;
import com.common.common.utils.ActivityLifecycleTracker;
import com.common.common.utils.AppInfoHelper;
import com.common.common.utils.AnalyticsFacade;
import com.common.common.utils.ChannelUtil;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.ExtraDataManager;
import com.common.common.utils.LogUtil;
import com.common.common.utils.NetworkHelper;
import com.common.common.utils.PrefWriter;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.utils.StatHelper;
import com.common.common.utils.StoreManager;
import com.common.common.utils.UnionIdUtils;
import com.common.common.workmanager.WorkManagerExecutors;

import ads.tracking.LogRecordHelper;
import app.analytics.RequestStatisticHelper;
import app.analytics.StatisticHelper;
import sampling.log.LogListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class UserAppHelper {

    /**
     * Read once when the singleton is constructed; every static getter that needs a Context goes
     * through getInstance(), so they all see this same Application for the life of the process.
     */
    private Application application = (Application) UserAppEnv.getAppMain();

    private boolean enabled = true;
    /**
     * volatile so that the double-checked locking in getInstance() hands other threads a fully
     * constructed object.
     */
    private static volatile UserAppHelper instance;
    /**
     * Static and shared by all callers; exitApp() sets it and clearExitFlag() clears it.
     */
    protected static boolean exiting;
    private boolean paused = false;
    protected boolean hasStarted;
    protected Context context = null;

    /**
     * Holds the class name of the Activity last passed to recordActivity(); it stays empty until
     * that is called.
     */
    public static String currentActivityName = "";

    /**
     * Unit of startup work; runStartTasks() calls run() on each one.
     */
    public interface StartTask {
        void run();
    }

    private List<StartTask> startTasks;
    /**
     * Maps each start-task name to whether it has finished; prepareStartTask() and
     * finishStartTask() write it and areStartTasksDone() reads it.
     */
    private Map<String, Boolean> taskStatus = new HashMap<>();


    public static Application getApplication() {
        return getInstance().application;
    }

    public static Application curApp() {
        return getApplication();
    }

    public static Context getAppContext() {
        return getApplication();
    }

    public static void LogD(String msg) {
        LogUtil.log("COM-UserAppHelper", msg);
    }

    @Deprecated
    public static String getAppIdentifier() {
        return CommonUtil.getAppIdentifier(getApplication());
    }

    @Deprecated
    public static int getFileSize(Context context, File file) {
        return StatHelper.getInstance().getFileSize(context, file);
    }

    @Deprecated
    public static String getSessionId() {
        return ChannelUtil.getInstance().getSessionId();
    }

    @Deprecated
    public static void setRemoteFlag(boolean useRemote) {
        StatisticHelper.setDebugMode(useRemote);
    }

    @Deprecated
    public static Uri getFileUri(Context context, File f) {
        return AppInfoHelper.getFileUri(context, f);
    }

    @Deprecated
    public static void handleIntent(Intent intent) {
        ExtraDataManager.getInstance().handleIntent(intent);
    }

    @Deprecated
    public static void logAppEvent(String logMsg) {
        LogUtil.log("COM-UserAppHelper", logMsg);
    }

    public void cleanExtras() {
        ExtraDataManager.getInstance().clearExtras(UserAppHelper.getApplication());
    }

    @Deprecated
    public static void putPref(Context context, String key, String value) {
        PrefWriter.getInstance().putString(context, key, value);
    }

    public static boolean isExiting() {
        // With no Application available the app is reported as exiting, so callers stop work
        // instead of touching a null context.
        if (getApplication() == null) {
            return true;
        } else {
            return exiting;
        }
    }


    @Deprecated
    public static void setBooleanPref(String key, boolean value) {
        SharedPreferencesUtil.getInstance().setBoolean(UserAppHelper.getApplication(), key, value);
    }

    @Deprecated
    public static boolean getBooleanPref(String key, boolean defaultValue) {
        return SharedPreferencesUtil.getInstance().getBoolean(UserAppHelper.getApplication(), key, defaultValue);
    }

    @Deprecated
    public static void setIntPref(String key, int value) {
        SharedPreferencesUtil.getInstance().setInt(UserAppHelper.getApplication(), key, value);
    }

    @Deprecated
    public static int getIntPref(String key, int defaultValue) {
        return SharedPreferencesUtil.getInstance().getInt(UserAppHelper.getApplication(), key, defaultValue);
    }

    @Deprecated
    public static void setStringPref(String key, String value) {
        SharedPreferencesUtil.getInstance().setString(UserAppHelper.getApplication(), key, value);
    }

    @Deprecated
    public static String getStringPref(String key, String defaultValue) {
        return SharedPreferencesUtil.getInstance().getString(UserAppHelper.getApplication(), key, defaultValue);
    }

    @Deprecated
    public static void logWithTag(String tag, String message) {
        LogUtil.log(tag, message);
    }

    private void initStore(Context context) {
        // The environment's callbacks call isDebugMode() on each use, so a later change to
        // ChannelConfig.enabledFlag reaches the store without a second init; Log.i output appears
        // only in debug mode.
        CMStore.init(context, new StoreEnvironment() {
            @Override
            public boolean isDebugEnabled() {
                return UserAppHelper.isDebugMode();
            }

            @Override
            public Context getContext() {
                return context;
            }

            @Override
            public void log(String tag, String log) {
                if (UserAppHelper.isDebugMode()) {
                    Log.i(tag, log);
                }
            }
        });
    }

    private void startMonitor() {
        // Monitor log lines are routed through logWithTag, and each monitor event map is sent
        // asynchronously as a "cmwm_thread_info" statistic.
        WorkManagerExecutors.configureMonitor(isDebugMode(), "0", new LogListener() {
            @Override
            public void onLog(String tag, String log) {
                logWithTag(tag, log);
            }

            @Override
            public void onEvent(HashMap<String, Object> map) {
                StatisticHelper.reportEventAsync("cmwm_thread_info", map);
            }
        });

    }

    @Deprecated
    public static String getNetworkState(Context paramContext) {
        return NetworkHelper.getInstance().getNetworkState(paramContext);
    }

    /**
     * 杀掉自己的所有进程
     *
     * @param context
     */
    public static void killAppProcesses(Context context) {
        // A null context makes the method do nothing; any exception from the system service or the
        // kill loop is caught and only printed.
        if (context != null) {
            try {
                ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> mRunningProcess = mActivityManager.getRunningAppProcesses();
                Iterator<ActivityManager.RunningAppProcessInfo> iterator = null;
                // getRunningAppProcesses() may return null or an empty list; in either case
                // iterator stays null and nothing is killed.
                if (mRunningProcess != null && !mRunningProcess.isEmpty()) {
                    iterator = mRunningProcess.iterator();
                }
                if (iterator != null) {
                    final List<Integer> pidList = new ArrayList<>();
                    final String pkgName = context.getPackageName();
                    while (iterator.hasNext()) {
                        ActivityManager.RunningAppProcessInfo appProcess = iterator.next();
                        // Only a process whose name equals the package name exactly is collected;
                        // a process whose name adds a suffix, such as "pkg:remote", does not
                        // match.
                        if (appProcess.processName.equals(pkgName)) {
                            pidList.add(appProcess.pid);
                        }
                    }
                    for (int pid : pidList) {
                        // A pid of 0 is skipped rather than passed to killProcess.
                        if (pid != 0) {
                            LogUtil.log("COM-BaseActivity", "killProcess：" + pid);
                            android.os.Process.killProcess(pid);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean checkLoginState() {
        String token = ChannelUtil.getInstance().getToken();
        boolean isLogin = false;
        if (token.contains("")) {
            isLogin = ConstantReflector.getAdsBoolean("", false);
        }
        return isLogin;
    }

    public static boolean isInitialized() {
        return ready;
    }

    /**
     * Set by markInitialized() and never reset in this class, so once marked, isInitialized()
     * stays true for the rest of the process.
     */
    private static boolean ready = false;

    public static void markInitialized() {
        ready = true;
    }


    //--------------------运行时环境信息------------------//
    @Deprecated
    public static List<Activity> getActivityStack() {
        return ActivityLifecycleTracker.getInstance(UserAppHelper.getApplication()).getActivityStack();
    }

    @Deprecated
    public static Activity getCurrentActivity() {
        return ActivityLifecycleTracker.getInstance(UserAppHelper.getApplication()).getCurrentActivity();
    }

    @Deprecated
    public static boolean isActivityRunning() {
        return ActivityLifecycleTracker.getInstance(UserAppHelper.getApplication()).isActivityRunning();
    }

    @Deprecated
    public static ExecutorService getExecutor() {
        return WorkManagerExecutors.getExecutor();
    }

    //----------------设备--------------------//
    public static String getDeviceModel(Context context) {
        return DevicesUtils.getDeviceModel(context);
    }

    public static String getDeviceId(boolean refresh) {
        return DevicesUtils.getDeviceId(refresh);
    }

    @Deprecated
    public static String getDeviceUuid() {
        return DevicesUtils.getDeviceUuid();
    }

    @Deprecated
    public static String getDeviceName() {
        return DevicesUtils.getDeviceName();
    }


    //---------------是否debug模式--------------------//
    public static boolean isDebugMode() {
        // Read on every call, so the store environment built in initStore() follows the current
        // value of ChannelConfig.enabledFlag.
        return ChannelConfig.enabledFlag;
    }

    @Deprecated
    public static void setDebugFlag(boolean b) {
        CommonUtil.setDebug(b);
    }

    @Deprecated
    public static String getSystemInfo() {
        return CommonUtil.getSystemInfo();
    }

    @Deprecated
    public static String getAppChannel(Context context) {
        return CommonUtil.getAppChannel(context);
    }

    @Deprecated
    public static boolean isLogEnabled() {
        return LogUtil.isEnabled();
    }

    //log
    @Deprecated
    public static void logDebug(String msg) {
        LogUtil.debug("COM-UserAppHelper", msg);
    }

    //额外信息
    @Deprecated
    public static String getExtraString() {
        return ExtraDataManager.getInstance().getExtraString();
    }

    @Deprecated
    public static Map<String, Object> getExtraMap(String key) {
        return ExtraDataManager.getInstance().getExtraMap(key);
    }

    @Deprecated
    public static void removeExtra(String key) {
        ExtraDataManager.getInstance().removeExtra(key);
    }

    //-----------------设备信息--------------------------/
    @Deprecated
    public static String getDeviceInfoBy(boolean showSdInfo) {
        return DevicesUtils.getDeviceInfoBy(showSdInfo);
    }

    @Deprecated
    public static String getScreenInfo(Context context) {
        return DevicesUtils.getScreenInfo(context);
    }

    @Deprecated
    public static String getDeviceMac() {
        return DevicesUtils.getDeviceMac();
    }

    @Deprecated
    public static boolean isDeviceSecure() {
        return DevicesUtils.isDeviceSecure();
    }

    @Deprecated
    public static String getDeviceInfo(Context context) {
        return DevicesUtils.getDeviceInfo(context);
    }

    //------------------存储--------------------/
    @Deprecated
    public static void putStoreBoolean(Context context, String key, boolean b) {
        StoreManager.getInstance().putBoolean(context, key, b);
    }

    @Deprecated
    public static void removeStoreData(String key) {
        StoreManager.getInstance().remove(key);
    }

    @Deprecated
    public static void clearStoreValue(Context context, String sp) {
        StoreManager.getInstance().clearValue(context, sp);
    }

    //-------------------统计-------------------------/
    @Deprecated
    public static long getLongStat() {
        return StatHelper.getInstance().getLongStat(UserAppHelper.getApplication());
    }

    public static String getAppTypeName() {
        // Dereferences ChannelConfig.appType, so setAppType() or another assignment must have
        // given it a non-null value before this call.
        return ChannelConfig.appType.name;
    }

    @Deprecated
    public static String getAppInfo(Context context) {
        return AppInfoHelper.getAppInfo(context);
    }

    public static void setAppType(AppType type) {
        ChannelConfig.appType = type;
    }

    //-------------------加解密_token_appid等配置-------------------------
    @Deprecated
    public static String getConfigToken() {
        return ChannelUtil.getInstance().getToken();
    }

    @Deprecated
    public static String getAppToken() {
        return ChannelUtil.getInstance().getToken();
    }

    public static String getConfigValue() {
        return UnionIdUtils.getInstance().readUmengAppKey();
    }

    private void initEncryption() {
        // Each of the three values comes from ConstantReflector with "" as its fallback; the app
        // id is looked up under the key held in AppId.
        VolleySingleton.initEncryptionData(ConstantReflector.getAdsString(AppId, ""),
                ConstantReflector.getAdsString("APISIX_KEY", ""),
                ConstantReflector.getAdsString("APISIX_PUBLIC_KEY", ""));

    }


    public static int getGameDebug() {
        // Returns -2 when nothing has been stored under GAME_DEBUG_VALUE; setGameDebug() writes
        // the same key.
        return getIntPref(GAME_DEBUG_VALUE,-2);
    }

    public static void setGameDebug(int debug) {
        setIntPref(GAME_DEBUG_VALUE,debug);
    }

    //-----------------debug等级------------------//
    public static void setGameDebugLevel(int debug) {
        UserAppHelper.logAppEvent("setAppDebugStatic---debug:"+debug);
        // Stored under GAME_DEBUG, the key that getDebugLevel() reads back.
        setIntPref(GAME_DEBUG, debug);
    }
    /**
     * 1：返回保存的游戏debug值
     * 3：游戏debug值为1且日志开启时返回1
     * 其他：返回0
     * @param channelDebugLevel 渠道设置的debug等级
     * @return debug打印log开关（0不显示）
     */
    public static int getDebugLevel(int channelDebugLevel) {
        // Example: with channelDebugLevel 3, a stored GAME_DEBUG of 1 and logging on, the result
        // is 1, and with logging off it is 0. With channelDebugLevel 1 the stored value is
        // returned as is (0 if unset), and any other level, such as 2, yields 0.
        int debugLevel = 0;
        switch (channelDebugLevel){
            case 1:
                debugLevel = getIntPref(GAME_DEBUG, 0);
                break;
            case 3:
                if (getIntPref(GAME_DEBUG, 0) == 1 && isLogEnabled()){
                    debugLevel = 1;
                }else {
                    debugLevel = 0;
                }
                break;
            default:
                break;
        }
        UserAppHelper.logAppEvent("getAppDebugStatic---debugLevel:"+channelDebugLevel+",result:"+debugLevel);
        return debugLevel;
    }

    public boolean isStarted() {
        return hasStarted;
    }

    public void setStarted(boolean hasStarted) {
        this.hasStarted = hasStarted;
    }

    protected static boolean appStarted;

    public void attachContext(Context ctx) {
        // appStarted is static, so "app started..." is logged only once per process even if
        // attachContext runs again; the context itself is replaced on every call.
        if (!appStarted) {
            logAppEvent("app started...");
            appStarted = true;
        }
        this.context = ctx;
    }

    protected boolean infoRestored = false;

    public void restoreAppInfo() {
        // Only the first call sets the flag and logs; later calls do nothing, because nothing in
        // this class sets infoRestored back to false.
        if (!infoRestored) {
            infoRestored = true;
            logAppEvent("还原应用信息了");
        }
    }

    public void recordActivity(Activity paramActivity) {
        if (paramActivity != null) {
            // A null activity leaves the previously recorded name in place.
            currentActivityName = paramActivity.getClass().getName();
        }
    }

    private static final String GAME_DEBUG = "COM-game-debug";
    // One hidden name each, read and written at two places.
    private static final String GAME_DEBUG_VALUE = codec.ByteArrayDecoder.decode(new byte[0],new byte[0]);
    private static final String TASK_KEY_PREFIX = codec.ByteArrayDecoder.decode(new byte[0],new byte[0]);

    public static String sessionTag;

    public boolean isEnabled() {
        return this.enabled;
    }

    public void prepareStartTask(String taskName, boolean autoStartWhenOpen) {
        // The preference key is TASK_KEY_PREFIX followed by the task name, the same key that
        // finishStartTask() writes.
        final String taskKey = TASK_KEY_PREFIX + taskName;
        boolean taskValue = false;
        // A task that runs on every launch always starts out unfinished; a once-only task starts
        // from its persisted flag, so after one completion it counts as done on later launches
        // without running again.
        if (!autoStartWhenOpen) {
            taskValue = SharedPreferencesUtil.getInstance().getBoolean(UserAppHelper.getApplication(), taskKey, false);
        }
        this.taskStatus.put(taskName, taskValue);
        UserAppHelper.logWithTag("COM-UserAppHelper", ""+ taskName + ",是否每次启动任务:" + autoStartWhenOpen + "" + taskValue + ")");

    }

    public void finishStartTask(String taskName, boolean autoStartWhenOpen) {
        // A task already marked done is left as it is, so a repeated finish neither rewrites the
        // preference nor logs again; a name that was never prepared is simply added as done.
        if (this.taskStatus.containsKey(taskName) && this.taskStatus.get(taskName)) {

        } else {
            this.taskStatus.put(taskName, true);
            // Only once-only tasks persist completion; a per-launch task keeps it in memory, and
            // prepareStartTask() sets it back to false in the next process.
            if (!autoStartWhenOpen) {
                final String taskKey = TASK_KEY_PREFIX + taskName;
                SharedPreferencesUtil.getInstance().setBoolean(UserAppHelper.getApplication(), taskKey, true);
            }
            UserAppHelper.logWithTag("COM-UserAppHelper", "启动任务通知完成(任务名称:" + taskName + ",是否每次启动任务:" + autoStartWhenOpen + ")");
        }
    }

    public boolean areStartTasksDone() {
        // With no registered tasks the result is true; otherwise the first entry that is null or
        // false is logged and false is returned. Example: {a=true, b=false} gives false and
        // {a=true} gives true; HashMap order is unspecified, so which unfinished task gets logged
        // is not fixed.
        if (this.taskStatus.size() == 0) {
            UserAppHelper.logWithTag("COM-UserAppHelper", "没有注册启动任务");
        } else {
            for (Map.Entry<String, Boolean> entry : taskStatus.entrySet()) {
                if (entry.getValue() == null || !entry.getValue()) {
                    if (entry.getKey() != null) {
                        UserAppHelper.logWithTag("COM-UserAppHelper", "启动任务未完成(taskName:" + entry.getKey() + ")");
                    }
                    return false;
                }
            }
        }
        return true;
    }

    public void runStartTasks() {
        // Tasks run one after another on the calling thread in list order; null entries are
        // skipped and a null list does nothing.
        if (this.startTasks != null) {
            for (StartTask t : startTasks) {
                if (t != null) {
                    t.run();
                }
            }
        }
    }

    public void initApp() {
        // The store, monitor, channel data, log recording and encryption data are set up before
        // the request interceptor is registered, and analytics is started last.
        initStore(application);
        startMonitor();
        ChannelUtil.getInstance().init(application);
        LogRecordHelper.startRecord(application);
        initEncryption();
        VolleySingleton.registerIntercepter(new RequestIntercepter() {
            @Override
            public void networkOnStart(String apiName, String apiType, String method) {
                // A null or empty method is turned into "" before reporting; each callback below
                // does the same.
                method = TextUtils.isEmpty(method)?"":method;
                RequestStatisticHelper.getInstance().reportStart(apiName, method, apiType);
            }

            @Override
            public void networkOnSuccess(String apiName, String apiType, int timeConsume, String method) {
                method = TextUtils.isEmpty(method)?"":method;
                // Success reports carry the elapsed time passed in by Volley alongside the api
                // name and type.
                RequestStatisticHelper.getInstance().reportSuccess(apiName, method, apiType, timeConsume);
            }

            @Override
            public void networkOnFail(String errMsg, String host, String apiType, int timeConsume, String method) {
                method = TextUtils.isEmpty(method)?"":method;
                // Generic failures are reported by host rather than api name; timeouts and
                // status-code failures below go to their own report methods, the latter with the
                // response code and body.
                RequestStatisticHelper.getInstance().reportDefaultFailure(host, method, errMsg, apiType, timeConsume);
            }

            @Override
            public void networkOnTimeoutFail(String errMsg, String host, String apiType, int timeConsume, String method) {
                method = TextUtils.isEmpty(method)?"":method;
                RequestStatisticHelper.getInstance().reportTimeout(host, method, apiType, timeConsume);
            }

            @Override
            public void networkOnCodeFail(String resCode, String apiType, String resString, String apiName, int timeConsume, String method) {
                method = TextUtils.isEmpty(method)?"":method;
                RequestStatisticHelper.getInstance().reportStatusCodeFailure(apiName, method, resCode, resString, apiType, timeConsume);
            }

            @Override
            public boolean isNetworkReachable() {
                // Always reports the network as reachable, without checking connectivity.
                return true;
            }

            @Override
            public boolean isRequestOnIntercept(String url, String faultyType) {
                // Interception is off whenever request statistics are disabled; otherwise a
                // request is intercepted only when its faultyType is on the statistics white list.
                final boolean isStatisticEnabled = RequestStatisticHelper.getInstance().isStatisticEnabled();
                boolean isOnIntercept = false;
                if (isStatisticEnabled) {
                    List<String> requestTypeList = RequestStatisticHelper.getInstance().getWhiteList();
                    // For "remotecfg" requests the URL is logged, and one whose URL contains
                    // "appUpgrade" is never intercepted, even when "remotecfg" is on the white
                    // list.
                    if (faultyType != null && (faultyType.equals("remotecfg"))) {
                        LogUtil.log("COM-UserAppHelper", "CONFIG URL = "+url);
                        if (url.contains("appUpgrade")) {
                            return false;
                        }
                    }
                    // A null faultyType never matches, so such requests are not intercepted.
                    if (faultyType != null) {
                        isOnIntercept = requestTypeList.contains(faultyType);
                    }
                }
                return isOnIntercept;
            }
        });
        AnalyticsFacade.initAnalytics(application);

    }

    public boolean isInfoRestored() {
        return infoRestored;
    }

    public void clearExitFlag() {
        // Resets the static flag that exitApp() sets, so isExiting() reports false again while an
        // Application is present.
        exiting = false;
    }

    private static final String AppId = "APISIX_APPID";

    public Context getContext() {
        return this.context;
    }

    public Context getMainAct() {
        // Returns the same context as getContext(), the last one given to attachContext().
        return this.context;
    }

    public void exitApp() {
        // Close events are reported and the exiting flag is set before any process is killed;
        // killAppProcesses can end the calling process when it carries the package name, so later
        // steps may never run, and System.exit(0) ends the VM if it survives.
        logAppEvent("app exit..");
        getInstance().cleanExtras();
        ActivityHelper.onEvent("app", "app_close");
        ActivityHelper.onNewEvent("app_close");
        AnalyticsFacade.initAnalytics(getApplication());
        exiting = true;
        killAppProcesses(getApplication());
        System.exit(0);
    }

    public static UserAppHelper getInstance() {
        // The unsynchronized null check is the fast path; the second check inside the lock keeps
        // two threads from both creating an instance.
        if (instance == null) {
            synchronized (UserAppHelper.class) {
                if (instance == null) {
                    instance = new UserAppHelper();
                }
            }
        }
        return instance;
    }

}
