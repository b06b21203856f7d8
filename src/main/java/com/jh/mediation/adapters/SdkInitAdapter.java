/*
 * Declares platform ids 283, 415 and 416 and initializes their SDK through MolocoSdkManager with
 * the given init id and no callback.
 */
package com.jh.mediation.adapters;

import android.app.Application;

public class SdkInitAdapter extends AdsSdkAdapterBase {
    public static final int[] PLAT_IDS = new int[] {283,415,416};

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public void initAdsSdk(Application context, String initId) {
        MolocoSdkManager.getInstance().initSDK(context, initId, null);
    }
}
