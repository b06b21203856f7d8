package com.jh.utils;

import com.jh.sdk.AdConfigManager;

import config.AdzConfig;

/**
 * The shows of a slot that the auto-retry caps count: the shows TimesLimitCounter has counted for
 * the slot in this run of the app (the app keeps no show count across runs or days).
 */
public class ShowCountManager {
    private static final ShowCountManager instance = new ShowCountManager();
    /**
     * Index 2 is the show count in TimesLimitCounter's keys.
     */
    private static final int SHOW = 2;

    public static ShowCountManager getInstance() {
        return instance;
    }

    public int getClusterShowNumAllLife(String adzCode) {
        AdzConfig config = AdConfigManager.getInstance().getAdsConfig(adzCode);
        // A slot with no config has no count: 0.
        return config == null ? 0 : TimesLimitCounter.getInstance().getCount(config, SHOW);
    }

    public int getClusterShowNumInDay(String adzCode) {
        // The day count equals the run count, since no count lasts across runs.
        return getClusterShowNumAllLife(adzCode);
    }
}
