/*
 * Turns ad lifecycle callbacks from mediation adapters into two kinds of reports: a server report
 * map that reportSever builds and sends through GamePlayParamProvider, and a named analytics event
 * that adsOnNewEvent builds and logs through AnalyticsFacade. reportSever is the hub. It resolves
 * the child network config from a local cache, fills type-specific fields and sends the map. It
 * then calls adsOnNewEvent with upType minus one and updates level and times-limit counters. State
 * shared across calls makes order matter: a request refreshes the cached config that later calls
 * read, a request re-arms request-error reporting and a fill re-arms show-error reporting. A show
 * arms the one-shot click and video-complete flags and cancels the show timeout that
 * postShowTimeOut scheduled on a main-looper Handler.
 */
package com.jh.report;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.common.common.ActivityHelper;
import com.common.common.utils.AnalyticsFacade;
import com.common.common.utils.NumberFormatUtils;
import com.common.common.utils.SharedPreferencesUtil;
import com.jh.sdk.AdConfigManager;
import com.jh.sdk.GamePlayParamProvider;
import com.jh.utils.LogUtil;
import com.jh.utils.MaxPriceUtils;
import config.OnlineTimeConfig;
import com.jh.utils.ReflectReportHelper;
import com.jh.utils.StatisticReporter;
import com.jh.utils.TimesLimitCounter;
import com.jh.view.ViewClickTracker;

import ad.mediation.config.AdConstants;
import codec.ByteArrayDecoder;
import ads.tracking.MaxFetcherHelper;
import app.analytics.StatisticManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One shared instance comes from getInstance; the private constructor keeps other code from making
 * more.
 */
public class ReportManager {
    private static final String TAG = "MaxReportManager" + "--";
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile ReportManager instance;
    private boolean canReportClick = false;
    private boolean canReportVideoCompleted = false;
    /**
     * Upper bound in seconds (5 * 60 = 300) for the fill and request-error times that reportSever
     * reports.
     */
    private final double limitTime = 5 * 60;
    /**
     * Request start time in milliseconds, keyed by adsId exactly as reportRequestAd received it;
     * fill and request-error calls read it to compute elapsed time.
     */
    private Map<String, Long> admobChildRequestTimeConfig = new ConcurrentHashMap();
    /**
     * Config waiting for a show timeout, keyed by the adz code number used as the Handler message
     * code; the handler reads it on the main looper.
     */
    private Map<Integer, config.AdNetworkConfig> mDisplayingConfig = new HashMap();
    /**
     * Bid win and lose info saved by saveBiddingPrice, keyed by adsId; the next show report for
     * that id merges it and removes it.
     */
    private Map<String, Map<String, String>> childWinPriceMaps = new ConcurrentHashMap();
    /**
     * Child config cache keyed by platformId + adsId, or platformId + platformId for the error
     * fallback; only lookups with isInit true write to it.
     */
    private Map<String, config.AdNetworkConfig> localChildConfig = new HashMap();
    /**
     * Holds only the latest video show: its time in epoch seconds and its idValue, read back when
     * the video closes.
     */
    private HashMap<String, String> videoShowTimeMap = new HashMap<>();
    /**
     * Same single-entry record as videoShowTimeMap, for interstitial shows.
     */
    private HashMap<String, String> interShowTimeMap = new HashMap<>();
    /**
     * Creative id of the last show per adsId, kept for getCreativeId until cleanCreativeId removes
     * it.
     */
    private HashMap<String, String> creativeIdMap = new HashMap<>();
    //the child id last shown and the price kept for its show, by slot adzId; the child last filled, by parent id
    private Map<String, String> showIdValues = new ConcurrentHashMap<>();
    private Map<String, String> showPrices = new ConcurrentHashMap<>();
    private Map<String, config.AdNetworkConfig> loadChildConfigs = new ConcurrentHashMap<>();
    /**
     * Extra fields passed with a show, keyed by adsId; putAdVantaApiMessage looks them up by the
     * first part of a config's virId, and nothing here removes them.
     */
    private HashMap<String, HashMap<String, Object>> adVantaCreativeIdMap = new HashMap<>();
    //reportRequestAdError 每次请求只上报一次
    private Map<String, Boolean> reportRequestFailMap = new ConcurrentHashMap<>();
    //reportShowAdAdError 每次填充只上报一次
    private Map<String, Boolean> reportShowFailMap = new ConcurrentHashMap<>();
    /**
     * Schedules show-timeout messages; removeShowTimeOut cancels them when the show arrives.
     */
    private ShowTimeoutHandler mShowTimeoutHandler = new ShowTimeoutHandler();

    private ReportManager() {

    }

    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists,
     * and the second check inside the lock stops two threads that both saw null from each creating
     * one.
     */
    public static ReportManager getInstance() {
        if (instance == null) {
            synchronized (ReportManager.class) {
                if (instance == null) {
                    instance = new ReportManager();
                }
            }
        }
        return instance;
    }

    /**
     * @param eventType　事件类型（2：展示；3：点击；）
     * @param networkConfig　子渠道配置
     * @param sdkCreativeId　三方创意id
     * @param utm_source　是否内联安装
     */
    public void adsOnNewEvent(int eventType, config.AdNetworkConfig networkConfig, String sdkCreativeId, boolean utm_source) {
        // Adds no custom fields and no show error message.
        adsOnNewEvent(eventType, networkConfig, sdkCreativeId, utm_source, null, "");
    }

    /**
     * @param eventType　事件类型（2：展示；3：点击；）
     * @param networkConfig　子渠道配置
     * @param sdkCreativeId　三方创意id
     * @param utm_source　是否内联安装
     * @param map　自定义字段参数
     * @param showErrorMsg　展示错误信息
     */
    public void adsOnNewEvent(int eventType, config.AdNetworkConfig networkConfig, String sdkCreativeId, boolean utm_source, HashMap<String, Object> map, String showErrorMsg) {
        // Only eventType 2, 3, 5 and AdConstants.initPriority are handled. reportSever passes
        // upType minus one, so any other value logs nothing here.
        if (eventType == 2) {//inter show and video show
            // A banner show logs an event only for platforms that isApiAdsPlat matches, and only
            // while the online parameter can_report_api_banner_ad_show is exactly "1".
            if (networkConfig.adzType == 0) {
                String result = "0";
                boolean isApiAdsPlat = isApiAdsPlat(networkConfig.platformId);
                if (isApiAdsPlat) {
                    result = StatisticReporter.getOnlineParamsFormLaunch("can_report_api_banner_ad_show");
                }
                if (isApiAdsPlat && !TextUtils.isEmpty(result) && TextUtils.equals(result, "1")) {
                    adsOnAdShowNewEvent(networkConfig, sdkCreativeId, utm_source, showErrorMsg);
                }
            } else if (networkConfig.adzType == 1) {
                adsOnInsertShowNewEvent(networkConfig, sdkCreativeId, utm_source, showErrorMsg);
            } else if (!TextUtils.isEmpty(networkConfig.adzCode) && networkConfig.adzCode.startsWith("SPLASH2")) {//splash show
                adsOnInsertShowNewEvent(networkConfig, sdkCreativeId, utm_source, showErrorMsg);
            } else if (isVideoToInt(networkConfig)) {
                adsOnInsertShowNewEvent(networkConfig, sdkCreativeId, utm_source, showErrorMsg);
            } else {
                adsOnAdShowNewEvent(networkConfig, sdkCreativeId, utm_source, showErrorMsg);
            }
        } else if (eventType == 5 || eventType == AdConstants.initPriority) {
            // Video completion and show timeout share this path: base fields plus game info, with
            // the event name taken from AdConstants.excludedKeys at index eventType.
            HashMap<String, Object> hashMap = createBaseNewEvent(networkConfig);
            hashMap.put("", "max");
            hashMap.putAll(StatisticManager.getInstance().getGameInfo());
            AnalyticsFacade.logParamsEventValues(AdConstants.excludedKeys[eventType], hashMap, 1, 4);
        } else if (eventType == 3) {//click
            adsOnClickNewEvent(networkConfig, sdkCreativeId, utm_source, map);
        }
    }

    /**
     * Generic show event. The inline-install field is added only for isApiAdsPlat platforms or a
     * real platform id of 998, and only when StatisticReporter.isAmazonChannel() is false.
     */
    private void adsOnAdShowNewEvent(config.AdNetworkConfig networkConfig, String sdkCreativeId, boolean utm_source, String showErrorMsg) {
        HashMap<String, Object> hashMap = createBaseNewEvent(networkConfig);
        hashMap.put("", "max");
        hashMap.put("creative_id_sdk", sdkCreativeId);
        boolean isInlneInstallChannel = isApiAdsPlat(networkConfig.platformId)
                || MaxPriceUtils.getInstance().getRealPlatId(networkConfig.platformId) == 998;
        if (isInlneInstallChannel && !StatisticReporter.isAmazonChannel()) {
            hashMap.put("utm_source_inline_install", utm_source ? "1" : "0");
        }
        if (!TextUtils.isEmpty(showErrorMsg)) {
            hashMap.put("videoplay_show_error", showErrorMsg);
        }
        log(ByteArrayDecoder.decode(new byte[]{}, new byte[]{}) + sdkCreativeId);
        hashMap.put("", isIntToVideo(networkConfig) ? 4 : networkConfig.adzType);
        hashMap.putAll(GamePlayParamProvider.getInstance().getGameValueParam(networkConfig.adzCode));
        AnalyticsFacade.logParamsEventValues(AdConstants.excludedKeys[2], hashMap, 1, 4);
    }

    /**
     * Close event for interstitial-like slots. Inter name and mode difficulty are added only when
     * set (difficulty -1 means unset). A cooldown is added only for INTERSTITAL4 with adzUnionType
     * 0.
     */
    private void adsOnInsertCloseNewEvent(config.AdNetworkConfig networkConfig) {
        HashMap<String, Object> hashMap = createBaseNewEvent(networkConfig);
        if (!TextUtils.isEmpty(AdConfigManager.getInstance().mInterName)) {
            hashMap.put("inter_name", AdConfigManager.getInstance().mInterName);
        }
        if (StatisticManager.getInstance().getModeDifficulty() != -1) {
            hashMap.put("mode_difficulty", StatisticManager.getInstance().getModeDifficulty());
        }
        String type = ReportLevelHelper.getNewEventAdzCode(networkConfig);
        // The cooldown check uses the new-event adz code from ReportLevelHelper, not the raw
        // adzCode, so a slot remapped to INTERSTITAL4 also gets the field.
        if (TextUtils.equals(type, "INTERSTITAL4") && networkConfig.adzUnionType == 0) {
            int time = OnlineTimeConfig.getSessionInt4ShowIntervalTime();
            hashMap.put("cooldown_seconds", time);
        }
        hashMap.putAll(GamePlayParamProvider.getInstance().getGameParam(networkConfig.adzCode));
        hashMap.putAll(StatisticManager.getInstance().getProperties());
        AnalyticsFacade.logParamsEventValues("insert_close", hashMap, 1, 4);
    }

    private void adsOnInsertShowNewEvent(config.AdNetworkConfig networkConfig, String sdkCreativeId, boolean utm_source, String showErrorMsg) {
        // An interstitial played as a video is reported through the generic show event instead of
        // insert_show, and nothing else runs.
        if (isIntToVideo(networkConfig)) {
            log(ByteArrayDecoder.decode(new byte[]{}, new byte[]{}));
            adsOnAdShowNewEvent(networkConfig, sdkCreativeId, utm_source, showErrorMsg);
            return;
        }
        HashMap<String, Object> hashMap = createBaseNewEvent(networkConfig);
        hashMap.put("creative_id_sdk", sdkCreativeId);
        if (StatisticManager.getInstance().getModeDifficulty() != -1) {
            hashMap.put("mode_difficulty", StatisticManager.getInstance().getModeDifficulty());
        }
        log("insert_show creativeId: " + sdkCreativeId);
        if (!TextUtils.isEmpty(AdConfigManager.getInstance().mInterName)) {
            hashMap.put("inter_name", AdConfigManager.getInstance().mInterName);
        }
        boolean isInlneInstallChannel = isApiAdsPlat(networkConfig.platformId)
                || MaxPriceUtils.getInstance().getRealPlatId(networkConfig.platformId) == 998;
        if (isInlneInstallChannel && !StatisticReporter.isAmazonChannel()) {
            hashMap.put("utm_source_inline_install", utm_source ? "1" : "0");
        }
        if (!TextUtils.isEmpty(showErrorMsg)) {
            hashMap.put("videoplay_show_error", showErrorMsg);
        }
        String type = ReportLevelHelper.getNewEventAdzCode(networkConfig);
        if (TextUtils.equals(type, "INTERSTITAL4") && networkConfig.adzUnionType == 0) {
            int time = OnlineTimeConfig.getSessionInt4ShowIntervalTime();
            hashMap.put("cooldown_seconds", time);
        }
        // Game value parameters and global properties are merged last, so on a key clash they
        // override the fields set above.
        hashMap.putAll(GamePlayParamProvider.getInstance().getGameValueParam(networkConfig.adzCode));
        hashMap.putAll(StatisticManager.getInstance().getProperties());
        AnalyticsFacade.logParamsEventValues("insert_show", hashMap, 1, 4);
    }

    /**
     * Click event. reClick is 1 whenever canReportClick is false, which is the case before any
     * show and after the first click following a show has been sent to the server.
     */
    public void adsOnClickNewEvent(config.AdNetworkConfig networkConfig, String sdkCreativeId, boolean utm_source, HashMap<String, Object> map) {
        HashMap<String, Object> hashMap = createBaseNewEvent(networkConfig);
        hashMap.put("", "max");
        hashMap.put("creative_id_sdk", sdkCreativeId);
        hashMap.put("reClick", !canReportClick ? 1 : 0);
        boolean isInlneInstallChannel = isApiAdsPlat(networkConfig.platformId)
                || MaxPriceUtils.getInstance().getRealPlatId(networkConfig.platformId) == 998;
        if (isInlneInstallChannel && !StatisticReporter.isAmazonChannel()) {
            hashMap.put("utm_source_inline_install", utm_source ? "1" : "0");
        }
        // Caller fields go in after the base fields and can replace them; the game value
        // parameters merged below can in turn replace the caller fields.
        if (map != null) {
            hashMap.putAll(map);
        }
        log(ByteArrayDecoder.decode(new byte[]{}, new byte[]{}) + sdkCreativeId
                + " reClick\uff080 \u53bb\u91cd\u4e4b\u540e\u7684\u70b9\u51fb\uff0c1 \u672a\u53bb\u91cd\u90e8\u5206\u70b9\u51fb\uff09\uff1a"
                + (!canReportClick ? 1 : 0));
        hashMap.putAll(GamePlayParamProvider.getInstance().getGameValueParam(networkConfig.adzCode));
        AnalyticsFacade.logParamsEventValues(AdConstants.excludedKeys[3], hashMap, 1, 4);
    }

    /**
     * Reads only the cached config, so an id whose config was never cached by a request is dropped
     * silently. The callers pass eventType 6 for request errors and 7 for show errors, used as an
     * index into AdConstants.excludedKeys.
     */
    public void adsOnNewEventError(String adGroupId, int eventType, int errorCode, String errorMsg, String platformId) {
        config.AdNetworkConfig networkConfig = getChildConfig(platformId, adGroupId, false);
        if (networkConfig == null) {
            return;
        }
        HashMap<String, Object> hashMap = createBaseNewEvent(networkConfig);
        hashMap.put("", "max");
        hashMap.put("adzErrorCode", errorCode);
        hashMap.put("adzErrorMsg", errorMsg);
        hashMap.put("is_pplat", false);
        hashMap.putAll(StatisticManager.getInstance().getGameInfo());
        AnalyticsFacade.logParamsEventValues(AdConstants.excludedKeys[eventType], hashMap, 1, 4);
    }

    private HashMap<String, Object> createBaseNewEvent(config.AdNetworkConfig networkConfig) {
        return ReportLevelHelper.newEventParamsMap(networkConfig);
    }

    /**
     * Sends a union bid report. The config comes straight from AdConfigManager rather than the
     * local cache; spaces are stripped from adsId first.
     */
    public void reportBiddingRequest(String adsId, String platformId) {
        if (TextUtils.isEmpty(adsId)) {
            return;
        }
        adsId = adsId.replaceAll(" ", "");
        config.AdNetworkConfig networkConfig = AdConfigManager.getInstance().getChildConfig(platformId, adsId);
        if (networkConfig != null && canReportUnionInfo(networkConfig)) {
            GamePlayParamProvider.getInstance().reportEventSever(getUnionBidReportMap(networkConfig, platformId));
        }
    }

    /**
     * Fixed upType 17 and mediationType 3 mark this as a bidding-request report; scene is derived
     * from the slot's adzCode.
     */
    private HashMap<String, Object> getUnionBidReportMap(config.AdNetworkConfig networkConfig, String platformId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("", networkConfig.adzType);
        map.put("platformId", networkConfig.pPlatId);
        map.put("", 41);
        map.put("", platformId + ",");
        map.put("", networkConfig.adzId);
        map.put("setId", networkConfig.setId);
        map.put("flowGroupId", networkConfig.flowGroupId);
        map.put("rotaId", networkConfig.rotaId);
        map.put("adzReserved", networkConfig.adzReserved);
        map.put("setReserved", networkConfig.setReserved);
        map.put("flowGroupReserved", networkConfig.flowGroupReserved);
        map.put("rotaReserved", networkConfig.rotaReserved);
        map.put("upType", 17);
        map.put("mediationType", 3);
        map.put("scene", MaxPriceUtils.getInstance().getSceneAdzCode(networkConfig.adzCode));
        ReportLevelHelper.addAdsCommonParams(map);
        return map;
    }

    /**
     * Banners (adzType 0) never report union info, and neither do parent ids whose decimal text
     * starts with 859; for example pPlatId 85901 becomes "85901" and returns false.
     */
    private boolean canReportUnionInfo(config.AdNetworkConfig networkConfig) {
        String platformId = String.valueOf(networkConfig.pPlatId);
        if (networkConfig.adzType == 0 || platformId.startsWith("859")) {
            return false;
        }
        return true;
    }

    /**
     * Must come before the other calls for an id. It records the start time, re-arms request-error
     * reporting, and reports upType 1, the only reportSever upType that refreshes the config
     * cache.
     */
    public void reportRequestAd(String adsId, String platformId) {
        if (TextUtils.isEmpty(adsId)) {
            return;
        }
        admobChildRequestTimeConfig.put(adsId, System.currentTimeMillis());
        reportRequestFailMap.put(adsId, false);
        reportSever(adsId, 1, platformId);
    }

    /**
     * Fill report. Show-error reporting is re-armed for this id. fillTime stays 0 when no request
     * was recorded, and reportSever skips a zero time, so the report then carries no fillTime
     * field.
     */
    public void reportRequestAdScucess(String adsId, String sdkCreativeId, String platformId) {
        if (TextUtils.isEmpty(adsId)) {
            return;
        }
        reportShowFailMap.put(adsId, false);
        Long startTime = admobChildRequestTimeConfig.get(adsId);
        long fillTime = 0;
        if (startTime != null) {
            fillTime = System.currentTimeMillis() - startTime;
        }
        reportSever(adsId, 2, fillTime, null, 0, sdkCreativeId, platformId, false, 0, "", null, "");
    }


    /**
     * Same as the fill above, but also passes utm_source, which a banner fill on an isApiAdsPlat
     * platform stores on the config for its later show.
     */
    public void reportRequestAdSuccess(String adsId, String sdkCreativeId, String platformId, boolean utm_source) {
        if (TextUtils.isEmpty(adsId)) {
            return;
        }
        reportShowFailMap.put(adsId, false);
        Long startTime = admobChildRequestTimeConfig.get(adsId);
        long fillTime = 0;
        if (startTime != null) {
            fillTime = System.currentTimeMillis() - startTime;
        }
        reportSever(adsId, 2, fillTime, null, 0, sdkCreativeId, platformId, utm_source, 0, "", null, "");
    }

    /**
     * Fill report without a creative id.
     */
    public void reportRequestAdScucess(String adsId, String platformId) {
        if (TextUtils.isEmpty(adsId)) {
            return;
        }
        reportShowFailMap.put(adsId, false);
        Long startTime = admobChildRequestTimeConfig.get(adsId);
        long fillTime = 0;
        if (startTime != null) {
            fillTime = System.currentTimeMillis() - startTime;
        }
        reportSever(adsId, 2, fillTime, platformId);
    }

    /**
     * Reported at most once per request: the first error sets the flag and later errors return
     * early until reportRequestAd clears it. For example, two error callbacks after one request
     * send only one report.
     */
    public void reportRequestAdError(String adsId, int errorCode, String errorMsg, String platformId) {
        if (TextUtils.isEmpty(adsId)) {
            return;
        }
        if (Boolean.TRUE.equals(reportRequestFailMap.get(adsId))) {
            return;
        }
        reportRequestFailMap.put(adsId, true);
        Long startTime = admobChildRequestTimeConfig.get(adsId);
        double fillTime = 0;
        if (startTime != null) {
            fillTime = System.currentTimeMillis() - startTime;
        }
        // The server report needs the online parameter REPORT_REQUEST_AD_FAIL to parse as true
        // (default false); the analytics event below separately needs isAdReportAllowed.
        boolean canReport = NumberFormatUtils.parseBoolean(ActivityHelper.getOnlineConfigParams("REPORT_REQUEST_AD_FAIL"), false);
        if (canReport) {
            reportSever(adsId, 23, fillTime, platformId, errorCode, errorMsg);
        }
        if (!StatisticManager.getInstance().isAdReportAllowed()) {
            return;
        }
        adsOnNewEventError(adsId, 6, errorCode, errorMsg, platformId);
    }

    /**
     * Reported at most once per fill: the flag is cleared by the fill calls. The server report
     * always carries backTime 0, so only the error fields are added.
     */
    public void reportShowAdAdError(String adsId, int errorCode, String errorMsg, String platformId) {
        if (TextUtils.isEmpty(adsId)) {
            return;
        }
        if (Boolean.TRUE.equals(reportShowFailMap.get(adsId))) {
            return;
        }
        reportShowFailMap.put(adsId, true);
        reportSever(adsId, 26, 0, platformId, errorCode, errorMsg);
        adsOnNewEventError(adsId, 7, errorCode, errorMsg, platformId);
    }


    public void reportClickAd(String adsId, String sdkCreativeId, String platformId) {
        reportClickAd(adsId, sdkCreativeId, platformId, null, false);
    }


    /**
     * The first click after a show goes to the server as upType 4. Inside that call adsOnNewEvent
     * logs the click with reClick 0, because the flag is cleared only afterwards. Later clicks
     * skip the server and log only the analytics event, with reClick 1.
     */
    public void reportClickAd(String adGroupId, String sdkCreativeId, String platformId, HashMap<String, Object> map, boolean utm_source) {
        if (!canReportClick) {
            config.AdNetworkConfig networkConfig = getChildConfig(platformId, adGroupId, false);
            if (networkConfig == null) {
                return;
            }
            adsOnClickNewEvent(networkConfig, sdkCreativeId, utm_source, map);
            return;
        }
        reportSever(adGroupId, 4, 0, null, 0, sdkCreativeId, platformId, utm_source, 0, "", map, "");
        canReportClick = false;
    }

    public void reportShowAd(String adsId, String sdkCreativeId, String platformId) {
        reportShowAd(adsId, sdkCreativeId, platformId, null, false);
    }

    public void reportShowAd(String adsId, String sdkCreativeId, String platformId, boolean utm_source) {
        reportShowAd(adsId, sdkCreativeId, platformId, null, utm_source);
    }

    public void reportShowAd(String adsId, String sdkCreativeId, String platformId, HashMap<String, Object> map, boolean utm_source) {
        reportShowAd(adsId, sdkCreativeId, platformId, map, utm_source, "");
    }

    /**
     * Stores a non-empty custom map for putAdVantaApiMessage, arms the click and video-complete
     * flags for this show, sends the show, then records the creative id. The custom map is not
     * passed on to reportSever.
     */
    public void reportShowAd(String adsId, String sdkCreativeId, String platformId, HashMap<String, Object> map, boolean utm_source, String showErrorMsg) {
        if (!TextUtils.isEmpty(adsId) && map != null && !map.isEmpty()) {
            adVantaCreativeIdMap.put(adsId, map);
        }
        canReportClick = true;
        canReportVideoCompleted = true;
        reportSever(adsId, 3, 0, null, 0, sdkCreativeId, platformId, utm_source, 0, "", null, showErrorMsg);
        saveCreativeId(adsId, sdkCreativeId);
    }

    /**
     * Reported once per show: the flag is cleared before reportSever runs, so repeated completion
     * callbacks are dropped. The flag is shared across all ids.
     */
    public void reportVideoCompleted(String adsId, String platformId) {
        if (!canReportVideoCompleted) {
            return;
        }
        canReportVideoCompleted = false;
        reportSever(adsId, 16, platformId);
    }

    public void reportVideoCompleted(String adsId, String sdkCreativeId, String platformId) {
        if (!canReportVideoCompleted) {
            return;
        }
        canReportVideoCompleted = false;
        reportSever(adsId, 16, 0, null, 0, sdkCreativeId, platformId, false, 0, "", null, "");
    }

    /**
     * Uses only the cached config; adzType 2 is splash, 1 interstitial and 4 video, and other
     * types report nothing on close.
     */
    public void reportCloseAd(String adsId, String platformId) {
        config.AdNetworkConfig networkConfig = getChildConfig(platformId, adsId, false);
        if (networkConfig == null) {
            return;
        }
        if (networkConfig.adzType == 2) {//splash close
            if (!TextUtils.isEmpty(networkConfig.adzCode) && networkConfig.adzCode.startsWith("SPLASH2")) {
                adsOnInsertCloseNewEvent(networkConfig);
            }
        } else if (networkConfig.adzType == 1) {//inter close
            // Play time is reported before the completion or close event; it is sent only when
            // this id was the last interstitial shown.
            reportInterCloseTime(networkConfig, adsId, platformId);
            // An interstitial played as a video counts its close as a video completion, and that
            // completion still needs the flag armed by a show.
            if (isIntToVideo(networkConfig)) {
                reportVideoCompleted(adsId, platformId);
            } else {
                adsOnInsertCloseNewEvent(networkConfig);
            }
        } else if (networkConfig.adzType == 4) {//video close
            reportVideoCloseTime(networkConfig, adsId, platformId);
            if (isVideoToInt(networkConfig)) {
                adsOnInsertCloseNewEvent(networkConfig);
            }
        }
    }

    /**
     * Fallback config keyed by the platform id repeated, for example "12" gives key "1212". With
     * isInit true it is fetched from errorMainConfigs and cached even when null; otherwise only
     * the cached value is returned.
     */
    private config.AdNetworkConfig getErrorPlatChildConfig(String platformId, boolean isInit) {
        String mapKey = platformId + platformId;
        if (isInit) {
            config.AdNetworkConfig networkConfig = AdConfigManager.getInstance().errorMainConfigs.get(mapKey);
            localChildConfig.put(mapKey, networkConfig);
            return networkConfig;
        }
        return localChildConfig.get(mapKey);
    }

    /**
     * Empty adsId goes straight to the fallback. Spaces are removed, so "ab c" and "abc" share one
     * entry. With isInit true the config is fetched from AdConfigManager, then maxChildConfigs,
     * and cached under platformId + adsId, for example "12" + "abc" gives "12abc". Otherwise only
     * the cache is read. A null result falls back to the error config.
     */
    public config.AdNetworkConfig getChildConfig(String platformId, String adsId, boolean isInit) {
        if (TextUtils.isEmpty(adsId)) {
            return getErrorPlatChildConfig(platformId, isInit);
        }
        adsId = adsId.replaceAll(" ", "");
        config.AdNetworkConfig netConfig;
        if (isInit) {
            netConfig = AdConfigManager.getInstance().getChildConfig(platformId, adsId);
            if (netConfig == null) {
                netConfig = AdConfigManager.getInstance().maxChildConfigs.get(adsId);
            }
            // A null result is cached too, so a failed refresh replaces any earlier entry for the
            // key.
            localChildConfig.put(platformId + adsId, netConfig);
        } else {
            netConfig = localChildConfig.get(platformId + adsId);
        }
        if (netConfig == null) {
            return getErrorPlatChildConfig(platformId, isInit);
        }
        return netConfig;
    }

    private void reportSever(String adsId, int upType, String platformId) {
        reportSever(adsId, upType, 0, platformId);
    }

    private void reportSever(String adsId, int upType, String sdkCreativeId, String platformId) {
        reportSever(adsId, upType, 0, null, 0, sdkCreativeId, platformId, false, 0, "", null, "");
    }

    /**
     * Price report without a creative id.
     */
    public void reportPrice(String adsId, String price, String platformId) {
        reportPrice(adsId, price, platformId, "");
    }

    /**
     * Sent as upType 22 with priceType 1; an empty price adds no price fields, because reportSever
     * needs a non-empty price string.
     */
    public void reportPrice(String adsId, String price, String platformId, String sdkCreativeId) {
        reportSever(adsId, 22, 0, price, 1, sdkCreativeId, platformId, false, 0, "", null, "");
    }

    /**
     * Saves three text fields for the next show of adsId; a second save before that show replaces
     * the first.
     */
    public void saveBiddingPrice(String adsId, double winPrice, double losePrice, int losePlat) {
        if (TextUtils.isEmpty(adsId)) {
            return;
        }
        HashMap<String, String> priceInfo = new HashMap<>(3);
        String winPriceStr = String.format(Locale.US, "", winPrice);
        String losePriceStr = String.format(Locale.US, "", losePrice);
        String losePlatStr = String.valueOf(losePlat);
        priceInfo.put("winPrice", winPriceStr);
        priceInfo.put("losePrice", losePriceStr);
        priceInfo.put("losePlat", losePlatStr);

        childWinPriceMaps.put(adsId, priceInfo);
    }

    private void reportSever(String idValue, int upType, double backTime, String platformId) {
        reportSever(idValue, upType, backTime, null, 0, "", platformId, false, 0, "", null, "");
    }

    private void reportSever(String idValue, int upType, double backTime, String platformId, int errorCode, String errorMsg) {
        reportSever(idValue, upType, backTime, null, 0, "", platformId, false, errorCode, errorMsg, null, "");
    }

    private void reportSever(String idValue, int upType, String price, int priceType, String platformId) {
        reportSever(idValue, upType, 0, price, priceType, "", platformId, false, 0, "", null, "");
    }

    /**
     * Every server report passes through here. It resolves the config, fills fields by upType, and
     * sends the map either at once or deferred. It then logs the matching analytics event, sends
     * any pending show price, and updates level and times-limit counters.
     */
    private void reportSever(String idValue, int upType, double backTime, String priceStr, int priceType, String sdkCreativeId, String platformId, boolean utm_source, int errorCode, String errorMsg, HashMap<String, Object> map, String showErrorMsg) {
        // Only upType 1 refreshes the cache; every other upType reads what an earlier request or
        // public lookup stored.
        config.AdNetworkConfig childConfig = getChildConfig(platformId, idValue, upType == 1);
        if (childConfig == null) {
            log("childConfig null idValue " + idValue);
            return;
        }
        // Completion is dropped for video slots that act as interstitials, before anything is
        // sent.
        if (upType == 16 && isVideoToInt(childConfig)) {
            log("\u89c6\u9891\u5f53\u63d2\u5c4f \u4e0d\u4e0a\u62a5 \u64ad\u653e\u5b8c\u6210 childConfig " + childConfig);
            return;
        }
        String showCreativeId = sdkCreativeId;
        // For a banner fill on an isApiAdsPlat platform, the creative id and install flag are
        // stored on the cached config object. The banner show below reads them back and uses them
        // instead of its own arguments, so the fill must come first.
        if (upType == 2 && childConfig.adzType == 0 && isApiAdsPlat(childConfig.platformId)) {
            showCreativeId = sdkCreativeId;
            childConfig.apiCreativeId = sdkCreativeId;
            childConfig.canOnlineInstall = utm_source;
        }
        if (upType == 3 && childConfig.adzType == 0 && isApiAdsPlat(childConfig.platformId)) {
            showCreativeId = childConfig.apiCreativeId;
            utm_source = childConfig.canOnlineInstall;
        }
        // For platforms that isUnityPlat matches, a show sets a persistent flag in shared
        // preferences.
        if (upType == 3 && isUnityPlat(childConfig.platformId)) {//show
            SharedPreferencesUtil.getInstance().setBoolean("UNITY_IS_SHOW_FLAG", true);
        }
        // Remembers which child filled last under this parent id, for getLoadChildConfig.
        if (upType == 2 && platformId != null) {
            loadChildConfigs.put(platformId, childConfig);
        }
        String showPrice = null;
        // On show, records this id as the slot's latest shown child and takes any price stored by
        // saveShowPrice; that price is sent as a separate price report after this show report.
        if (upType == 3 && childConfig.adzId != null) {
            showIdValues.put(childConfig.adzId, idValue);
            showPrice = showPrices.remove(childConfig.adzId);
        }
        HashMap<String, Object> params = getReportMap(childConfig, upType);
        // Banner clicks carry the last click position from ViewClickTracker.
        if (upType == 4 && childConfig.adzType == 0) {
            params.put("pos", ViewClickTracker.lastClickPosition);
        }
        if (!TextUtils.isEmpty(priceStr) && priceType != 0 && upType == 22) {
            params.put("showPrice", NumberFormatUtils.parseDouble(priceStr));
            params.put("priceType", priceType);
            params.putAll(GamePlayParamProvider.getInstance().getGameValueParam(childConfig.adzCode));
        }
        // backTime is in milliseconds and becomes seconds clamped to -1 or at most 300. For
        // example 7500 gives 7.5, 400000 gives 400 and then 300, and a negative value gives -1.
        // Only fill (fillTime) and request error (backTime) use it.
        if (backTime != 0) {
            double time = backTime / 1000;
            if (time < 0) time = -1;
            if (time > limitTime) time = limitTime;
            if (upType == 2) {
                String.format(Locale.US, "", time);
                params.put("fillTime", time);
            } else if (upType == 23) {
                String.format(Locale.US, "", time);
                params.put("backTime", time);
                params.put("error_code", "" + errorCode);
                params.put("error_msg", errorMsg);
            }
        }
        // Show errors carry error fields even though their time is 0.
        if (upType == 26) {
            params.put("error_code", "" + errorCode);
            params.put("error_msg", errorMsg);
        }
        log(" upType : " + upType + "" + childConfig.adzType + " idValue : " + idValue + " platformId:" + childConfig.platformId + "" + childConfig.pPlatId + "" + childConfig.adzId);
        // Shows add game value parameters for the slot's adzCode; clicks and completions add the
        // general game parameters.
        if (upType == 3 || upType == 4 || upType == 16) {
            if (upType == 3) {//show
                params.putAll(GamePlayParamProvider.getInstance().getGameValueParam(childConfig.adzCode));
            } else {
                params.putAll(GamePlayParamProvider.getInstance().getGameParam());
            }
        }
        // A show overwrites the single stored show time for its type, cancels the pending show
        // timeout for the slot's adz code number, and merges saved bid info once.
        if (upType == 3) {//show
            if (4 == childConfig.adzType) {
                log("");
                videoShowTimeMap.clear();
                videoShowTimeMap.put("videoShowTime", String.valueOf(System.currentTimeMillis() / 1000));
                videoShowTimeMap.put("idValue", idValue);
            } else if (1 == childConfig.adzType) {
                log("");
                interShowTimeMap.clear();
                interShowTimeMap.put("interShowTime", String.valueOf(System.currentTimeMillis() / 1000));
                interShowTimeMap.put("idValue", idValue);
            }
            int num = MaxPriceUtils.getInstance().getAdzCodeNum(childConfig.adzCode);
            removeShowTimeOut(num);

            Map<String, String> map1 = childWinPriceMaps.get(idValue);
            if (map1 != null) {
                params.putAll(map1);
                childWinPriceMaps.remove(idValue);
            }
        }
        // The creative id field is added only for isApiAdsPlat platforms.
        if (!TextUtils.isEmpty(showCreativeId) && isApiAdsPlat(childConfig.platformId)) {
            params.put("creative_id", showCreativeId);
        }
        MaxPriceUtils.getInstance().updateSceneAdzCode(params, upType, childConfig.adzCode);
        // Price reports always carry a third-party creative id, "UNKNOWN" when none is known.
        if (upType == 22) {
            params.put("creative_id_third", TextUtils.isEmpty(showCreativeId) ? "UNKNOWN" : showCreativeId); //上报渠道的创意id
        }
        // When the map has no mediationType and ReflectReportHelper accepts this upType, sending
        // is deferred by reflectReportDelayMs to the creative report thread, which first adds
        // extra creative info. The analytics event and counters below still run at once, so they
        // can precede the server report. Shows are sent in real time on both paths.
        if (params.get("mediationType") == null
                && ReflectReportHelper.isReflectUpType(upType)) {
            final HashMap<String, Object> reflectReportMap = params;
            final String reflectPlatformId = platformId;
            final int reflectUpType = upType;
            MaxFetcherHelper.getInstance().runOnCreativeReportThread(new Runnable() {
                @Override
                public void run() {
                    MaxFetcherHelper.getInstance().putExtraCreativeInfo(reflectReportMap, reflectPlatformId, reflectUpType);
                    if (reflectUpType == 3) {
                        GamePlayParamProvider.getInstance().reportEventSeverRealTime(reflectReportMap);
                    } else {
                        GamePlayParamProvider.getInstance().reportEventSever(reflectReportMap);
                    }
                }
            }, ReflectReportHelper.reflectReportDelayMs, upType);
        } else {
            if (upType == 3) {
                GamePlayParamProvider.getInstance().reportEventSeverRealTime(params);
            } else {
                GamePlayParamProvider.getInstance().reportEventSever(params);
            }
        }
        // The pending show price goes out after the show report, keyed by the shown id.
        if (showPrice != null) {
            reportPrice(idValue, showPrice, platformId, showCreativeId);
        }
        // Completion logs eventType 5. Everything else logs upType minus one: a show (3) becomes 2
        // and a click (4) becomes 3.
        if (upType == 16) {
            adsOnNewEvent(5, childConfig, "", utm_source);//complete
        } else {
            adsOnNewEvent(upType - 1, childConfig, showCreativeId, utm_source, map, showErrorMsg); // onshow and onclick
        }

        // Level counters: interstitial-like shows and clicks, excluding interstitials played as
        // videos, and completions of videos or interstitials played as videos.
        if (upType == 3 && !isIntToVideo(childConfig) && (childConfig.adzType == 1 || isVideoToInt(childConfig))) {//inters show
            ReportLevelHelper.handleAdsLevel("inters_show_level");
        } else if (upType == 4 && !isIntToVideo(childConfig) && (childConfig.adzType == 1 || isVideoToInt(childConfig))) {//inters click
            ReportLevelHelper.handleAdsLevel("inters_click_level");
        } else if (upType == 16 && (childConfig.adzType == 4 || isIntToVideo(childConfig))) { //video completed
            ReportLevelHelper.handleAdsLevel("video_click_level");
        }
        // Shows and clicks count against the new-event adz code. When it differs from adzCode and
        // a group config exists, a minimal config carries that group's limits and type.
        String adzNewCode = (upType == 3 || upType == 4) ? ReportLevelHelper.getNewEventAdzCode(childConfig) : childConfig.adzCode;
        config.AdNetworkConfig newConfig = childConfig;
        if (!TextUtils.equals(adzNewCode, childConfig.adzCode)) {
            config.AdzConfig adzGroupConfig = AdConfigManager.getInstance().getAdsConfig(adzNewCode);
            if (adzGroupConfig != null) {
                newConfig =  new config.AdNetworkConfig();
                newConfig.timesLimit = adzGroupConfig.timesLimit;
                newConfig.adzCode = adzGroupConfig.adzCode;
                newConfig.adzType = adzGroupConfig.adzType;
                newConfig.adzUnionType = adzGroupConfig.adzUnionType;
            }
        }
        // For adzUnionType 3 with a limit other than "0,0,0,0", upTypes 1 to 4 bump a counter. For
        // example adzType 1, code INTER and a show give key "1_INTER_all_2".
        if (childConfig.adzUnionType == 3) {
            if (newConfig.timesLimit != null && !TextUtils.equals(newConfig.timesLimit, "0,0,0,0") &&
                    (upType == 1 || upType == 2 || upType == 3 || upType == 4)) {
                TimesLimitCounter.getInstance().setNumCount(
                        newConfig.adzType + "_" + adzNewCode + "_all_" + (upType - 1));
            }
        }
    }

    /**
     * Base report map from ReportLevelHelper with sign as the upType, plus any stored creative
     * fields.
     */
    private HashMap<String, Object> getReportMap(config.AdNetworkConfig childConfig, int sign) {
        HashMap<String, Object> params = ReportLevelHelper.newAdsReportParamsMap(childConfig, sign, 3);
        putAdVantaApiMessage(childConfig, params, sign);
        return params;
    }

    /**
     * Adds fields stored by reportShowAd when MaxPriceUtils allows creative ids for this upType;
     * fill reports (2) never get them.
     */
    private void putAdVantaApiMessage(@NonNull config.AdNetworkConfig networkConfig, @NonNull HashMap<String, Object> params, int upType) {
        if (!MaxPriceUtils.getInstance().canReportCreativeId(upType)) {
            return;
        }
        if (2 == upType) {
            return;
        }

        log(" putAdVantaApiMessage virId " + networkConfig.virId);
        log(" putAdVantaApiMessage adVantaCreativeIdMap " + adVantaCreativeIdMap);

        int platformId = MaxPriceUtils.getInstance().getRealPlatId(networkConfig.platformId);
        // Only for real platform id 998. The lookup key is the first comma part of virId, for
        // example "abc,def" gives "abc"; a virId made only of commas splits into no parts and is
        // skipped.
        if (platformId == 998 && networkConfig.virId.split(",").length >= 1) {
            HashMap<String, Object> hashMap = adVantaCreativeIdMap.get(NumberFormatUtils.getStringValue(networkConfig.virId.split(",")[0], ""));
            log(" putAdVantaApiMessage adVantaCreativeIdMap " + hashMap);
            if (hashMap != null) {
                params.putAll(hashMap);
                // Non-show reports drop the fail_advanta_creative_id field that the stored map may
                // contain.
                if (upType != 3) {
                    params.remove("fail_advanta_creative_id");
                    log(" putAdVantaApiMessage hashMap " + hashMap);
                }
            }

        }
    }

    /**
     * Ids above 10000 are divided by 100 first, so 52801 becomes 528 and matches, as does 528
     * itself, while 10000 stays unchanged.
     */
    private boolean isApiAdsPlat(int platfromId) {
        if (platfromId > 10000) {
            platfromId = platfromId / 100;
        }
        if (platfromId == 528) {
            return true;
        }
        return false;
    }

    /**
     * Same reduction as isApiAdsPlat, for example 24403 becomes 244 and matches.
     */
    private boolean isUnityPlat(int platfromId) {
        if (platfromId > 10000) {
            platfromId = platfromId / 100;
        }
        if (platfromId == 642 || platfromId == 244) {
            return true;
        }
        return false;
    }

    private boolean isVideoToInt(config.AdNetworkConfig childConfig) {
        return ReportLevelHelper.isVideoToInt(childConfig);
    }

    private boolean isIntToVideo(config.AdNetworkConfig childConfig) {
        return ReportLevelHelper.isIntToVideo(childConfig);
    }

    /**
     * Reports play time only when the closing id equals the last interstitial shown. For example,
     * a show stored at 1000 s and a close at 1045 s gives 45. A mismatch only clears the record.
     * With no stored time, timeSecond stays -1 and reportPlayTime skips it.
     */
    private void reportInterCloseTime(config.AdNetworkConfig childConfig, String idValue, String platformId) {
        String adspidValue = "";
        if (interShowTimeMap.containsKey("idValue")) {
            adspidValue = interShowTimeMap.get("idValue");
        }
        long timeSecond = -1;
        if (!TextUtils.isEmpty(adspidValue) && TextUtils.equals(adspidValue, idValue)) {
            if (interShowTimeMap.containsKey("interShowTime")) {
                timeSecond = System.currentTimeMillis() / 1000 - NumberFormatUtils.parseLong(interShowTimeMap.get("interShowTime"), 0L);
                interShowTimeMap.clear();
            }
            reportPlayTime(childConfig, timeSecond, platformId);
        } else {
            interShowTimeMap.clear();
        }
    }

    /**
     * Same matching and timing as reportInterCloseTime, using the video show record.
     */
    private void reportVideoCloseTime(config.AdNetworkConfig childConfig, String idValue, String platformId) {
        String adspidValue = "";
        if (videoShowTimeMap.containsKey("idValue")) {
            adspidValue = videoShowTimeMap.get("idValue");
        }
        long timeSecond = -1;
        if (!TextUtils.isEmpty(adspidValue) && TextUtils.equals(adspidValue, idValue)) {
            if (videoShowTimeMap.containsKey("videoShowTime")) {
                timeSecond = System.currentTimeMillis() / 1000 - NumberFormatUtils.parseLong(videoShowTimeMap.get("videoShowTime"), 0L);
                videoShowTimeMap.clear();
            }
            reportPlayTime(childConfig, timeSecond, platformId);
        } else {
            videoShowTimeMap.clear();
        }
    }

    private void log(String msg) {
        LogUtil.LogD(TAG + msg);
    }

    /**
     * Negative times are dropped and anything above 3600 s is capped, for example 5000 becomes
     * 3600. Sent as upType 13 and deferred whenever the map lacks mediationType, without checking
     * ReflectReportHelper.isReflectUpType.
     */
    private void reportPlayTime(config.AdNetworkConfig childConfig, long timeSecond, String platformId) {
        long timeLong = timeSecond;
        if (timeLong < 0) {
            return;
        }
        if (timeLong > 60 * 60) {
            timeLong = 60 * 60;
        }
        HashMap<String, Object> params = getReportMap(childConfig, 13);
        MaxPriceUtils.getInstance().updateSceneAdzCode(params, 13, childConfig.adzCode);
        params.put("itstCloseTime", timeLong);
        if (params.get("mediationType") == null) {
            final HashMap<String, Object> reflectReportMap = params;
            final String reflectPlatformId = platformId;
            MaxFetcherHelper.getInstance().runOnCreativeReportThread(new Runnable() {
                @Override
                public void run() {
                    MaxFetcherHelper.getInstance().putExtraCreativeInfo(reflectReportMap, reflectPlatformId, 13);
                    GamePlayParamProvider.getInstance().reportEventSever(reflectReportMap);
                }
            }, ReflectReportHelper.reflectReportDelayMs, 13);
        } else {
            GamePlayParamProvider.getInstance().reportEventSever(params);
        }
    }

    /**
     * Needs a cached config and an adz code number above 0. The number is both the message code
     * and the mDisplayingConfig key, so a later post for the same number replaces the stored
     * config.
     */
    public void postShowTimeOut(String idValue, String platformId) {
        config.AdNetworkConfig networkConfig = getChildConfig(platformId, idValue, false);
        if (networkConfig != null) {
            int index = MaxPriceUtils.getInstance().getAdzCodeNum(networkConfig.adzCode);
            if (index > 0 && mShowTimeoutHandler != null) {
                mDisplayingConfig.put(index, networkConfig);
                long delayMillis = MaxPriceUtils.getInstance().getShowOutTime(networkConfig.showTimeOut);
                mShowTimeoutHandler.sendEmptyMessageDelayed(index, delayMillis);
            }
        }
    }

    /**
     * Removes every pending timeout message with this number; the show path in reportSever calls
     * it.
     */
    public void removeShowTimeOut(int num) {
        if (mShowTimeoutHandler != null) {
            mShowTimeoutHandler.removeMessages(num);
        }
    }

    /**
     * Bound to the main looper, so handleMessage runs on the main thread whichever thread posted
     * the message.
     */
    class ShowTimeoutHandler extends Handler {

        public ShowTimeoutHandler() {
            super(Looper.getMainLooper());
        }

        /**
         * A timeout logs the AdConstants.initPriority analytics event and sends upType 24 to the
         * server.
         */
        private void notifyShowTimeout(config.AdNetworkConfig networkConfig) {
            if (networkConfig != null) {
                adsOnNewEvent(AdConstants.initPriority, networkConfig, "", false);
                reportShowTimeOut(networkConfig);
            }
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            notifyShowTimeout(mDisplayingConfig.get(msg.what));
        }
    }

    //onShowTimeOut
    private void reportShowTimeOut(config.AdNetworkConfig childConfig) {
        // Sent directly, with no deferred creative lookup.
        HashMap<String, Object> params = getReportMap(childConfig, 24);
        MaxPriceUtils.getInstance().updateSceneAdzCode(params, 24, childConfig.adzCode);
        GamePlayParamProvider.getInstance().reportEventSever(params);
    }

    /**
     * Overwritten on every show of the id.
     */
    private void saveCreativeId(String adsId, String sdkCreativeId) {
        creativeIdMap.put(adsId, sdkCreativeId);
    }

    /**
     * Null when the id has no recorded show or was cleaned.
     */
    public String getCreativeId(String adsId) {
        return creativeIdMap.get(adsId);
    }

    public void cleanCreativeId(String adsId) {
        creativeIdMap.remove(adsId);
    }

    /** The child id last shown in the slot adzId; empty before its first show. */
    public String getShowIdValue(String adzId) {
        String idValue = adzId == null ? null : showIdValues.get(adzId);
        return idValue == null ? "" : idValue;
    }

    /** Keeps a price paid in the slot adzId before its show is known; it is reported with that show. */
    public void saveShowPrice(String adzId, String price) {
        // A null slot or price is ignored; a second save before the show replaces the first, and
        // reportSever removes it when the show is reported.
        if (adzId != null && price != null) {
            showPrices.put(adzId, price);
        }
    }

    /** The config of the child that filled last under the parent id. */
    public config.AdNetworkConfig getLoadChildConfig(String platformId) {
        return platformId == null ? null : loadChildConfigs.get(platformId);
    }

    /**
     * Always refreshes the cache (isInit true), so it also seeds the config that later
     * non-refreshing lookups read.
     */
    public config.AdNetworkConfig getChildConfig(String platformId, String adsId) {
        return getChildConfig(platformId, adsId, true);
    }

    /** The configured price of a child under the parent id, 0 when it has none. */
    public double getChildPrice(String adsId, String platformId) {
        // Reads AdConfigManager directly, bypassing the local cache.
        config.AdNetworkConfig childConfig = AdConfigManager.getInstance().getChildConfig(platformId, adsId);
        return childConfig == null ? 0 : childConfig.price;
    }
}
