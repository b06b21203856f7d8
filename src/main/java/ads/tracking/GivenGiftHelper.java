/*
 * Queries given gifts and reports their outcome through the GivenGiftProvider from
 * ProviderRegistry, fetched per call. Without a provider the query callback receives an empty list
 * and the report is dropped.
 */
package ads.tracking;

import com.common.route.givengift.GivenGiftProvider;
import com.common.route.givengift.callback.GetGivenGiftCallback;

import java.util.ArrayList;

import router.ProviderRegistry;

public class GivenGiftHelper {
    public static void queryGivenGift(GetGivenGiftCallback callback) {
        GivenGiftProvider provider = ProviderRegistry.getInstance().getProvider(GivenGiftProvider.class);
        if (null != provider) {
            provider.getQryGivenGift(callback);
        } else if (null != callback) {
            callback.onGivenGiftCallback(new ArrayList<>());
        }
    }

    /**
     * params is passed through as-is; its format is defined by the provider.
     */
    public static void reportGivenGiftResult(String params) {
        GivenGiftProvider provider = ProviderRegistry.getInstance().getProvider(GivenGiftProvider.class);
        if (null != provider) provider.upSendGivenGiftResult(params);
    }
}
