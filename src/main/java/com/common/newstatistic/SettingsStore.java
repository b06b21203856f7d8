/*
 * Keeps one process-wide handle on the private preference file "nd_statistic_settings" and gives
 * package code string reads and writes on it; getInstance builds the holder on its first call from
 * the application context.
 */
package com.common.newstatistic;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The stats reporting's own saved state (e.g. the events not yet sent), in one preference file.
 */
public class SettingsStore {
    private static SettingsStore instance;
    private final SharedPreferences prefs;

    private SettingsStore(Context context) {
        prefs = context.getSharedPreferences("nd_statistic_settings", Context.MODE_PRIVATE);
    }

    public static synchronized SettingsStore getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsStore(context.getApplicationContext());
        }
        return instance;
    }

    String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    void putString(String key, String value) {
        // apply() saves to disk in the background, but a later getString in this process already
        // sees the new value.
        prefs.edit().putString(key, value).apply();
    }
}
