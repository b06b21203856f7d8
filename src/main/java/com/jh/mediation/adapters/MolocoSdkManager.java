/*
 * Holds one manager for Moloco and starts it with the stored mediation info, turning the SDK's
 * status into the base's success or failure notice.
 */
package com.jh.mediation.adapters;

import android.content.Context;

import com.moloco.sdk.publisher.Initialization;
import com.moloco.sdk.publisher.MediationInfo;
import com.moloco.sdk.publisher.Moloco;
import com.moloco.sdk.publisher.MolocoInitParams;

/** Starts the Moloco SDK with the app key (the first of a row's ids) and the mediation the adapters name. */
public class MolocoSdkManager extends ApplovinBaseInitManager {
    private static volatile MolocoSdkManager instance;
    private MediationInfo mediationInfo;

    private MolocoSdkManager() {
        TAG = "MolocoSdkManager ";
    }

    public static MolocoSdkManager getInstance() {
        if (instance == null) {
            synchronized (MolocoSdkManager.class) {
                if (instance == null) {
                    instance = new MolocoSdkManager();
                }
            }
        }
        return instance;
    }

    /**
     * Must be called before the start to take effect, since initPlatforSDK reads the field at that
     * moment; until then it is null.
     */
    public void setMediationInfo(MediationInfo mediationInfo) {
        this.mediationInfo = mediationInfo;
    }

    @Override
    public void initPlatforSDK(Context context) {
        Moloco.initialize(new MolocoInitParams(mContext, FIRSTID, mediationInfo), initStatus -> {
            // Only Initialization.SUCCESS counts; any other status is a failure, with its
            // description kept in initErrorMsg.
            if (initStatus.getInitialization() == Initialization.SUCCESS) {
                OnInitSuccess("");
            } else {
                initErrorMsg = initStatus.getDescription();
                OnInitFaile(initErrorMsg);
            }
        });
    }
}
