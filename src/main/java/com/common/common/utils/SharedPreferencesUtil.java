/*
 * Typed read and write helpers over Android SharedPreferences, all opened in private mode through
 * one helper. Every write commits with apply(), so a later get on the same file sees the value at
 * once while the disk write happens in the background. removeSharePrefParam and the tagged calls
 * never take a Context, so they depend on UserAppHelper.getApplication() returning the
 * application.
 */
package com.common.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.common.UserAppHelper;

/**
 * The app's preferences: one default file, or a file per tag (the "WithTag" calls).
 * Calls without a Context use the application.
 */
public class SharedPreferencesUtil {
    /**
     * File name used by every call without a tag; renaming it leaves existing values behind in the
     * old file.
     */
    private static final String DEFAULT_FILE = "COM_SHARED_PREFS";
    private static final SharedPreferencesUtil INSTANCE = new SharedPreferencesUtil();

    public static SharedPreferencesUtil getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(Context context, String file) {
        // Each Context-less overload passes null and relies on this fallback; if the application
        // is also null, getSharedPreferences throws a NullPointerException.
        Context c = context != null ? context : UserAppHelper.getApplication();
        return c.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public String getString(Context context, String key, String def) {
        // def is returned only when the key is absent; a key stored with another type makes
        // getString throw ClassCastException.
        return prefs(context, DEFAULT_FILE).getString(key, def);
    }

    public String getString(String key, String def) {
        return getString(null, key, def);
    }

    public void setString(Context context, String key, String value) {
        prefs(context, DEFAULT_FILE).edit().putString(key, value).apply();
    }

    public void setString(String key, String value) {
        setString(null, key, value);
    }

    public int getInt(Context context, String key, int def) {
        return prefs(context, DEFAULT_FILE).getInt(key, def);
    }

    public int getInt(String key, int def) {
        return getInt(null, key, def);
    }

    public void setInt(Context context, String key, int value) {
        prefs(context, DEFAULT_FILE).edit().putInt(key, value).apply();
    }

    public void setInt(String key, int value) {
        setInt(null, key, value);
    }

    public long getLong(Context context, String key, long def) {
        return prefs(context, DEFAULT_FILE).getLong(key, def);
    }

    public long getLong(String key, long def) {
        return getLong(null, key, def);
    }

    public void setLong(Context context, String key, long value) {
        prefs(context, DEFAULT_FILE).edit().putLong(key, value).apply();
    }

    public void setLong(String key, long value) {
        setLong(null, key, value);
    }

    public boolean getBoolean(Context context, String key, boolean def) {
        return prefs(context, DEFAULT_FILE).getBoolean(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return getBoolean(null, key, def);
    }

    public void setBoolean(Context context, String key, boolean value) {
        prefs(context, DEFAULT_FILE).edit().putBoolean(key, value).apply();
    }

    public void setBoolean(String key, boolean value) {
        setBoolean(null, key, value);
    }

    /**
     * Removes the key from the default file only; the same key in a tagged file stays.
     */
    public void removeSharePrefParam(String key) {
        prefs(null, DEFAULT_FILE).edit().remove(key).apply();
    }

    /**
     * The tag is the file name itself, so getStringWithTag(tag, k, d) and getString(k, d) read
     * different files unless the tag equals the default file name.
     */
    public String getStringWithTag(String tag, String key, String def) {
        return prefs(null, tag).getString(key, def);
    }

    public void setStringWithTag(String tag, String key, String value) {
        prefs(null, tag).edit().putString(key, value).apply();
    }

    public int getIntWithTag(String tag, String key, int def) {
        return prefs(null, tag).getInt(key, def);
    }

    /**
     * Stores into the tag's file; read it back with getIntWithTag and the same tag, not with
     * getInt.
     */
    public void setIntWithTag(String tag, String key, int value) {
        prefs(null, tag).edit().putInt(key, value).apply();
    }

    public long getLongWithTag(String tag, String key, long def) {
        return prefs(null, tag).getLong(key, def);
    }

    public void setLongWithTag(String tag, String key, long value) {
        prefs(null, tag).edit().putLong(key, value).apply();
    }

    public boolean getBooleanWithTag(String tag, String key, boolean def) {
        return prefs(null, tag).getBoolean(key, def);
    }

    public void setBooleanWithTag(String tag, String key, boolean value) {
        prefs(null, tag).edit().putBoolean(key, value).apply();
    }
}
