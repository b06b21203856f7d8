/*
 * Singleton init manager that starts the PubMatic OpenWrap SDK for the ApplovinBaseInitManager
 * flow. It first sets a store URL on the SDK's application info if one is configured. It then
 * initializes the SDK with the inherited FIRSTID and with SECONDID parsed to an int, and reports
 * the result through OnInitSuccess or OnInitFaile. It also carries a standalone digit-check
 * helper.
 */
package com.jh.mediation.adapters;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.jh.sdk.AdConfigManager;
import com.jh.utils.LogUtil;
import com.pubmatic.sdk.common.OpenWrapSDK;
import com.pubmatic.sdk.common.OpenWrapSDKConfig;
import com.pubmatic.sdk.common.OpenWrapSDKInitializer;
import com.pubmatic.sdk.common.POBError;
import com.pubmatic.sdk.common.models.POBApplicationInfo;
import com.common.common.utils.NumberFormatUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class PubmaticInitManager extends ApplovinBaseInitManager {
    private PubmaticInitManager() {
        // Gives the base class's log messages this manager's tag.
        TAG = "PubmaticInitManager ";
    }

    static PubmaticInitManager instance;

    public static PubmaticInitManager getInstance() {
        if (instance == null) {
            synchronized (PubmaticInitManager.class) {
                if (instance == null) {
                    instance = new PubmaticInitManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        // App info is set only for a non-empty store URL. A malformed URL is logged, and the app
        // info is still set without it.
        String storeUrl = AdConfigManager.getInstance().storeUrl;
        if(!TextUtils.isEmpty(storeUrl)){
            POBApplicationInfo appInfo = new POBApplicationInfo();
            try {
                URL url = new URL(storeUrl);
                appInfo.setStoreURL(url);
            } catch (MalformedURLException e) {
                LogUtil.LogDByDebug("PubmaticApp initAppPlatID e " + e.toString());
            }
            OpenWrapSDK.setApplicationInfo(appInfo);
        }

        List<Integer> skadNetworkIds = new ArrayList<>();
        // SECONDID is parsed with fallback argument 0 and becomes the only entry in the list.
        skadNetworkIds.add(NumberFormatUtils.parseInt(SECONDID, 0));

        OpenWrapSDK.initialize(context, new OpenWrapSDKConfig.Builder(FIRSTID, skadNetworkIds)
                .build(), new OpenWrapSDKInitializer.Listener() {
            @Override
            public void onSuccess() {
                log("OpenWrapSDK init success");
                // Success is reported to the base class with an empty string.
                OnInitSuccess("");
            }

            @Override
            public void onFailure(@NonNull POBError pobError) {
                log("OpenWrapSDK init fail " + pobError.toString());
                OnInitFaile(pobError);
            }

        });
    }
    /**
     * Null gives false, but an empty string gives true because the loop never runs.
     * Character.isDigit also accepts non-ASCII digits. "123" gives true and "12a" gives false.
     */
    public static boolean isNumeric(String str) {
        if (str == null) {
            return false;
        }

        int length = str.length();
        for (int i = 0; i < length; i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

}
