package com.common.common.managers;

/**
 * ManagerClient.getManager hands out one shared instance of this interface.
 */
public interface LogcatManager {
    void initPing();

    void showLogcatView();

    void hideLogcatView();

    void gameCheckTestMode(LogcatManagerCallback callback);

    boolean getPingResult();
}
