package com.common.common.managers;

/**
 * ManagerClient.getManager hands out one shared instance of this interface.
 */
public interface AntiAddictionManager {
    void startUnderAgeCheck();
}
