package com.common.common.managers;

import androidx.annotation.Keep;

import com.common.common.utils.DYB;

@Keep
public class AntiAddictionManagerTest implements AntiAddictionManager {
    @Override
    public void startUnderAgeCheck() {
        DYB.eekXX("COM-AntiAddictionManager", "Test startUnderAgeCheck");
    }
}
