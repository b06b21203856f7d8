/*
 * Central entry point for analytics events: an event name plus a property map is passed to the ads
 * statistics helper and to platform SDKs chosen by integer codes. The codes are 1 =
 * NDStatisticHelper, 3 = AppsFlyerFacade and 4 = FirebaseManager; an empty array or a single 0
 * means all. reportEvent runs on the caller's thread, while postEvent queues the same work on one
 * lazily created single-thread executor. Both go through dispatchEvent, which takes the "att" flag
 * out of the map, and then through processEvent, which filters via StatisticManager and
 * EventFilter before fanning out. init registers the day-change tracking, which must run before
 * checkUserDay can compare days.
 */
package app.analytics;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.common.common.ConstantReflector;
import com.common.common.UserAppHelper;
import com.common.common.helper.AdsManagerHelper;
import com.common.common.utils.AppLauncherDay;
import com.common.common.utils.DurationTracker;
import com.common.common.utils.LogUtil;
import com.common.common.utils.NumberFormatUtils;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.workmanager.NamedRunnable;
import com.common.common.workmanager.WorkManagerExecutors;

import ads.tracking.ApplogHelper;
import onlinetime.OnlineTimeHub;
import onlinetime.TimeCallback;
import params.ParamConverter;
import codec.ByteArrayDecoder;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatisticHelper {

    /**
     * The last user day whose user info was flushed, mirrored in SharedPreferences under
     * "user_day_reported". It stays null until registerUserDayListener loads it.
     */
    private static volatile Integer userDay;
    // 参数 flush_events
    private static ArrayList<String> flushEvents;

    /**
     * Created by getExecutor on first use; it runs posted events one at a time in submission
     * order.
     */
    private static ExecutorService executor;


    public static void initGameActivity(Activity activity) {
        logInfo("统计SDK初始化(GameAct)");

    }

    public static void init(Context context) {
        logInfo("统计SDK初始化(Application)");

        // The ads constant defaults to false and is only passed on to AppsFlyerFacade.initSdk.
        boolean delayReport = ConstantReflector.getAdsBoolean("delayReportStatistic", false);
        AppsFlyerFacade.initSdk(UserAppHelper.getApplication(), delayReport);
        FirebaseManager.initAnalytics(context);
        NDStatisticHelper.initSdkFormally(UserAppHelper.getApplication());

        new OnlineTimeReporter().start(context);

        // 注册用户天数变化的监听
        registerUserDayListener(context);
    }

    private static void registerUserDayListener(final Context context) {
        int currentDay = AppLauncherDay.getInstance().getLaunchCount(context);
        logInfo("注册用户天数跨天监听，当前 user_day:" + currentDay);
        // When getLaunchCount returns -1, the stored day is not loaded and the online-time
        // callback is not registered.
        if (currentDay == -1) {
            return;
        }
        userDay = SharedPreferencesUtil.getInstance().getInt("user_day_reported", -1);
        logInfo("当前 SP user_day:"+ userDay);
        // On a first launch the day is stored at once, so the check below sees no change and does
        // not flush on day one. Stored -1 with current 1 gives no flush; stored -1 with current 3
        // does flush.
        if (userDay == -1 && currentDay == 1) {
            logInfo("新用户，立即初始化 SP 数据: " + currentDay);
            userDay = currentDay;
            SharedPreferencesUtil.getInstance().setInt("user_day_reported", currentDay);
        }
        // For example, stored 2 with current 3 writes 3 and flushes user info once.
        if (currentDay != userDay) {
            logInfo("检测到日期变化，立即上报用户属性");
            userDay = currentDay;
            SharedPreferencesUtil.getInstance().setInt("user_day_reported", currentDay);
            NDStatisticHelper.flushUserInfo();
        }

        // Every online-time callback rechecks the day, so a day change during a running session is
        // caught without a restart.
        OnlineTimeHub.getInstance().addCallback(new TimeCallback() {
            @Override
            public void onOnlineTime(Long onlineTimeMs, int minute) {
                checkUserDay(context);
            }
        });
    }

    static void checkUserDay(Context context) {
        checkDayChange(context);
    }

    private static void checkDayChange(Context context) {
        int currentDay = AppLauncherDay.getInstance().getLaunchCount(context);
        if (currentDay == -1) {
            return;
        }
        // Only a changed day writes prefs and flushes; repeated callbacks on the same day only
        // log.
        if (currentDay != userDay) {
            logInfo("检测到跨天，user_day:" + userDay + " -> " + currentDay + "，重新上报用户属性");
            userDay = currentDay;
            SharedPreferencesUtil.getInstance().setInt("user_day_reported", currentDay);
            // 重新上报用户属性
            NDStatisticHelper.flushUserInfo();
        } else {
            logInfo("检测未跨天，user_day:" + currentDay);
        }
    }

    //-----------------------------------------------------------------------
    // 应用生命周期
    //-----------------------------------------------------------------------

    public static void onAppForeground() {

        logInfo("统计SDK进入前台");
        // The ads constant defaults to false; when true, the next-day-start report runs on every
        // foreground.
        boolean onAppEnterForegroundReportDayStart = ConstantReflector.getAdsBoolean("onAppEnterForegroundReportDayStart", false);
        if (onAppEnterForegroundReportDayStart) {
            initAppReport(UserAppHelper.getApplication());
        }
        // This is the time since onAppBackground stored its "app_background" timestamp; when it is
        // null the event goes out without background_duration.
        Long diffTime = DurationTracker.getInstance().getElapsed("app_background");

        HashMap<String, Object> dataParams = new HashMap<String, Object>();
        if (null != diffTime) {
            dataParams.put("background_duration", diffTime);
            // Posted to the executor with the current date; platform 0 selects every platform in
            // containsType.
            postEvent("app_foreground", dataParams, new Date(), 0);
        } else {
            postEvent("app_foreground", dataParams, new Date(), 0);
        }

        // 上报一个APM事件给 Bugly
        BuglyDispatcher.reportActiveEvent("app_foreground_apm", null);
    }

    public static void initAppReport(Context context) {
        AppsFlyerFacade.reportNextDayStart(context);
    }

    public static void onAppBackground(Context context) {
        logInfo("统计SDK进入后台");

        HashMap<String, Object> params = new HashMap<>();
        String currentEvent = StatisticManager.getInstance().getCurrentEvent();
        HashMap<String, Object> lastParameters = StatisticManager.getInstance().getLastEventParams();
        // Last-event params are merged only when a current event exists. They are added after
        // "last_event", so a "last_event" key among them would replace it.
        if (null != currentEvent) {
            params.put("last_event", currentEvent);
            if (null != lastParameters) {
                params.putAll(lastParameters);
            }
        }
        reportEvent("app_background", params, 0);
        // The timestamp is written after the event is reported; onAppForeground measures
        // background_duration from this point.
        DurationTracker.getInstance().putTimestamp("app_background", System.currentTimeMillis());

        // 上报一个APM事件给 Bugly
        BuglyDispatcher.reportActiveEvent("app_background_apm", null);
    }

    //-----------------------------------------------------------------------
    // 事件统计
    //-----------------------------------------------------------------------

    /**
     * 新统计的事件：进行事件上报统计.同步接口，在调用线程执行，
     * 尽量使用{@link #postEvent(String, HashMap, Date, int...)}放入线程池
     */
    public static void reportEvent(String eventName, HashMap<String, Object> properties, int... platform) {
        // Passes no date, so platform 1 gets null as the event date.
        dispatchEvent(eventName, properties, null, platform);
    }

    public static void reportNoop(String eventName, String properties) {
    }

    /**
     * Nested objects and arrays become HashMap and ArrayList via convertJson. Any parse error is
     * caught and printed, and then no event is reported.
     */
    public static void reportEventFromJson(String event, String parameters, int... platform) {
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();
            JSONObject jsonObject = new JSONObject(parameters);
            Iterator<String> keys = jsonObject.keys();
            while(keys.hasNext()) {
                String key = keys.next();
                Object value = jsonObject.get(key);
                params.put(key, convertJson(value));
            }
            reportEvent(event, params, platform);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recursive: {"a":[1,{"b":2}]} becomes map a -> list [1, map b -> 2]. JSONObject.NULL is not
     * Java null, so it is returned as is.
     */
    private static Object convertJson(Object value) throws JSONException {
        if (value == null) {
            return null;
        }
        if (value instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) value;
            HashMap<String, Object> map = new HashMap<String, Object>(8);
            Iterator<String> keys = jsonObject.keys();
            while(keys.hasNext()) {
                String subKey = keys.next();
                Object valueSub = jsonObject.get(subKey);
                map.put(subKey, convertJson(valueSub));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray jsonArray = (JSONArray) value;
            ArrayList<Object> list = new ArrayList<Object>(jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) {
                Object valueSub = jsonArray.get(i);
                list.add(convertJson(valueSub));
            }
            return list;
        }
        return value;
    }

    public static void reportEventWithAttribute(String eventName, HashMap<String, Object> parames, boolean isAttribute, int... platform) {
        processEvent(eventName, parames, isAttribute, null, platform);
    }

    /**
     * "att" is removed from the caller's own map, so reusing that map in a second call loses the
     * flag. The value is converted by NumberFormatUtils.toBoolean with default false.
     */
    private static void dispatchEvent(String eventName, HashMap<String, Object> properties, Date date, int... platform) {
        boolean isAttribute = false;
        if (null != properties && properties.containsKey("att")) {
            Object value = properties.get("att");
            isAttribute = NumberFormatUtils.toBoolean(value, false);
            properties.remove("att");
        }
        processEvent(eventName, properties, isAttribute, date, platform);
    }

    /**
     * The map is read and stripped of "att" later on the executor thread, so changes the caller
     * makes after posting can interleave with that work.
     */
    public static void postEvent(final String eventName, final HashMap<String, Object> parames, final Date date, final int... platform) {
        getExecutor().execute(new NamedRunnable("COM-StatisticHelper") {
            @Override
            protected void execute() {
                dispatchEvent(eventName, parames, date, platform);
            }
        });
    }

    public static void reportEventAsync(String eventName, HashMap<String, Object> properties, int... platform) {
        postEvent(eventName, properties, null, platform);
    }

    /**
     * Lazily creates the one named executor that postEvent and reportEventAsync share.
     */
    public static ExecutorService getExecutor() {
        if (executor == null) {
            synchronized (StatisticHelper.class) {
                if (executor == null) {
                    executor = WorkManagerExecutors.newSingleExecutor("COM-StatisticHelper");
                }
            }
        }
        return executor;
    }

    private static void processEvent(String eventName, HashMap<String, Object> map, boolean isAttribute, Date date, int... platform) {
        //没有参数时以空参数重新上报
        if (null == map) {
            logInfo("统计SDK-新统计参数为空，执行onNewEvent(eventId, platforms)函数");
            reportEventWithoutParams(eventName, platform);
            return;
        }

        //被过滤的事件只传递给广告统计
        if (!StatisticManager.getInstance().reportEvent(eventName, map, platform)) {
            if (LogUtil.isDebug())
                logInfo("统计SDK-新统计：" + eventName + " [SET FILTER], properties:" + map.toString());
            // 传递给 带上报AD统计
            AdsManagerHelper.getInstance().onNewEvent(eventName, map);


            return;
        }

        // A second filter with the same outcome: an event EventFilter matches is given only to the
        // ads helper.
        if (EventFilter.isFiltered(eventName, map)) {//AdShowEvent 事件新表不上报
            if (LogUtil.isDebug())
                logInfo("统计SDK-新统计：" + "AdShowEvent ：" + eventName + " [SET FILTER], properties:" + map.toString());
            // 传递给 带上报AD统计
            AdsManagerHelper.getInstance().onNewEvent(eventName, map);
            return;
        }

        // 传递给 带上报AD统计
        AdsManagerHelper.getInstance().onNewEvent(eventName, map);

        // The mapped name is what the "start"/"game_start" checks and all platforms below receive.
        eventName = EventFilter.mapEventName(eventName, map);

        if (LogUtil.DEBUG) {

            if (TextUtils.equals("app_launch", eventName)){
                logDebug("统计SDK-新统计：" + eventName + ", properties:" + map.toString() + ". isAttribute:" + isAttribute);
            }else {
                logInfo("统计SDK-新统计：" + eventName + ", properties:" + map.toString() + ". isAttribute:" + isAttribute);
            }
        }
        // The game name is read by parsing map.toString() as JSON; a parse error or missing key is
        // caught and printed, and reporting continues.
        if ("start".equals(eventName)) {
            try {
                JSONObject jsonObj = new JSONObject(map.toString());
                String gameName = jsonObj.getString("game_name");
                if (LogUtil.DEBUG) {
                    LogUtil.info("COM-StatisticHelper", "COMEnterGameManagerImp---onEnterGame---gameName:" + gameName);
                }
                AdsManagerHelper.getInstance().onEnterGame(gameName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if ("game_start".equals(eventName) || "game_continue".equals(eventName)) {
            try {
                JSONObject jsonObj = new JSONObject(map.toString());
                String level = jsonObj.getString("mode_level");
                if (LogUtil.DEBUG) {
                    LogUtil.info("COM-StatisticHelper", "COMEnterGameManagerImp---onEnterLevel---level:" + level);
                }
                AdsManagerHelper.getInstance().modeLevel(eventName,level);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Only attribute events go to platforms 3 and 4; platform 1 below does not depend on the
        // flag.
        if (isAttribute) {
            if (containsType(3, platform))
                AppsFlyerFacade.logEventWithParams(eventName, map);
            if (containsType(4, platform))
                FirebaseManager.logEventMap(eventName, map);
        }

        if (containsType(1, platform)) {
            NDStatisticHelper.reportEventWithDate(eventName, ParamConverter.convert(map), date);

            // The list is loaded once per process, so later config changes are ignored; the config
            // key is decoded at runtime by ByteArrayDecoder.
            if (flushEvents == null) {
                flushEvents = new ArrayList<String>();
                String param = com.common.common.ActivityHelper.getOnlineConfigParams(ByteArrayDecoder.decode(new byte[]{-127,
                        -121, -111, -70, -125, -119, -112, -106, -115, -70, -128, -109, -128, -117, -111, -106},
                        new byte[]{-27}));
                param = NumberFormatUtils.getString(param, "");
                if (LogUtil.DEBUG) {
                    Log.d("COM-StatisticHelper", "在线获取的FLUSH_EVENTS为：" + param);
                }
                if (!TextUtils.isEmpty(param)) {
                    // Full-width commas are turned into "," and each entry is trimmed, so "a， b"
                    // gives [a, b].
                    String[] events = param.replace("，", ",").split(",");
                    for (String event : events) {
                        flushEvents.add(event.trim());
                    }
                }
                if (LogUtil.DEBUG) {
                    Log.d("COM-StatisticHelper", "FLUSH_EVENTS为：" + flushEvents.toString());
                }
            }
            // A configured flush event makes NDStatisticHelper send its pending events right after
            // this event is queued.
            if (flushEvents.contains(eventName)) {
                // 命中 FLUSH_EVENTS 时发送待上报日志
                NDStatisticHelper.sendPendingEvents();
            }
        }
    }

    public static boolean containsType(int type, int... platform) {
        // {} or {0} is true for any type, and {1,4} is true for 1 and 4 but false for 3. {0,3} is
        // not "all": type 1 gives false.
        boolean contains = platform == null || platform.length == 0 || platform.length == 1 && platform[0] == 0;
        if (contains) {
            return true;
        } else {
            for (int i : platform) {
                if (type == i) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void reportEventWithoutParams(String eventId, int... platform) {
        // A fresh empty map makes processEvent take the non-null path instead of looping back
        // here.
        reportEvent(eventId, new HashMap<String, Object>(), platform);
    }

    /**
     * 自定义事件上报
     */
    public static void reportCustomEvent(final Context context, final String eventName, final HashMap<String, Object> params) {
        if (LogUtil.DEBUG) logInfo("统计SDK-事件统计：" + eventName + ",param:" + params);
        // Skips both filters, "att" handling and the ads helper; a null params map sends nothing,
        // and only NDStatisticHelper gets the event.
        if (params != null) {
            NDStatisticHelper.reportEventWithDate(eventName, ParamConverter.convert(params), null);
        }
    }

    /**
     * These report methods only log; no platform receives their data.
     */
    public static void reportPropPurchase(String itemGold, int itemNumber, double realCurrency) {
        logInfo("统计SDK-购买道具:" + itemGold + ", number:" + itemNumber + ", price" + realCurrency);

    }

    public static void reportLevelStart(String levelName) {
        logInfo("统计SDK-游戏等级开始");

    }

    public static void reportLevelComplete(String levelName) {
        logInfo("统计SDK-游戏等级完成");

    }

    public static void reportLevelFailure(String levelName) {
        logInfo("统计SDK-游戏等级失败");
    }

    public static void reportPageStart(String pageName) {
        logInfo("统计SDK-页面开始");
    }

    public static void reportPageEnd(String pageName) {
        logInfo("统计SDK-页面结束");
    }

    public static void reportPurchaseInfo(Float price, String contentType, String contentId, String currency) {
        logInfo("统计SDK-上报购买信息："+price +",contentType:"+contentType+",contentId:"+contentId+",currency:"+currency);
    }

    public static void setDebugMode(boolean debugMode) {
        logInfo("设置Debug模式:" + debugMode);
    }



    public static void reportAppRunLevel(int minute) {
        logInfo("统计SDK-App使用时长等级:" + minute);

        AppsFlyerFacade.reportOnlineTimeLevel(minute);
        ApplogHelper.getInstance().reportOnlineTime(minute);

        //其余平台上报
        HashMap<String,Object> params = new HashMap<>();
        params.put("level",minute);
        // Calls processEvent directly with isAttribute true and platforms 1 and 4. This skips
        // "att" handling, and AppsFlyer receives only the dedicated reportOnlineTimeLevel call
        // above.
        processEvent("app_run_level",params,true,null,1,4);
    }

//-----------------------------------------------------------------------
// 日志
//-----------------------------------------------------------------------

    protected static void logDebug(String content) {
        LogUtil.debug("COM-StatisticHelper", content);
    }

    protected static void logInfo(String content) {
        LogUtil.info("COM-StatisticHelper", content);
    }
}
