package com.jh.report;

import com.common.common.utils.AnalyticsFacade;
import com.jh.sdk.GamePlayParamProvider;
import com.jh.sdk.SdkManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import config.AdNetworkConfig;
import config.AdzConfig;

/** The parameter maps of the ad reports and events, and the ad level counters. */
public class ReportLevelHelper {
    /**
     * Counts are kept per event name for the life of the process. merge on a ConcurrentHashMap
     * updates one key atomically.
     */
    private static final Map<String, Integer> levels = new ConcurrentHashMap<>();

    /** Counts one more ad of a level event ("inters_show_level", ...) and logs the event with it. */
    public static void handleAdsLevel(String eventName) {
        HashMap<String, Object> params = new HashMap<>();
        // merge puts 1 for a new name and adds 1 each time after, so the third "inters_show_level"
        // is logged with level 3.
        params.put("level", levels.merge(eventName, 1, Integer::sum));
        AnalyticsFacade.logParamsEventValues(eventName, params, 1, 4);
    }

    public static String getNewEventAdzCode(AdNetworkConfig networkConfig) {
        // SdkManager.getCurrentShowAdsCode returns its argument, so this is the slot's own code.
        return SdkManager.getInstance().getCurrentShowAdsCode(networkConfig.adzCode);
    }

    public static boolean isIntToVideo(AdNetworkConfig networkConfig) {
        return SdkManager.getInstance().isIntToVideo(networkConfig.adzCode);
    }

    public static boolean isVideoToInt(AdNetworkConfig networkConfig) {
        return SdkManager.getInstance().isVideoToInt(networkConfig.adzCode);
    }

    public static HashMap<String, Object> newEventParamsMap(AdNetworkConfig networkConfig) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("adzCode", getNewEventAdzCode(networkConfig));
        params.put("adzId", networkConfig.adzId);
        params.put("platformId", networkConfig.platformId);
        return params;
    }

    /** The ids of a report to the ad server: slot, rota ids, platform and the report's upType. */
    public static HashMap<String, Object> newAdsReportParamsMap(AdNetworkConfig networkConfig, int upType, int adzUnionType) {
        HashMap<String, Object> params = newEventParamsMap(networkConfig);
        // This overwrites the shown code set by newEventParamsMap, so the server report names the
        // configured slot.
        params.put("adzCode", networkConfig.adzCode);
        params.put("setId", networkConfig.setId);
        params.put("flowGroupId", networkConfig.flowGroupId);
        params.put("rotaId", networkConfig.rotaId);
        params.put("upType", upType);
        // The game's parameters go in last, so a game key with the same name as one of these ids
        // replaces it.
        addAdsCommonParams(params);
        return params;
    }

    /** The ids of a mediation slot's report to the ad server: slot and rota ids (the caller adds platform and upType). */
    public static HashMap<String, Object> newMediationAdsReportParamsMap(AdzConfig adzConfig) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("adzCode", adzConfig.adzCode);
        params.put("adzId", adzConfig.adzId);
        params.put("setId", adzConfig.setId);
        params.put("flowGroupId", adzConfig.flowGroupId);
        params.put("rotaId", adzConfig.rotaId);
        addAdsCommonParams(params);
        return params;
    }

    /** The parameters of a mediation slot's ad event: the slot it is shown as, and the platform. */
    public static HashMap<String, Object> newMediationEventReportParamsMap(AdzConfig adzConfig, int platformId) {
        HashMap<String, Object> params = new HashMap<>();
        // The event names the code the ad is shown as; newMediationAdsReportParamsMap names the
        // configured code.
        params.put("adzCode", SdkManager.getInstance().getCurrentShowAdsCode(adzConfig.adzCode));
        params.put("adzId", adzConfig.adzId);
        params.put("platformId", platformId);
        return params;
    }

    public static void addAdsCommonParams(HashMap<String, Object> params) {
        // getGameParam returns a fresh copy, so adding it here leaves the shared game map
        // untouched.
        params.putAll(GamePlayParamProvider.getInstance().getGameParam());
    }
}
