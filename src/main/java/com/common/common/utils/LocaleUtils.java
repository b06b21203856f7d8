package com.common.common.utils;

import android.content.Context;

/**
 * The language the app runs in.
 */
public class LocaleUtils {
    private static final LocaleUtils instance = new LocaleUtils();

    public static LocaleUtils getInstance() {
        return instance;
    }

    /** The ISO 639 code of the app's current locale, e.g. "en". */
    public String getLanguage(Context context) {
        // This is the app's own resources locale, which can differ from the system's. getLocales
        // needs API 24.
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }
}
