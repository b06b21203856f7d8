package com.jh.mediation.adapters;

import android.content.Context;

/** Starts the BidMachine SDK once for its rows (the SDK as built has no start call: it is ready at once). */
public class BidMachineSdkManager extends ApplovinBaseInitManager {
    static BidMachineSdkManager instance;

    private BidMachineSdkManager() {
        TAG = "BidMachineSdkManager ";
    }

    /**
     * Lazy singleton: the lock makes concurrent first calls share one instance.
     */
    public static synchronized BidMachineSdkManager getInstance() {
        if (instance == null) {
            instance = new BidMachineSdkManager();
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        // Success is reported at once with an empty payload; this start never fails.
        OnInitSuccess("");
    }
}
