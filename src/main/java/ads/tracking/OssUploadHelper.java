/*
 * Uploads a file through the OSSProvider, cached in a static field once a registry lookup
 * succeeds; with no provider the upload is dropped and this code does not call the listener.
 */
package ads.tracking;

import com.common.route.oss.OSSProvider;

import router.ProviderRegistry;

/**
 * OSS 上传辅助类
 */
public class OssUploadHelper {

    private static OSSProvider ossProvider;

    private static OSSProvider getProvider() {
        if (ossProvider == null) {
            ossProvider = ProviderRegistry.getInstance().getProvider(OSSProvider.class);
        }
        return ossProvider;
    }

    public static void uploadFile(String localFile, String fileName, String subDir, String userId, boolean overwrite, OSSProvider.OnUploadListener listener) {
        OSSProvider provider = getProvider();
        if (provider != null) {
            provider.uploadFile(localFile, fileName, subDir, userId, overwrite, listener);
        }
    }
}
