/*
 * Passes the first-scene-loaded signal and config-change notices to the AnnouncementProvider from
 * ProviderRegistry, fetched on each call; both do nothing when none is registered.
 */
package ads.tracking;

import android.content.Context;

import com.common.route.announcement.AnnouncementProvider;

import router.ProviderRegistry;

public class AnnouncementHelper {
    /**
     * Nothing here limits this to a single call; repeated calls each reach the provider.
     */
    public static void onInGameFirstSceneLoadEnd(Context context) {
        AnnouncementProvider provider = ProviderRegistry.getInstance().getProvider(AnnouncementProvider.class);
        if(provider != null){
            provider.initInGameFirstSceneLoadEnd(context);
        }
    }

    public static void onConfigChanged() {
        AnnouncementProvider provider = ProviderRegistry.getInstance().getProvider(AnnouncementProvider.class);
        if(provider != null){
            provider.onConfigChanged();
        }
    }
}
