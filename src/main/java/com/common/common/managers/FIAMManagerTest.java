package com.common.common.managers;

import androidx.annotation.Keep;

import com.common.common.utils.DYB;

@Keep
public class FIAMManagerTest implements FIAMManager {
    @Override
    public void initInAppMsg() {
        DYB.eekXX("COM-FIAMManager", "Test initInAppMsg");
    }

    @Override
    public void registerFIAMListener() {
        DYB.eekXX("COM-FIAMManager", "Test registerFIAMListener");
    }

    @Override
    public void setInAppMsgOpenState(boolean openState) {
        DYB.eekXX("COM-FIAMManager", "Test setInAppMsgOpenState="+openState);
    }

    @Override
    public void triggerEvent(String eventName) {
        DYB.eekXX("COM-FIAMManager", "Test triggerEvent=="+eventName);
    }

}
