/*
 * Singleton that stores a string preference by passing it unchanged to SharedPreferencesUtil's
 * default file, where it is committed with apply().
 */
package com.common.common.utils;

import android.content.Context;

/**
 * Writes a preference through {@link SharedPreferencesUtil}.
 */
public class PrefWriter {
    private static final PrefWriter INSTANCE = new PrefWriter();

    public static PrefWriter getInstance() {
        return INSTANCE;
    }

    public void putString(Context context, String key, String value) {
        SharedPreferencesUtil.getInstance().setString(context, key, value);
    }
}
