package com.common.route.device;

/**
 * Test-device upload: looked up by ads.tracking.TestDeviceUploader.
 */
public interface TestDeviceUploadProvider {
    /**
     * Takes no arguments and returns nothing, so failures are not passed back.
     */
    void uploadDevice();
}
