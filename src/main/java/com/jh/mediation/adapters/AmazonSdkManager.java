package com.jh.mediation.adapters;

import android.content.Context;

import com.common.common.utils.NumberFormatUtils;

/** Starts Amazon Publisher Services once for its rows (the SDK as built has no start call: it is ready at once). */
public class AmazonSdkManager extends ApplovinBaseInitManager {
    static AmazonSdkManager instance;

    private AmazonSdkManager() {
        TAG = "AmazonSdkManager ";
    }

    public static synchronized AmazonSdkManager getInstance() {
        if (instance == null) {
            instance = new AmazonSdkManager();
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        // Success comes inside initSDK's call, with "" as its data. Every callback queued so far
        // hears it at once.
        OnInitSuccess("");
    }

    /** The eCPM of an Amazon bid's price point (a decimal string); 0 when it is none. */
    public static double getPrice(String pricePoint) {
        // "1.25" gives 1.25.
        return NumberFormatUtils.parseDouble(pricePoint, 0);
    }
}
