/*
 * Gates the MAX creative-collection hooks with CreativeCollectUtils switches before forwarding
 * them to BseFieldUtils. Creative info and MAX ad registration are skipped when their switches are
 * off.
 */
package com.jh.mediation.adapters;

import androidx.annotation.Nullable;

import com.common.route.ads.maxfetcherutil.MaxFetcherUtilProvider;
import com.jh.utils.CreativeCollectUtils;

import java.util.HashMap;

public class MaxFetcherUtilProviderImpl implements MaxFetcherUtilProvider {
    @Override
    public void putExtraCreativeInfo(HashMap<String, Object> extraHashMap, String adUnitId, int ext) {
        if (CreativeCollectUtils.isCollectEnabled(ext)) {
            BseFieldUtils.putExtraCreativeInfo(extraHashMap,adUnitId,ext);
        }
    }

    @Override
    public void registerMaxAd(@Nullable Object maxAd) {
        if (CreativeCollectUtils.isExecuteMaterialFunction() || CreativeCollectUtils.isFillExecuteMaterialFunction()){
            BseFieldUtils.registerMaxAd(maxAd);
        }
    }

    @Override
    public void runOnCreativeReportThread(Runnable runnable, long delayMillis, int ext) {
        if(!CreativeCollectUtils.isCollectEnabled(ext)){
            // With collection off, the task runs at once on the caller's thread and delayMillis is
            // ignored.
            runnable.run();
        } else {
            BseFieldUtils.runOnCreativeReportThread(runnable,delayMillis);
        }
    }


}
