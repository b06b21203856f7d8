package com.common.route.onesignal;

/**
 * OneSignal push: looked up by ads.tracking.OneSignalHelper.
 */
public interface OneSignalProvider {
    /**
     * Takes no arguments and gives no result back.
     */
    void initSDK();
}
