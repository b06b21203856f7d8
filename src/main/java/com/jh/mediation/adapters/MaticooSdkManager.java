package com.jh.mediation.adapters;

import android.content.Context;

/** Starts the Maticoo SDK once for its rows (the SDK as built has no start call: it is ready at once). */
public class MaticooSdkManager extends ApplovinBaseInitManager {
    static MaticooSdkManager instance;

    private MaticooSdkManager() {
        TAG = "MaticooSdkManager ";
    }

    public static synchronized MaticooSdkManager getInstance() {
        if (instance == null) {
            instance = new MaticooSdkManager();
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        OnInitSuccess("");
    }
}
