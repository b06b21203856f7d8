package com.jh.mediation.adapters;

import java.util.HashMap;
import java.util.Map;

/** MAX C2S loads that missed their request time, kept by unit id and row key for the next request. */
public class MaxAdsCache {
    /**
     * One entry per key: a put under an existing key replaces the earlier entry, and removal goes
     * by key alone.
     */
    private static final Map<String, MaxCachedAd> ADS = new HashMap<>();

    public static synchronized MaxCachedAd getMaxAds(String key) {
        return ADS.get(key);
    }

    public static synchronized void putMaxAds(String key, MaxCachedAd ad) {
        ADS.put(key, ad);
    }

    public static synchronized void removeMaxAds(String key) {
        ADS.remove(key);
    }
}
