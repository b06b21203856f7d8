/*
 * Contract for install referrer data: start the lookup, read the ads UTM source, and log an event
 * with an id and a key-value map.
 */
package com.common.route.installreferrer;

import android.content.Context;

import java.util.HashMap;

/**
 * Install referrer: looked up by ads.tracking.InstallReferrerHelper.
 */
public interface InstallReferrerProvider {
    void initInstallReferrer();

    String getAdsUtmSource();

    void onEvent(Context context, int eventId, HashMap<String, Object> dataMap);
}
