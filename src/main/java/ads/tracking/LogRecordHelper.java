/*
 * Starts log recording for a context through a LogRecordProvider, or does nothing when none is
 * registered.
 */
package ads.tracking;

import android.content.Context;

import com.common.route.log.LogRecordProvider;

import router.ProviderRegistry;

public class LogRecordHelper {

    public static void startRecord(Context context) {
        LogRecordProvider provider = ProviderRegistry.getInstance().getProvider(LogRecordProvider.class);
        if(provider != null) {
            provider.startRecord(context);
        }
    }
}
