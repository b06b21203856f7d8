/*
 * Holds one manager for Mintegral. When the base asks it to start the platform, it calls
 * MBridgeSDK.init and turns the result into the base's success or failure notice.
 */
package com.jh.mediation.adapters;

import android.content.Context;

import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.SDKInitStatusListener;

/** Starts the Mintegral SDK with the app id and app key (the first two of a row's ids). */
public class MintegralSdkManager extends ApplovinBaseInitManager {
    /**
     * Volatile, so a thread that sees the instance set also sees it fully built under the
     * double-checked lock.
     */
    private static volatile MintegralSdkManager instance;

    private MintegralSdkManager() {
        TAG = "MintegralSdkManager ";
    }

    public static MintegralSdkManager getInstance() {
        if (instance == null) {
            synchronized (MintegralSdkManager.class) {
                if (instance == null) {
                    instance = new MintegralSdkManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
        sdk.init(sdk.getMBConfigurationMap(FIRSTID, SECONDID), context, new SDKInitStatusListener() {
            @Override
            public void onInitSuccess() {
                OnInitSuccess("");
            }

            @Override
            public void onInitFail(String errorMsg) {
                // Kept before the failure notice, so whatever handles that notice can read the
                // message.
                initErrorMsg = errorMsg;
                OnInitFaile(errorMsg);
            }
        });
    }
}
