/*
 * Fetches the BanhaoProvider from ProviderRegistry on each call to read the in-game Banhao text or
 * show it; without a provider the text is an empty string and showBanhao does nothing.
 */
package ads.tracking;

import android.app.Activity;
import android.content.Context;

import com.common.route.banhao.BanhaoProvider;

import router.ProviderRegistry;

public class BanhaoHelper {
    public static String getBanhaoInGame(Activity activity) {
        BanhaoProvider provider = ProviderRegistry.getInstance().getProvider(BanhaoProvider.class);
        if (null != provider) {
            return provider.getBanhaoInGame(activity);
        }
        return "";
    }

    public static void showBanhao(Context context) {
        BanhaoProvider provider = ProviderRegistry.getInstance().getProvider(BanhaoProvider.class);
        if (null != provider) {
            provider.showBanhao(context);
        }
    }
}
