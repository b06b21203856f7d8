package com.jh.mediation.adapters;

import android.content.Context;

import com.common.common.UserAppHelper;
import com.jh.utils.GdprManager;

/**
 * Starts the self-hosted Api ads: their ads come from the in-house ads server, so there is nothing
 * to start and the start succeeds at once.
 */
public class ApiSdkManager extends ApplovinBaseInitManager {
    private static volatile ApiSdkManager instance;

    private ApiSdkManager() {
        TAG = "ApiSdkManager ";
    }

    public static ApiSdkManager getInstance() {
        // Double-checked locking: the volatile field makes a second thread see a fully built
        // instance.
        if (instance == null) {
            synchronized (ApiSdkManager.class) {
                if (instance == null) {
                    instance = new ApiSdkManager();
                }
            }
        }
        return instance;
    }

    /** Ads may be asked for unless the stable GDPR path applies and personal ads are not allowed. */
    public boolean canRequestAds() {
        // Before initSDK has stored a context, the application's context is used.
        Context context = mContext != null ? mContext : UserAppHelper.getApplication();
        return !isExecuteStableGDPR(context) || GdprManager.getInstance().isAllowPersonalAds(context);
    }

    @Override
    public void initPlatforSDK(Context context) {
        OnInitSuccess("");
    }
}
