/*
 * Implements EnterGameManager with logging only: the game name is written to the debug log and is
 * not passed anywhere else.
 */
package com.common.common.managers;

import androidx.annotation.Keep;

import com.common.common.utils.QuickLog;

@Keep
public class EnterGameManagerTest implements EnterGameManager {

    @Override
    public void onEnterGame(String gameName) {
        QuickLog.debug("COM-EnterGameManager", "COMEnterGameManagerTest---onEnterGame---gameName:"+gameName);
    }
}
