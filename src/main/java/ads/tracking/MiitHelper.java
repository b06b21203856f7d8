/*
 * initIds fetches the MiitProvider, keeps it in a static field and initialises IDs with the
 * Context; getOAID returns null until initIds has found a provider.
 */
package ads.tracking;

import android.content.Context;

import com.common.route.miit.MiitProvider;

import router.ProviderRegistry;

public class MiitHelper {
    private static MiitProvider miitProvider;

    public static void initIds(Context context){
        miitProvider = ProviderRegistry.getInstance().getProvider(MiitProvider.class);
        if (miitProvider != null) {
            miitProvider.initIds(context);
        }
    }

    public static String getOAID(){
        return miitProvider != null ? miitProvider.getOAID() : null;
    }
}
