/*
 * Holds the GaidProvider captured by loadAndInit and reads the GAID through it; getGaid returns
 * null until loadAndInit has found a provider.
 */
package ads.tracking;

import com.common.route.gaid.GaidProvider;

import router.ProviderRegistry;

/**
 * GAID 获取辅助类
 */
public class GaidHelper {

    private static GaidProvider gaidProvider;

    public static String getGaid() {
        return gaidProvider != null ? gaidProvider.getGAID() : null;
    }

    public static void loadAndInit() {
        gaidProvider = ProviderRegistry.getInstance().getProvider(GaidProvider.class);
        if (gaidProvider != null) gaidProvider.initGaid();
    }
}
