/*
 * Front end for asset pack delivery: it starts downloads and reads a pack's path and sizes through
 * a GoogleAssetDeliveryProvider looked up fresh on each call. Without a provider, downloads fail
 * through the callback and the queries return "" or 0.
 */
package ads.tracking;

import com.common.route.other.GoogleAssetDeliveryProvider;
import com.common.route.other.GoogleAssetDownloadCallBack;

import router.ProviderRegistry;

public class GoogleAssetHelper {

    /**
     * When no provider exists, downloadFailCallBack fires synchronously on the calling thread with
     * the pack name and -100. Any non-null callback is therefore always answered, either by the
     * provider or here. A null callback is skipped.
     */
    public static void downloadAsset(String packName, GoogleAssetDownloadCallBack callBack) {
        GoogleAssetDeliveryProvider provider = ProviderRegistry.getInstance().getProvider(GoogleAssetDeliveryProvider.class);
        if(provider != null) {
            provider.downloadGoogleAsset(packName, callBack);
        } else {
            if(callBack != null) {
                callBack.downloadFailCallBack(packName, -100);
            }
        }
    }

    public static String getAssetPath(String packName) {
        GoogleAssetDeliveryProvider provider = ProviderRegistry.getInstance().getProvider(GoogleAssetDeliveryProvider.class);
        if(provider != null) {
            return provider.getGoogleAssetPath(packName);
        } else {
            return "";
        }
    }

    /**
     * Returns 0 without a provider. A caller computing progress as downloaded size divided by
     * total size must guard against this 0 total.
     */
    public static long getAssetTotalSize(String packName) {
        GoogleAssetDeliveryProvider provider = ProviderRegistry.getInstance().getProvider(GoogleAssetDeliveryProvider.class);
        if(provider != null) {
            return provider.getGoogleAssetTotalSize(packName);
        } else {
            return 0;
        }
    }

    public static long getAssetDownloadSize(String packName) {
        GoogleAssetDeliveryProvider provider = ProviderRegistry.getInstance().getProvider(GoogleAssetDeliveryProvider.class);
        if(provider != null) {
            return provider.getGoogleAssetDownloadSize(packName);
        } else {
            return 0;
        }
    }
}
