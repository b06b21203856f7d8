package com.jh.mediation.adapters;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The preloaded TradPlus ads (TradplusAdCache) by key; a cache drops its own entry when its ad is lost. */
public class TradplusAdsRegistry {
    private static final Map<String, TradplusAdCache> tradplusAds = new ConcurrentHashMap<>();

    /**
     * Removing a key that is absent does nothing, so a cache may drop its entry more than once.
     */
    public static void removeTradplusAds(String adsKey) {
        tradplusAds.remove(adsKey);
    }
}
