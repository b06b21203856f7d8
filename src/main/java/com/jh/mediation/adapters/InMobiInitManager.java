package com.jh.mediation.adapters;

import android.content.Context;

/** Starts the InMobi SDK once for its rows (the SDK as built has no start call: it is ready at once). */
public class InMobiInitManager extends ApplovinBaseInitManager {
    static InMobiInitManager instance;

    private InMobiInitManager() {
        TAG = "InMobiInitManager ";
    }

    public static synchronized InMobiInitManager getInstance() {
        if (instance == null) {
            instance = new InMobiInitManager();
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        // Success is reported at once with an empty payload; this start never fails.
        OnInitSuccess("");
    }
}
