/*
 * Registers plat id 678 for SDK setup and delegates initialisation with the app key to the
 * FyberSdkManager singleton, passing privacy updates to it only once it reports itself
 * initialised.
 */
package com.jh.mediation.adapters;

import android.app.Application;

public class MolocoInitAdapter extends AdsSdkAdapterBase {

    public static final int[] PLAT_IDS = {
            678
    };

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public void initAdsSdk(Application application, String appKey) {
        FyberSdkManager.getInstance().initSDK(application, appKey, null);
    }

    @Override
    public void updatePrivacyStates() {
        if (FyberSdkManager.getInstance().isInit()) {
            FyberSdkManager.getInstance().updatePrivacyStates();
        }
    }
}
