package com.jh.mediation.adapters;

import android.content.Context;

/** Starts the Fyber (DT Exchange) SDK once for its rows (the SDK as built has no start call: it is ready at once). */
public class FyberSdkManager extends ApplovinBaseInitManager {
    static FyberSdkManager instance;

    private FyberSdkManager() {
        TAG = "FyberSdkManager ";
    }

    public static synchronized FyberSdkManager getInstance() {
        if (instance == null) {
            instance = new FyberSdkManager();
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        // Success is reported at once with an empty payload; this start never fails.
        OnInitSuccess("");
    }
}
