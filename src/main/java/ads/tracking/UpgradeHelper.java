/*
 * Upgrade prompts split across two providers: ForeignUpgradeProvider handles the entrance check
 * and the dialogs, and UpgradeProvider handles welcome-time config loading. Each method logs its
 * call through LogUtil before the lookup, so the log line appears even when no provider exists.
 */
package ads.tracking;

import android.content.Context;

import com.common.common.utils.LogUtil;
import com.common.route.upgrade.ForeignUpgradeProvider;
import com.common.route.upgrade.UpgradeProvider;

import router.ProviderRegistry;

public class UpgradeHelper {

    /**
     * Log tag shared by every method in this class.
     */
    private static String TAG = "UpgradeHelper";

    /**
     * Returns false when no ForeignUpgradeProvider is registered.
     */
    public static boolean checkShowUpdateEntrance() {
        LogUtil.log(TAG, "call checkShowUpdateEntrance method");
        ForeignUpgradeProvider provider = ProviderRegistry.getInstance().getProvider(ForeignUpgradeProvider.class);
        if(provider != null) {
            return provider.checkShowUpdateEntrance();
        } else {
            return false;
        }
    }

    public static void showClickDialog() {
        LogUtil.log(TAG, "call showClickDialog method");
        ForeignUpgradeProvider provider = ProviderRegistry.getInstance().getProvider(ForeignUpgradeProvider.class);
        if(provider != null) {
            provider.showClickDialog();
        }
    }

    public static void showConfigDialog(Context context) {
        LogUtil.log(TAG, "call showConfigDialog method");
        ForeignUpgradeProvider provider = ProviderRegistry.getInstance().getProvider(ForeignUpgradeProvider.class);
        if(provider != null) {
            provider.showConfigDialog(context);
        }
    }

    /**
     * Uses UpgradeProvider, not ForeignUpgradeProvider, so it depends on a different registration
     * than the other three methods.
     */
    public static void onWelcomeLoadConfig() {
        LogUtil.log(TAG, "call onWelcomeLoadConfig method");
        UpgradeProvider provider = ProviderRegistry.getInstance().getProvider(UpgradeProvider.class);
        if(provider != null) {
            provider.onWelcomeLoadConfig();
        }
    }
}
