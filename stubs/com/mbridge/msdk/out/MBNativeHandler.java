// Stand-in for the Mintegral (MBridge) SDK (not served by any registry): loads one campaign for an ad
// unit as standin.AdStandIn says; a registered view counts the impression and turns taps into clicks.
package com.mbridge.msdk.out;

import android.content.Context;
import android.view.View;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import standin.AdStandIn;

/**
 * In this stub each successful load hands the listener one Campaign named after the unit rather
 * than fetched ads, and registerView only sets a click listener and posts one impression per load.
 */
public class MBNativeHandler {
    private static final String UNIT_ID = "unit_id";
    private static int requests;

    private final String unitId;
    private NativeListener.NativeAdListener listener;
    private String requestId = "";
    private boolean impressed = true;

    public MBNativeHandler(Map<String, Object> properties, Context context) {
        unitId = String.valueOf(properties.get(UNIT_ID));
    }

    public static Map<String, Object> getNativeProperties(String placementId, String unitId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("placement_id", placementId);
        properties.put(UNIT_ID, unitId);
        return properties;
    }

    public void setAdListener(NativeListener.NativeAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        AdStandIn.answerLoad(() -> {
            synchronized (MBNativeHandler.class) {
                requestId = unitId + "-" + (++requests);
            }
            impressed = false;
            if (listener != null) listener.onAdLoaded(Collections.singletonList(new Campaign(unitId)), 0);
        }, () -> {
            if (listener != null) listener.onAdLoadError("no fill");
        });
    }

    public void registerView(View view, Campaign campaign) {
        view.setOnClickListener(v -> {
            if (listener != null) listener.onAdClick(campaign);
        });
        if (impressed) return;
        impressed = true;
        AdStandIn.post(() -> {
            if (listener != null) listener.onLoggingImpression(0);
        });
    }

    public void release() {
        listener = null;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getCreativeIdWithUnitId() {
        return requestId;
    }
}
