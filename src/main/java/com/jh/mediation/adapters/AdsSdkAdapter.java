/*
 * Reports a fixed list of platform ids and hands SDK startup and privacy updates to a shared
 * init-manager singleton. A privacy update is forwarded only after that manager reports it is
 * initialized; an earlier one is dropped, not queued.
 */
package com.jh.mediation.adapters;

import android.app.Application;

public class AdsSdkAdapter extends AdsSdkAdapterBase {

    public static final int[] PLAT_IDS = {744, 885,284,891};

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public void initAdsSdk(Application app, String gameId) {
        TradPlusInitManager.getInstance().initSDK(app, gameId, null);
    }

    @Override
    public void updatePrivacyStates() {
        // 仅在已初始化时更新
        if (TradPlusInitManager.getInstance().isInit()) {
            // Update privacy settings on the SDK
            TradPlusInitManager.getInstance().updatePrivacyStates();
        }
    }
}
