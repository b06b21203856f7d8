package com.common.common.managers;

/**
 * ManagerClient.getManager hands out one shared instance of this interface.
 */
public interface FirePerformanceManager {
    void init();

    void startTrace(String name);

    void stopTrace(String name);

    void incrementMetric(String name, String key, int addVal);

    void log(String name);
}
