/*
 * Implements FIAMManager by logging each call. Initialization and listener registration only log
 * their name, and the open state and event name are logged but neither stored nor forwarded, so
 * each call behaves the same whatever came before.
 */
package com.common.common.managers;

import androidx.annotation.Keep;

import com.common.common.utils.QuickLog;

@Keep
public class FIAMManagerTest implements FIAMManager {
    @Override
    public void initInAppMsg() {
        QuickLog.debug("COM-FIAMManager", "Test initInAppMsg");
    }

    @Override
    public void registerFIAMListener() {
        QuickLog.debug("COM-FIAMManager", "Test registerFIAMListener");
    }

    @Override
    public void setInAppMsgOpenState(boolean openState) {
        QuickLog.debug("COM-FIAMManager", "Test setInAppMsgOpenState="+openState);
    }

    @Override
    public void triggerEvent(String eventName) {
        QuickLog.debug("COM-FIAMManager", "Test triggerEvent=="+eventName);
    }

}
