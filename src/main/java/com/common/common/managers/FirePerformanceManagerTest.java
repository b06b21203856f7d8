package com.common.common.managers;

import androidx.annotation.Keep;

import com.common.common.utils.DYB;

@Keep
public class FirePerformanceManagerTest implements FirePerformanceManager{
    @Override
    public void init() {
        DYB.eekXX("COM-FirePerformanceManager", "Test init");
    }

    @Override
    public void startTrace(String name) {
        DYB.eekXX("COM-FirePerformanceManager", "Test startTrace eventId:"+name);
    }

    @Override
    public void stopTrace(String name) {
        DYB.eekXX("COM-FirePerformanceManager", "Test stopTrace eventId:"+name);
    }

    @Override
    public void incrementMetric(String name, String key, int addVal) {
        DYB.eekXX("COM-FirePerformanceManager", "Test incrementMetric eventId:"+name+" label:"+key+" num:"+addVal);
    }

    @Override
    public void log(String name) {
        DYB.eekXX("COM-FirePerformanceManager", "Test log msg:"+name);
    }


}
