package com.common.common.managers;

import androidx.annotation.Keep;

import com.common.common.utils.DYB;

@Keep
public class FireconfigManagerTest implements FireconfigManager{
    @Override
    public void init() {
        DYB.eekXX("COM-FireconfigManager", "Test init");
    }

    @Override
    public String getFireConfigValue(String key) {
        DYB.eekXX("COM-FireconfigManager", "Test getFireConfigValue:key="+key);
        return "";
    }
}
