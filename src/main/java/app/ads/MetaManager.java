/*
 * Lazily creates one shared instance that fetches a MetaProvider from ProviderRegistry and
 * forwards init and amount logging to it. When the registry yields null, both calls do nothing.
 */
package app.ads;

import com.common.route.ads.meta.MetaProvider;

import router.ProviderRegistry;

public class MetaManager {

    private static volatile MetaManager instance;
    private static MetaProvider metaProvider;

    private MetaManager() {
        // The static provider field is assigned only here, so it stays null until the first
        // getInstance call builds the instance.
        metaProvider = ProviderRegistry.getInstance().getProvider(MetaProvider.class);
    }

    public static MetaManager getInstance() {
        if (instance == null) {
            synchronized (MetaManager.class) {
                if (instance == null) {
                    instance = new MetaManager();
                }
            }
        }
        return instance;
    }

    public void initMeta(){
        if(metaProvider != null){
            metaProvider.meteInit();
        }
    }

    public void logEvent(double amount) {
        if (metaProvider != null) {
            metaProvider.logEvent(amount);
        }
    }
}
