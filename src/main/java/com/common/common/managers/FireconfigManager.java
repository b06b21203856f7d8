package com.common.common.managers;

/**
 * ManagerClient.getManager hands out one shared instance of this interface.
 */
public interface FireconfigManager {
    void init();

    String getFireConfigValue(String key);
}
