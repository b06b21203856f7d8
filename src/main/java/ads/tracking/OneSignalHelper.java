/*
 * Initialises the OneSignal SDK through OneSignalProvider only when a FirebaseProvider is also
 * registered; if either is missing, nothing happens.
 */
package ads.tracking;

import com.common.route.onesignal.OneSignalProvider;
import com.common.route.statistic.firebase.FirebaseProvider;

import router.ProviderRegistry;

public class OneSignalHelper {
    public static void initOneSignal() {
        // firebaseProvider is used only as a presence check and is not called.
        FirebaseProvider firebaseProvider = (FirebaseProvider) ProviderRegistry.getInstance().getProvider(FirebaseProvider.class);
        if (null != firebaseProvider) {
            OneSignalProvider oneSignalProvider = ProviderRegistry.getInstance().getProvider(OneSignalProvider.class);
            if (null != oneSignalProvider) {
                oneSignalProvider.initSDK();
            }
        }
    }
}
