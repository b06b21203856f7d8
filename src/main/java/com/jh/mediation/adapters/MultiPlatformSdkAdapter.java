/*
 * Declares the platform IDs this SDK adapter serves and routes SDK setup and privacy updates to
 * VungleSdkManager. Privacy updates are forwarded only after init has completed.
 */
package com.jh.mediation.adapters;

import android.app.Application;

public class MultiPlatformSdkAdapter extends AdsSdkAdapterBase {
    final public static int [] PLAT_IDS = {111, 790, 195, 196};

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public boolean splashInitAdvance() {
        return true;
    }

    @Override
    public void initAdsSdk(Application application, String appId) {
        VungleSdkManager.getInstance().initSDK(application,appId, null);
    }

    @Override
    public void updatePrivacyStates() {
        if(VungleSdkManager.getInstance().isInit()) {
            VungleSdkManager.getInstance().updatePrivacyStates();
        }
    }
}
