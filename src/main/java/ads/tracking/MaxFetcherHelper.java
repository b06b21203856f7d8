/*
 * Singleton front for the MaxFetcherUtilProvider, fetched once when the helper is first created,
 * that registers ads, runs creative-report work and adds creative info to a map. Unlike the other
 * calls, runOnCreativeReportThread still runs its task when no provider exists, so the work is not
 * skipped in that case.
 */
package ads.tracking;

import androidx.annotation.Nullable;

import com.common.route.ads.maxfetcherutil.MaxFetcherUtilProvider;

import java.util.HashMap;

import router.ProviderRegistry;

public class MaxFetcherHelper {
    private static volatile MaxFetcherHelper instance;
    private final MaxFetcherUtilProvider maxFetcherProvider;

    private MaxFetcherHelper() {
        maxFetcherProvider = ProviderRegistry.getInstance().getProvider(MaxFetcherUtilProvider.class);
    }

    public static MaxFetcherHelper getInstance() {
        if (instance == null) {
            synchronized (MaxFetcherHelper.class) {
                if (instance == null) {
                    instance = new MaxFetcherHelper();
                }
            }
        }
        return instance;
    }

    public void registerMaxAd(@Nullable Object ad) {
        if (maxFetcherProvider != null) {
            maxFetcherProvider.registerMaxAd(ad);
        }
    }

    /**
     * A null runnable returns at once; without a provider the runnable runs synchronously on the
     * caller's thread and timeout and creativeReportType are ignored.
     */
    public void runOnCreativeReportThread(Runnable runnable, long timeout, int creativeReportType) {
        if (runnable == null) {
            return;
        }
        if (maxFetcherProvider != null) {
            maxFetcherProvider.runOnCreativeReportThread(runnable, timeout, creativeReportType);
        } else {
            runnable.run();
        }
    }

    public void putExtraCreativeInfo(HashMap<String, Object> extraMap, String key, int type) {
        if (maxFetcherProvider != null) {
            maxFetcherProvider.putExtraCreativeInfo(extraMap, key, type);
        }
    }
}
