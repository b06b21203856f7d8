/*
 * Contract for AppsFlyer: start with the Application and whether this is the main process, log
 * named events with or without a value map, and start a session by hand.
 */
package com.common.route.statistic.af;

import android.app.Application;
import android.content.Context;

import java.util.Map;

/**
 * AppsFlyer: looked up by app.analytics.AppsFlyerFacade.
 */
public interface AppsFlyerProvider {
    void initSDK(Application application, boolean isMainProcess);

    void onEvent(Context context, String eventName);

    void onEvent(Context context, String eventName, Map<String, Object> eventValues);

    void onEventNextDayStart(Context context);

    void onEventOnLineTimeNum(int level);

    void manualStartLogSession();
}
