/*
 * Singleton that asks a TestDeviceUploadProvider, found once at construction, to upload device
 * data.
 */
package ads.tracking;

import com.common.route.device.TestDeviceUploadProvider;

import router.ProviderRegistry;

public class TestDeviceUploader {
    private volatile static TestDeviceUploader instance;
    /**
     * Final and set once in the constructor, so a provider registered after the first getInstance
     * is never used.
     */
    private final TestDeviceUploadProvider provider;

    private TestDeviceUploader() {
        provider = ProviderRegistry.getInstance().getProvider(TestDeviceUploadProvider.class);
    }

    public static TestDeviceUploader getInstance() {
        if(instance == null) {
            synchronized (TestDeviceUploader.class) {
                if(instance == null) {
                    instance = new TestDeviceUploader();
                }
            }
        }
        return instance;
    }

    public void upload() {
        if(provider != null) {
            provider.uploadDevice();
        }
    }
}
