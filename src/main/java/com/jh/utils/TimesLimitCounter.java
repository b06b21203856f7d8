/*
 * count and setNumCount add one under the key that key builds, and getCount and isLimited read
 * that same key. The counts live only in this in-memory map, so each run of the app starts at
 * zero.
 */
package com.jh.utils;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import config.AdzConfig;

/**
 * Counts a slot's events under keys "adzType_adzCode_all_i" (i: 0 request, 1 fill, 2 show,
 * 3 click) and checks them against the slot's timesLimit "request,fill,show,click", where 0 is no
 * limit.
 */
public class TimesLimitCounter {
    private static final TimesLimitCounter instance = new TimesLimitCounter();
    private final Map<String, Integer> counts = new ConcurrentHashMap<>();

    public static TimesLimitCounter getInstance() {
        return instance;
    }

    public void setNumCount(String key) {
        // merge is atomic on the concurrent map: a missing key starts at 1, otherwise 1 is added.
        counts.merge(key, 1, Integer::sum);
    }

    public void count(AdzConfig config, int index) {
        setNumCount(key(config, index));
    }

    public int getCount(AdzConfig config, int index) {
        Integer count = counts.get(key(config, index));
        return count == null ? 0 : count;
    }

    public boolean isLimited(AdzConfig config, int index) {
        if (config == null || TextUtils.isEmpty(config.timesLimit)) {
            return false;
        }
        String[] limits = config.timesLimit.split(",");
        // Example: timesLimit "0,0,5" with 5 shows counted parses 5 at index 2, and 5 >= 5, so
        // shows are limited; index 3 has no field, so clicks are never limited.
        if (index >= limits.length) {
            return false;
        }
        int limit;
        try {
            limit = Integer.parseInt(limits[index].trim());
        } catch (NumberFormatException e) {
            return false;
        }
        Integer count = counts.get(key(config, index));
        return limit > 0 && count != null && count >= limit;
    }

    private static String key(AdzConfig config, int index) {
        return config.adzType + "_" + config.adzCode + "_all_" + index;
    }
}
