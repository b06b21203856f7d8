/*
 * Sends content to the SensitiveWordProvider for a third-party sensitive-info check; with no
 * provider the call does nothing and callback is not invoked.
 */
package ads.tracking;

import app.network.ResultCallback;
import com.common.route.sensitiveword.SensitiveWordProvider;

import router.ProviderRegistry;

public class SensitiveWordHelper {
    public static void checkThirdSensitiveInfo(int type, String content, String extra, ResultCallback<String> callback) {
        SensitiveWordProvider provider = ProviderRegistry.getInstance().getProvider(SensitiveWordProvider.class);
        if (null != provider) {
            provider.checkThirdSensitiveInfo(type, content, extra, callback);
        }
    }
}
