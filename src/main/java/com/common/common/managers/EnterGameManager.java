package com.common.common.managers;

/**
 * ManagerClient.getManager hands out one shared instance of this interface.
 */
public interface EnterGameManager {
    void onEnterGame(String gameName);
}
