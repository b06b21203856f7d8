package com.common.common.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's named key-value stores (one preferences file each), set up once at start.
 */
public class CMStore {
    private static StoreEnvironment environment;

    /**
     * Must run before any get with a null context, which falls back to the environment's context.
     * Until then, log writes nothing.
     */
    public static void init(Context context, StoreEnvironment env) {
        environment = env;
        env.log("COM-CMStore", "init " + context.getPackageName());
    }

    public static SharedPreferences get(Context context, String name) {
        Context c = context != null ? context : environment.getContext();
        // MODE_PRIVATE: each name is its own preferences file, readable only by this app.
        return c.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void log(String msg) {
        if (environment != null && environment.isDebugEnabled()) {
            environment.log("COM-CMStore", msg);
        }
    }
}
