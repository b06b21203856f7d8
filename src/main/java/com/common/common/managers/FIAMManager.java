package com.common.common.managers;

/**
 * ManagerClient.getManager hands out one shared instance of this interface.
 */
public interface FIAMManager {
    void initInAppMsg();

    void registerFIAMListener();

    void setInAppMsgOpenState(boolean openState);

    void triggerEvent(String eventName);
}
