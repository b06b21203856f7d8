/*
 * Asks the ThirdLoginOffProvider to log off the third-party login, or tells it the log-off
 * succeeded; each call looks the provider up afresh and does nothing if none is registered.
 */
package ads.tracking;

import com.common.route.account.ThirdLoginOffProvider;

import router.ProviderRegistry;

public class ThirdLoginOffHelper {
    public static void logOffThirdLogin() {
        ThirdLoginOffProvider provider= ProviderRegistry.getInstance().getProvider(ThirdLoginOffProvider.class);
        if (null != provider) provider.doLogOff();
    }

    public static void notifyLogOffSuccess() {
        ThirdLoginOffProvider provider= ProviderRegistry.getInstance().getProvider(ThirdLoginOffProvider.class);
        if (null != provider) provider.doLogOffSuccess();
    }
}
