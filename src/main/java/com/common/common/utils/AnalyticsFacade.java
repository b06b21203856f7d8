package com.common.common.utils;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

import app.analytics.StatisticHelper;

/**
 * Event reporting for the app's helpers: starts the statistics and hands events to
 * {@link StatisticHelper}.
 */
public class AnalyticsFacade {

    public static void initAnalytics(Application application) {
        StatisticHelper.init(application);
    }

    public static void onEvent(String eventName, Map<String, ?> params) {
        // onEvent and logParamsEvent report in exactly the same way.
        StatisticHelper.reportEvent(eventName, copy(params));
    }

    public static void logParamsEvent(String eventName, Map<String, ?> params) {
        StatisticHelper.reportEvent(eventName, copy(params));
    }

    public static void logParamsEventValues(String eventName, Map<String, ?> params, int... platform) {
        // platform goes to StatisticHelper unchanged, and is empty when none is given.
        StatisticHelper.reportEvent(eventName, copy(params), platform);
    }

    private static HashMap<String, Object> copy(Map<String, ?> params) {
        // Each report gets its own mutable copy. A null map is sent as an empty one.
        return params == null ? new HashMap<String, Object>() : new HashMap<String, Object>(params);
    }
}
