package com.common.route.oss;

/**
 * File upload to object storage: looked up by ads.tracking.OssUploadHelper.
 */
public interface OSSProvider {
    void uploadFile(String localFile, String fileName, String subDir, String userId, boolean overwrite, OnUploadListener listener);

    interface OnUploadListener {
        /**
         * A failure hands over its Exception, while success carries nothing.
         */
        void onFailed(Exception e);

        void onSuccess();
    }
}
