/*
 * Declares the Firebase calls made through one provider: app and analytics start-up, DMA consent,
 * instance-id reporting, user properties, and events passed as a Bundle or a Map.
 */
package com.common.route.statistic.firebase;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;

/**
 * Firebase analytics: looked up by app.analytics.FirebaseManager, implemented by analytics.FirebaseAnalyticsImpl.
 */
public interface FirebaseProvider {
    void initializeApp(Context context);

    void initAnalytics(Context context);

    void setDMAConsent();

    void checkAndReportInstanceId();

    void setUserProperty(String name, String value);

    void onEventBundle(String eventName, Bundle bundle);

    void onEventMap(String eventId, Map<String, Object> map);
}
