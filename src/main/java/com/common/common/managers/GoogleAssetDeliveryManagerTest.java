/*
 * Implements GoogleAssetDeliveryManager with logging only: downloadGoogleAsset logs the module
 * name and starts no download, and getGoogleAssetPath returns an empty string for every module.
 */
package com.common.common.managers;

import androidx.annotation.Keep;

import com.common.common.utils.QuickLog;

@Keep
public class GoogleAssetDeliveryManagerTest implements GoogleAssetDeliveryManager {

    private void log(String s) {
        QuickLog.debug("COM-GoogleAssetDeliveryManager", "Test " + s);
    }

    @Override
    public void downloadGoogleAsset(String moduleName) {
        log("downloadGoogleAsset---moduleName:"+moduleName);
    }

    @Override
    public String getGoogleAssetPath(String moduleName) {
        log("getGoogleAssetPath---moduleName");
        return "";
    }
}
