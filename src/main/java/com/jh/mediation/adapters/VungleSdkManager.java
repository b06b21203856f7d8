/*
 * Starts the Vungle SDK once through the shared starter base. getInstance builds the single
 * instance under a class lock, and initPlatforSDK passes FIRSTID to VungleAds.init. Its listener
 * reports success, or the SDK's error message, back to the base.
 */
package com.jh.mediation.adapters;

import android.content.Context;

import com.vungle.ads.InitializationListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;

/** Starts the Vungle SDK with the app id (the first of a row's ids). */
public class VungleSdkManager extends ApplovinBaseInitManager {
    /**
     * Volatile, so the unlocked null check in getInstance never sees a half-built instance.
     */
    private static volatile VungleSdkManager instance;

    private VungleSdkManager() {
        TAG = "VungleSdkManager ";
    }

    public static VungleSdkManager getInstance() {
        if (instance == null) {
            synchronized (VungleSdkManager.class) {
                if (instance == null) {
                    instance = new VungleSdkManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        VungleAds.init(context, FIRSTID, new InitializationListener() {
            @Override
            public void onSuccess() {
                OnInitSuccess("");
            }

            @Override
            public void onError(VungleError vungleError) {
                // The message is kept in initErrorMsg before OnInitFaile gets it, so the field
                // holds the latest failure.
                initErrorMsg = vungleError.getErrorMessage();
                OnInitFaile(initErrorMsg);
            }
        });
    }
}
