/*
 * Adapter that hands SDK setup to the UnityAdsInitManager singleton: initAdsSdk starts
 * initialisation with the app key, and updatePrivacyStates forwards privacy changes only once
 * isInit() reports true.
 */
package com.jh.mediation.adapters;

import android.app.Application;

public class AdsSdkInitAdapter extends AdsSdkAdapterBase {


    public static final int[] PLAT_IDS = {642, 244};

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public void initAdsSdk(Application application, String appkey) {
        UnityAdsInitManager.getInstance().initSDK(application,appkey,null);
    }

    @Override
    public void updatePrivacyStates() {
        if (UnityAdsInitManager.getInstance().isInit()){
            UnityAdsInitManager.getInstance().updatePrivacyStates();
        }
    }
}
