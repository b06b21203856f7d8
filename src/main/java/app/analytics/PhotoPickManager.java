/*
 * Forwards album and camera photo picks to a PhotoPickProvider, looked up lazily from
 * ProviderRegistry and cached in a static field. Activities are handed to the provider for
 * launcher registration and unregistration. Every call does nothing when no provider is found.
 */
package app.analytics;

import android.app.Activity;

import com.common.route.photopick.PhotoPickCallBack;
import com.common.route.photopick.PhotoPickProvider;
import router.ProviderRegistry;

/**
 * 相册/相机取照片管理器
 */
public class PhotoPickManager {

    private static PhotoPickProvider provider;

    private static PhotoPickProvider getProvider() {
        // Repeats the lookup on each call until a provider is found.
        if (provider == null) {
            provider = ProviderRegistry.getInstance().get(PhotoPickProvider.class);
        }
        return provider;
    }

    /**
     * 注册相册拍照启动器
     */
    public static void registerPickLauncher(Activity activity) {
        if (getProvider() != null) {
            // Uses the field directly, which the getProvider call has just filled.
            provider.registerPickLauncher(activity);
        }
    }

    /**
     * 相册取照片
     */
    public static void pickFromAlbum(Activity activity, PhotoPickCallBack listener) {
        if (getProvider() != null) {
            // Album and camera picks both pass a fixed true flag, so callers cannot change it.
            provider.pickPicFromAlbum(activity, true, listener);
        }
    }

    /**
     * 相机拍照取图片
     */
    public static void pickFromCamera(Activity activity, PhotoPickCallBack listener) {
        if (getProvider() != null) {
            provider.pickPicFromCamera(activity, true, listener);
        }
    }

    /**
     * 注销相册拍照启动器
     */
    public static void unregisterPickLauncher(Activity activity) {
        if (getProvider() != null) {
            provider.unregisterPickLauncher(activity);
        }
    }

}
