/*
 * Opens or queries the privacy recall flow through a PrivacyRecallProvider looked up per call.
 * Without a provider, open does nothing and the query returns false.
 */
package ads.tracking;

import com.common.route.privacy.PrivacyRecallProvider;

import router.ProviderRegistry;

/**
 * 召回回流逻辑接入
 * 
 */
public class PrivacyRecallHelper {

    public static void openPrivacyRecall() {
        PrivacyRecallProvider provider = ProviderRegistry.getInstance().getProvider(PrivacyRecallProvider.class);
        if(provider != null) {
            provider.openPrivacyRecallAct();
        }
    }

    /**
     * Returns the provider's boolean, or false when none is registered.
     */
    public static boolean showPrivacyRecall() {
        PrivacyRecallProvider provider = ProviderRegistry.getInstance().getProvider(PrivacyRecallProvider.class);
        if(provider != null) {
            return provider.showPrivacyRecall();
        } else {
            return false;
        }
    }
}
