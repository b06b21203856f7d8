package com.common.route.ads.maxfetcherutil;

import java.util.HashMap;

/**
 * Creative collection for MAX ads: looked up by ads.tracking.MaxFetcherHelper, implemented by
 * com.jh.mediation.adapters.MaxFetcherUtilProviderImpl.
 */
public interface MaxFetcherUtilProvider {
    void putExtraCreativeInfo(HashMap<String, Object> extraHashMap, String adUnitId, int ext);

    /**
     * Takes the ad as an Object, so this interface needs no MAX SDK type.
     */
    void registerMaxAd(Object maxAd);

    void runOnCreativeReportThread(Runnable runnable, long delayMillis, int ext);
}
