package com.alsatro.sdk.ads.adapter;

import android.content.Context;

import com.alsatro.sdk.ads.BlueXSdk;

import java.util.Map;

/** Starts the BlueX SDK for the AdMob custom event, with the settings the mediation's server gives. */
public class DMSdkManager {
    /**
     * The one shared instance, made when the class loads, through which every custom event starts
     * the SDK.
     */
    private static final DMSdkManager instance = new DMSdkManager();

    public static DMSdkManager getInstance() {
        return instance;
    }

    /**
     * The application context is preferred, so no Activity is handed to the SDK unless the
     * application context is null.
     */
    public void initSdk(Context context, Map<String, String> config) {
        BlueXSdk.getInstance().init(context.getApplicationContext() != null ? context.getApplicationContext() : context, config);
    }
}
