package privacy;

import com.common.common.UserAppHelper;
import com.common.route.privacy.GDPRProvider;

import router.ProviderRegistry;

/**
 * Whether the user's data (the device id) may be collected.
 */
public class PrivacyHelper {

    /**
     * Asks the consent module; with no consent module in the app there is nothing to agree to.
     */
    public static boolean isAgreed() {
        GDPRProvider provider = ProviderRegistry.getInstance().getProvider(GDPRProvider.class);
        // Only the first registered GDPRProvider is asked. With none registered, collection is
        // allowed.
        return provider == null || provider.canCollectDataInEEA(UserAppHelper.getApplication());
    }
}
