package com.common.route.other;

/**
 * Gets the outcome of GoogleAssetDeliveryProvider.downloadGoogleAsset.
 */
public interface GoogleAssetDownloadCallBack {
    /**
     * Only failure is reported here, with the pack name and an error code.
     */
    void downloadFailCallBack(String packName, int errorCode);
}
