package com.common.common.utils;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Extra data the app was started with (the launch intent's extras), kept until cleared.
 */
public class ExtraDataManager {
    private static final ExtraDataManager INSTANCE = new ExtraDataManager();
    private final ConcurrentHashMap<String, Object> extras = new ConcurrentHashMap<>();

    public static ExtraDataManager getInstance() {
        return INSTANCE;
    }

    public void handleIntent(Intent intent) {
        // A null intent or one without extras leaves the stored extras unchanged.
        Bundle bundle = intent == null ? null : intent.getExtras();
        if (bundle == null) {
            return;
        }
        // New extras are merged in: a key seen again takes the new value, and older keys stay.
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // ConcurrentHashMap rejects null values, so extras with a null value are dropped.
            if (value != null) {
                extras.put(key, value);
            }
        }
    }

    /** All extras as a JSON object text. */
    public String getExtraString() {
        return new JSONObject(extras).toString();
    }

    /** The extra under key read as a JSON object, or null when absent or not an object. */
    public Map<String, Object> getExtraMap(String key) {
        Object value = extras.get(key);
        if (value == null) {
            return null;
        }
        try {
            // The value's text must be a JSON object, e.g. "{\"a\":1}". A plain string, a number
            // or malformed text gives null.
            JSONObject json = new JSONObject(String.valueOf(value));
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String k = it.next();
                map.put(k, json.get(k));
            }
            return map;
        } catch (Exception e) {
            return null;
        }
    }

    public void removeExtra(String key) {
        extras.remove(key);
    }

    public void clearExtras(Application application) {
        extras.clear();
    }
}
