/*
 * Implements FireconfigManager with logging only: init logs, and getFireConfigValue logs the key
 * and returns an empty string for every key.
 */
package com.common.common.managers;

import androidx.annotation.Keep;

import com.common.common.utils.QuickLog;

@Keep
public class FireconfigManagerTest implements FireconfigManager{
    @Override
    public void init() {
        QuickLog.debug("COM-FireconfigManager", "Test init");
    }

    @Override
    public String getFireConfigValue(String key) {
        QuickLog.debug("COM-FireconfigManager", "Test getFireConfigValue:key="+key);
        return "";
    }
}
