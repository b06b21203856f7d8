/*
 * Runs a storage-space check through StorageSpaceProvider; with no provider it calls
 * onWindowClosed on the callback at once, so callback must not be null.
 */
package ads.tracking;

import com.common.route.storagespace.ICheckStorageSpaceCallback;
import com.common.route.storagespace.StorageSpaceProvider;

import router.ProviderRegistry;

public class StorageSpaceHelper {
    public static void checkStorage(ICheckStorageSpaceCallback callback){
        StorageSpaceProvider provider = ProviderRegistry.getInstance().getProvider(StorageSpaceProvider.class);
        if (null == provider) {
            callback.onWindowClosed();
            return;
        }
        provider.checkStorage(callback);
    }
}
