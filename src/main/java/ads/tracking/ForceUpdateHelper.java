/*
 * Starts a force-update check through ForceUpdateProvider; when none is registered or it reports
 * isShowing, the callback gets showDialogCallback(0) at once.
 */
package ads.tracking;

import android.app.Activity;

import com.common.route.upgrade.ForceUpdateProvider;
import com.common.route.upgrade.IUpgradeCallBack;

import router.ProviderRegistry;

public class ForceUpdateHelper {
    public static void checkForceUpdate(Activity activity, IUpgradeCallBack callBack) {
        ForceUpdateProvider provider = ProviderRegistry.getInstance().getProvider(ForceUpdateProvider.class);
        if (null == provider || provider.isShowing()) {
            // callBack must not be null on this path, as it is called without a check.
            callBack.showDialogCallback(0);
            return;
        }
        provider.startCheck(activity);
    }
}
