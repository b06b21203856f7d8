/*
 * Shows the eligible-age alert and reads the under-age limit level through the EligibleAgeProvider
 * from ProviderRegistry, looked up on every call. Without a provider the dismiss listener fires at
 * once and the level reads as 0.
 */
package ads.tracking;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.common.route.eligibleage.EligibleAgeProvider;
import com.common.route.eligibleage.OnEligibleDismissListener;

import router.ProviderRegistry;

public class EligibleAgeHelper {
    public static void showEligibleAgeAlert(Activity activity, @Nullable OnEligibleDismissListener listener) {
        EligibleAgeProvider provider = ProviderRegistry.getInstance().getProvider(EligibleAgeProvider.class);
        if (null != provider) {
            provider.showEligibleAgeAlert(activity, listener);
        } else if (null != listener) {
            listener.onEligibleDismiss();
        }
    }

    public static void showEligibleAge(Activity activity) {
        // Same as showEligibleAgeAlert with no listener, so nothing is told when the alert closes.
        showEligibleAgeAlert(activity, null);
    }

    public static int getUnderAgeLimitLevel() {
        EligibleAgeProvider provider = ProviderRegistry.getInstance().getProvider(EligibleAgeProvider.class);
        if (null == provider) return 0;
        return provider.getUnderAgeLimitLevelStatic();
    }
}
