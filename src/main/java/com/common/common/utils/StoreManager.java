package com.common.common.utils;

import android.content.Context;

import com.common.common.store.CMStore;

/**
 * Values kept in the app's store ({@link CMStore}), in its default file, plus clearing a whole file.
 */
public class StoreManager {
    private static final String STORE = "COM_STORE";
    private static final StoreManager INSTANCE = new StoreManager();

    public static StoreManager getInstance() {
        return INSTANCE;
    }

    public void putBoolean(Context context, String key, boolean value) {
        // Each put is also logged through CMStore with its key and value.
        CMStore.get(context, STORE).edit().putBoolean(key, value).apply();
        CMStore.log("put " + key + "=" + value);
    }

    public void remove(String key) {
        // Passes no Context, unlike putBoolean, and removes from the default store file only.
        CMStore.get(null, STORE).edit().remove(key).apply();
    }

    /** Empties the store file named sp. */
    public void clearValue(Context context, String sp) {
        // sp names the file to empty; passing the default name wipes every value this class keeps.
        CMStore.get(context, sp).edit().clear().apply();
    }
}
