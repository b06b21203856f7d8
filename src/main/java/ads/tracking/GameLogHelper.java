/*
 * Forwards game log paths and the end of a feedback flow to a GameLogCollectProvider that is
 * looked up lazily and cached. Both calls are dropped silently when no provider is registered.
 */
package ads.tracking;

import com.common.route.log.GameLogCollectProvider;

import router.ProviderRegistry;

public class GameLogHelper {

    /**
     * Cached after the first non-null lookup. Null results are not remembered, so later calls
     * retry the registry.
     */
    private static GameLogCollectProvider provider;

    private static GameLogCollectProvider getProvider() {
        if(provider == null) {
            provider = ProviderRegistry.getInstance().getProvider(GameLogCollectProvider.class);
        }
        return provider;
    }

    public static void setLogPath(String  type, String log) {
        GameLogCollectProvider provider = getProvider();
        if(provider != null) {
            provider.gameLogPathStatic(type, log);
        }
    }

    public static void feedbackOver(String log) {
        GameLogCollectProvider provider = getProvider();
        if(provider != null) {
            provider.feedbackOverCallback(log);
        }
    }
}
