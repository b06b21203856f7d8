/*
 * Keeps a process-wide singleton that vets and annotates statistics events before they are sent.
 * reportEvent decides whether an event may go out. UI, element and game-behavior events are
 * sampled by comparing a persisted per-user number against online ratio settings. Start, mode and
 * level events get a persisted play count and update the current game, mode and level. It also
 * records the last video name and difficulty, attaches recent network status to listed events, and
 * remembers the last event outside the fixed lists unless the online filter list names it.
 */
package app.analytics;

import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import codec.ByteArrayDecoder;
import com.android.volley.RequestStatusRecord;
import com.common.common.ActivityHelper;
import com.common.common.UserAppHelper;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.LogUtil;
import com.common.common.utils.NumberFormatUtils;
import com.common.common.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import config.OnlineConfigManager;
import appinfo.PackageInfoHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 统计辅助类：事件的在线过滤、按比例采样，以及当前游戏、模式、关卡等状态的记录。
 */
public class StatisticManager {

    /**
     * volatile works with the double-checked locking in getInstance so that a fully built instance
     * is published.
     */
    private volatile static StatisticManager instance;
    private String gameName;
    private String modeName;
    private String mainGameName;
    private String videoName;
    private int modeLevel;
    private int userRatio = 0;
    private int modeDifficulty = -1;
    /**
     * Raw config string behind filterEvents; if the string is unchanged, parsing is skipped.
     */
    private String lastFilterConfig = "";
    private String currentEvent;
    private List<String> filterEvents;

    /**
     * Filled only by setProperties and returned by reference from getProperties.
     */
    private final HashMap<String, Object> properties = new HashMap<>(4);
    /**
     * Events in the four fixed lists are never stored as the last event.
     */
    private final List<String> gameEvents = Arrays.asList("gaming", "mode_gaming", "level_gaming", "app_run",
            "ui_open", "ui_close", "element_use", "game_background");
    /**
     * Video events whose video_name parameter updates videoName.
     */
    private final List<String> videoEvents = Arrays.asList(

            "video_show", "video_click", "video_play", "video_success", "video_unable", "",

            "video_fail");
    private final List<String> payEvents = Arrays.asList("pay_show", "pay_click", "pay_success", "pay_fail",
            "resume_request", "resume_success", "subscriptions_cancel", "subscriptions_over", "subscriptions_renew");
    private final List<String> adEvents = Arrays.asList(

            ByteArrayDecoder.decode(new byte[]{}, new byte[]{}), "ads_revenue", ByteArrayDecoder.decode(new byte[]{}, new byte[]{}),

            ByteArrayDecoder.decode(new byte[]{}, new byte[]{}), "ad_success_duration", ByteArrayDecoder.decode(new byte[]{}, new byte[]{}),

            "inters_show_level", "inters_click_level", "video_click_level", "Insertads_all", "Insertads_select",
            "Insertads_show", "Insertads_nonet", "Insertads_nonet_permission", "stay_ad", "stay_ads_show",
            "stay_ads_click", "stay_ads_destory", "stay_receiver", "stay_service", "staty_activity",
            "stay_permission");
    private final List<String> appEvents = Arrays.asList("app_open", "start_act", "game_act", "app_home",
            "app_run_level", "app_close", "app_foreground", "app_background", "start_act_exception", ByteArrayDecoder.decode(new byte[]{}, new byte[]{}),

            "app_permisssion_agree", "get_config", "ads_revenue", "ads_user_value");
    /**
     * 需要附带最近网络请求状态的事件
     */
    private final List<String> netStatusEvents = Arrays.asList("app_open", "insert_select", "insert_show",
            "insert_close", "video_click", "video_play", "video_success", "video_fail",

            ByteArrayDecoder.decode(new byte[]{}, new byte[]{}), ByteArrayDecoder.decode(new byte[]{}, new byte[]{}),

            "click_ad_cover_view", "terminate_ad_activity", "block_auto_popup_ad",
            "report_exception_vc_activity", "max_init_event", "app_exception", "user_feedback", "ad_game_reward");
    /**
     * Holds the caller's own map, so later changes the caller makes to it are visible here.
     */
    private HashMap<String, Object> lastEventParams;

    private StatisticManager() {
        // Reads the filter list once at construction; it is read again on app_home and app_run
        // events.
        loadFilterList();
    }

    /**
     * 记录请求成功与失败信息
     */
    private void attachNetStatus(String eventName, HashMap<String, Object> params) {
        RequestStatusRecord.RecentStatus recentRequestInfo  = RequestStatusRecord.getRecentRequestInfo();
        if (recentRequestInfo == null) {
            return;
        }
        // 过滤指定事件
        if (!netStatusEvents.contains(eventName)) {
            return;
        }
        // Adds the success flag and business name of the most recent request, only for events in
        // netStatusEvents.
        params.put("recent_net_status", recentRequestInfo.getRequestSuccess());
        params.put("recent_net_bizname", recentRequestInfo.getBizName());
    }

    /**
     * 记录视频名称
     */
    private void updateVideoName(String eventName, HashMap<String, Object> params) {
        if (videoEvents.contains(eventName)) {
            // Overwritten on every listed video event with whatever toStringSafe returns for
            // video_name.
            videoName = NumberFormatUtils.toStringSafe(params.get("video_name"));
        }
    }

    /**
     * 记录不在固定列表中的最后一个事件，被在线过滤列表命中的事件除外
     */
    private void applyOnlineFilter(String eventName, HashMap<String, Object> params) {
        // These two events refresh the filter, so changed online config takes effect while the app
        // runs.
        if ("app_home".equals(eventName) || "app_run".equals(eventName)) {
            loadFilterList();
        }
        if (!gameEvents.contains(eventName)
                && !payEvents.contains(eventName)
                && !adEvents.contains(eventName)
                && !appEvents.contains(eventName)) {
            if (filterEvents != null && filterEvents.contains(eventName)) {
                logDebug("current event is filter by online filter, event = " + eventName);
                return;
            }
            currentEvent = eventName;
            lastEventParams = params;
        }
    }

    /**
     * 统计数量的简单计算
     */
    private int incrementCount(String key, boolean increaseNum) {
        // Counts live in the GAME_PARAM group under the given key. With increaseNum false the
        // stored value is only read, so gaming-type events report the count that start-type events
        // built up.
        int totalCount = SharedPreferencesUtil.getInstance().getIntWithTag("GAME_PARAM", key, 0);
        if (increaseNum) {
            totalCount = totalCount + 1;
            SharedPreferencesUtil.getInstance().setIntWithTag("GAME_PARAM", key, totalCount);
        }
        logDebug(key + " count:" + totalCount);
        return totalCount;
    }

    /**
     * 获取在线参数下发的事件过滤列表
     */
    private void loadFilterList() {
        String lastEventFilter = OnlineConfigManager.getConfig("last_event_filter");
        // An empty or unchanged config keeps the current list, so clearing the online value does
        // not clear filterEvents.
        if (TextUtils.isEmpty(lastEventFilter) || lastEventFilter.equals(lastFilterConfig)) {
            return;
        }
        if (!TextUtils.isEmpty(lastEventFilter)) {
            try {
                // For example, " a , b" becomes ["a", "b"] after each piece is trimmed.
                String[] split = lastEventFilter.split(",");
                List<String> items = new ArrayList<>(Arrays.asList(split));
                for (int i = 0; i < items.size(); i++) {
                    items.set(i, items.get(i).trim());
                }
                filterEvents = items;
                lastFilterConfig = lastEventFilter;
                logDebug("在线参数下发的last event过滤列表为 = " + filterEvents.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 开始或继续游戏时记录模式难度
     */
    private void updateModeDifficulty(String eventName, HashMap<String, Object> params) {
        if ("start".equals(eventName) || "mode_start".equals(eventName) || "game_start".equals(eventName) || "game_continue".equals(eventName)) {
            // The -1 default passed to toIntSafe matches the field's initial value.
            modeDifficulty = NumberFormatUtils.toIntSafe(params.get("mode_difficulty"), -1);
        }
    }

    private void logDebug(String msg) {
        LogUtil.logWithTag("COM-StatisticFilter", msg);
    }

    public static StatisticManager getInstance() {
        if (instance == null) {
            synchronized (StatisticManager.class) {
                if (instance == null) {
                    instance = new StatisticManager();
                }
            }
        }
        return instance;
    }

    public String getVideoName() {
        return this.videoName;
    }

    /**
     * 用户抽样比例：首次随机生成后持久化保存
     */
    public int getUserRatio() {
        // 0 means not loaded yet. The persisted value is read once, and if none exists a random
        // value from randomInt(1, 100) is stored, so the user keeps the same sample bucket across
        // launches.
        if (userRatio == 0) {
            userRatio = SharedPreferencesUtil.getInstance().getInt(UserAppHelper.getApplication(), "app_user_ratio", 0);
            if (userRatio == 0) {
                userRatio = CommonUtil.randomInt(1, 100);
                SharedPreferencesUtil.getInstance().setInt(UserAppHelper.getApplication(), "app_user_ratio", userRatio);
            }
        }
        return userRatio;
    }

    public int getModeLevel() {
        return modeLevel;
    }

    public boolean isAdReportAllowed() {
        int mRatio = getUserRatio();
        int AdReportRatio = NumberFormatUtils.toIntSafe(ActivityHelper.getOnlineConfigParams("AdReportRatio"), 0);
        logDebug("AdReportRatio,mRatio:" + mRatio + ",AdReportRatio:" + AdReportRatio);
        // AdReportRatio=0,不统计
        if (AdReportRatio == 0) {
            return false;
        }
        // With a ratio of 30, users whose values are 30 or below are reported; a ratio of 100 or
        // more includes every stored value.
        return mRatio <= AdReportRatio;
    }

    public boolean reportEvent(String eventName, HashMap<String, Object> params, int... liters) {
        // UI and element events return the sampling result at once and skip the counting, video,
        // difficulty, network and filter steps below.
        if (eventName.equals("ui_open") || eventName.equals("ui_close") || eventName.equals("element_use")) {
            return isUiAndElementAllowed();
        }
        if ("game_behavior".equals(eventName)) {
            return isGameBehaviorAllowed();
        }
        // 记录游戏当前局数（按游戏、模式、关卡）
        if (eventName.equals("start") || eventName.equals("gaming")) {
            // String.valueOf turns a missing game_name into "null", which then serves as both the
            // count key and the game name.
            String game_name = String.valueOf(params.get("game_name"));
            // Only start increments the count; gaming only reads it.
            int count = incrementCount(game_name, eventName.equals("start"));
            params.put("total_count", count);
            if (eventName.equals("start")) {
                // Switching to a different game resets mode and level. The first start after
                // launch keeps them, because gameName is still null.
                if (gameName != null && !gameName.equals(game_name)) {
                    modeName = "";
                    modeLevel = 0;
                }
                gameName = game_name;
            }
        }
        if (eventName.equals("mode_start") || eventName.equals("mode_gaming")) {
            String game_name = String.valueOf(params.get("game_name"));
            String mode_name = String.valueOf(params.get("mode_name"));
            // If game_name is empty, the count key stays empty whatever mode_name is.
            String countKey = "";
            if (!TextUtils.isEmpty(game_name)) {
                countKey = game_name + "_" + mode_name;
            }
            int count = incrementCount(countKey, eventName.equals("mode_start"));
            params.put("total_count", count);
            if (eventName.equals("mode_start")) {
                // A different mode resets the level; modeName starts as null, so the first
                // mode_start keeps the level.
                if (modeName != null && !modeName.equals(mode_name)) {
                    modeLevel = 0;
                }
                gameName = game_name;
                modeName = mode_name;
            }
        }
        if (eventName.equals("game_start") || eventName.equals("level_gaming") || eventName.equals("game_continue")) {
            String game_name = String.valueOf(params.get("game_name"));
            String mode_name = String.valueOf(params.get("mode_name"));
            int mode_level = NumberFormatUtils.toIntSafe(params.get("mode_level"), 0);
            // Key example: game "puzzle", mode "easy" and level 3 give "puzzle_easy_3"; empty name
            // parts are left out.
            String gamePrefix = "";
            if (!TextUtils.isEmpty(game_name)) {
                gamePrefix = game_name + "_";
            }
            if (!TextUtils.isEmpty(mode_name)) {
                gamePrefix = gamePrefix + mode_name + "_";
            }
            int count = incrementCount(gamePrefix + mode_level, eventName.equals("game_start"));
            params.put("total_count", count);
            // level_gaming only reads the count; game_start and game_continue also set the current
            // game, mode and level.
            if (eventName.equals("game_start") || eventName.equals("game_continue")) {
                gameName = game_name;
                modeName = mode_name;
                modeLevel = mode_level;
            }
        }
        // 记录视频名称
        updateVideoName(eventName, params);
        //遇到开始游戏，记录难度
        updateModeDifficulty(eventName, params);
        // 附带最近网络请求状态
        attachNetStatus(eventName, params);
        // 类型包含 1 时，进行在线过滤并记录最后事件
        if (StatisticHelper.containsType(1, liters)) {
            // applyOnlineFilter gets params after the count and network status were added, so the
            // stored last-event params include them.
            applyOnlineFilter(eventName, params);
        }
        // Every event except the three sampled types returns true; for those events the method
        // only annotates the parameters and updates state.
        return true;
    }

    /**
     * 解析后的公共属性
     */
    public HashMap<String, Object> getProperties() {
        return properties;
    }

    /**
     * 游戏名称、模式、级别等相关数值
     */
    public HashMap<String, Object> getGameInfo() {
        // Empty or unset names are reported as "undefine"; the level is 0 until a game_start or
        // game_continue sets it.
        HashMap<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(gameName)) {
            map.put("game_name", gameName);
        } else {
            map.put("game_name", "undefine");
        }
        if (!TextUtils.isEmpty(modeName)) {
            map.put("mode_name", modeName);
        } else {
            map.put("mode_name", "undefine");
        }
        map.put("mode_level", modeLevel);
        return map;
    }

    public HashMap<String, Object> getLastEventParams() {
        return lastEventParams;
    }

    public int getModeDifficulty() {
        return modeDifficulty;
    }

    public String getModeName() {
        return modeName;
    }

    public String getGameName() {
        return gameName;
    }

    /**
     * 按比例判断是否上报 UI 与元素事件
     */
    public boolean isUiAndElementAllowed() {
        int mRatio = getUserRatio();
        int UIAndElementRatio = NumberFormatUtils.toIntSafe(ActivityHelper.getOnlineConfigParams("UIAndElementRatio"), 0);
        logDebug("UIAndElementFilter,mRatio:" + mRatio + ",UIAndElementRatio:" + UIAndElementRatio);
        // UIAndElementRatio = 0 不统计
        if (UIAndElementRatio == 0) {
            return false;
        }
        return mRatio <= UIAndElementRatio;
    }

    public void setProperties(String properties) {
        // Clearing first means an empty, "{}" or unparsable string leaves no properties from
        // earlier calls.
        this.properties.clear();
        if (!TextUtils.isEmpty(properties) && !"{}".equals(properties)) {
            try {
                Gson gson = new Gson();
                // Gson maps JSON numbers to Double when parsing into Map<String, Object>.
                Map map = gson.fromJson(properties, new TypeToken<Map<String, Object>>(){}.getType());
                if (map != null && !map.isEmpty()) {
                    this.properties.putAll(map);
                }
            } catch (Exception e) {
                logDebug("parse properties failed, properties: " + properties);
            }
        }
    }

    public String getCurrentEvent() {
        return currentEvent;
    }

    /**
     * 按比例判断是否上报游戏行为事件
     */
    public boolean isGameBehaviorAllowed() {
        int mRatio = getUserRatio();
        int GameBehaviorRatio = NumberFormatUtils.toIntSafe(ActivityHelper.getOnlineConfigParams("GameBehaviorRatio"), 0);
        logDebug("GameBehaviorRatio,mRatio:" + mRatio + ",GameBehaviorRatio:" + GameBehaviorRatio);
        // GameBehaviorRatio = 0 不统计
        if (GameBehaviorRatio == 0) {
            return false;
        }
        return mRatio <= GameBehaviorRatio;
    }

    /**
     * 从 meta-data 读取主游戏名称
     */
    public String getMainGameName() {
        // Read once and cached. If the lookup throws, the field stays null and the lookup is
        // repeated on the next call.
        if (mainGameName == null) {
            try {
                ApplicationInfo info = PackageInfoHelper.getApplicationInfo(UserAppHelper.getApplication());
                // A missing key gives an empty string rather than null.
                mainGameName = info.metaData.get("MAIN_GAME_NAME") == null ? "" : NumberFormatUtils.toStringSafe(info.metaData.get("MAIN_GAME_NAME"));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return mainGameName;
    }
}
