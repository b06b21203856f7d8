package com.common.common.managers;

/**
 * ManagerClient.getManager hands out one shared instance of this interface.
 */
public interface GoogleAssetDeliveryManager {
    void downloadGoogleAsset(String moduleName);

    String getGoogleAssetPath(String moduleName);
}
