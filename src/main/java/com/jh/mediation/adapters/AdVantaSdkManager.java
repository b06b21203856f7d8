/*
 * Creates one shared instance on demand, and when asked to start the platform it passes
 * AdvantaConfigManager a set holding only FIRSTID, then reports success at once with an empty
 * string.
 */
package com.jh.mediation.adapters;

import android.content.Context;

import com.renralin.advanta.net.config.AdvantaConfigManager;

import java.util.HashSet;

/** Starts the AdVanta ads: the configs saved for the first pid are read back from disk. */
public class AdVantaSdkManager extends ApplovinBaseInitManager {
    private static volatile AdVantaSdkManager instance;

    private AdVantaSdkManager() {
        TAG = "AdVantaSdkManager ";
    }

    /**
     * The double check on a volatile field means the instance is created once even when several
     * threads call at the same time.
     */
    public static AdVantaSdkManager getInstance() {
        if (instance == null) {
            synchronized (AdVantaSdkManager.class) {
                if (instance == null) {
                    instance = new AdVantaSdkManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        HashSet<String> pidNames = new HashSet<>();
        pidNames.add(FIRSTID);
        AdvantaConfigManager.initLocalAdConfig(pidNames);
        // Success is reported as soon as the local configs have been handed over.
        OnInitSuccess("");
    }
}
