/*
 * Forwards age prompts, age value reads and listener registration to the AgeProvider found in
 * ProviderRegistry, looked up afresh on every call, and falls back to "0" results when none is
 * registered.
 */
package ads.tracking;

import android.app.Activity;

import com.common.route.age.AgeOptionListener;
import com.common.route.age.AgeProvider;
import com.common.route.age.ShowAgeCallBack;

import router.ProviderRegistry;

public class AgeHelper {
    public static void showAge(Activity activity, String str, ShowAgeCallBack showAgeCallBack) {
        AgeProvider provider = ProviderRegistry.getInstance().getProvider(AgeProvider.class);
        if (null != provider) {
            provider.showAge(activity, str, showAgeCallBack);
        } else if (showAgeCallBack != null) {
            // Finishing the callback with "0" and false lets a caller waiting on it continue when
            // no provider exists.
            showAgeCallBack.ageFinish("0", false);
        }
    }

    public static String getAgeValue() {
        AgeProvider provider = ProviderRegistry.getInstance().getProvider(AgeProvider.class);
        if (null != provider) {
            return provider.getAgeValue();
        } else {
            return "0";
        }
    }

    /**
     * Without a provider the listener is silently dropped.
     */
    public static void setAgeOptionListener(AgeOptionListener ageOptionListener) {
        AgeProvider provider = ProviderRegistry.getInstance().getProvider(AgeProvider.class);
        if (null != provider) {
            provider.setAgeOptionListener(ageOptionListener);
        }
    }
}
