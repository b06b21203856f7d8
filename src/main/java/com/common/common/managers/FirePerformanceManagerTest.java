/*
 * Implements FirePerformanceManager by logging each call with its arguments.
 */
package com.common.common.managers;

import androidx.annotation.Keep;

import com.common.common.utils.QuickLog;

@Keep
public class FirePerformanceManagerTest implements FirePerformanceManager{
    @Override
    public void init() {
        QuickLog.debug("COM-FirePerformanceManager", "Test init");
    }

    /**
     * No trace state is kept, so startTrace and stopTrace need no pairing or order, and stopping
     * an unknown name does nothing beyond logging.
     */
    @Override
    public void startTrace(String name) {
        QuickLog.debug("COM-FirePerformanceManager", "Test startTrace eventId:"+name);
    }

    @Override
    public void stopTrace(String name) {
        QuickLog.debug("COM-FirePerformanceManager", "Test stopTrace eventId:"+name);
    }

    @Override
    public void incrementMetric(String name, String key, int addVal) {
        // The metric name, key and increment are only logged; nothing adds up across calls.
        QuickLog.debug("COM-FirePerformanceManager", "Test incrementMetric eventId:"+name+" label:"+key+" num:"+addVal);
    }

    @Override
    public void log(String name) {
        QuickLog.debug("COM-FirePerformanceManager", "Test log msg:"+name);
    }


}
