/*
 * Contract for Play asset packs keyed by pack name: start a download, with failures sent to
 * GoogleAssetDownloadCallBack, and read a pack's path, total size and downloaded size.
 */
package com.common.route.other;

/**
 * Play asset delivery: looked up by ads.tracking.GoogleAssetHelper.
 */
public interface GoogleAssetDeliveryProvider {
    void downloadGoogleAsset(String packName, GoogleAssetDownloadCallBack callBack);

    String getGoogleAssetPath(String packName);

    long getGoogleAssetTotalSize(String packName);

    long getGoogleAssetDownloadSize(String packName);
}
