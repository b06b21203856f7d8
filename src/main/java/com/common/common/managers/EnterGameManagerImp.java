/*
 * Implements EnterGameManager by logging the game name and passing it on to onEnterGame of the
 * shared AdsManagerHelper instance, which does the actual work.
 */
package com.common.common.managers;

import androidx.annotation.Keep;

import com.common.common.helper.AdsManagerHelper;
import com.common.common.utils.QuickLog;

@Keep
public class EnterGameManagerImp implements EnterGameManager {

    @Override
    public void onEnterGame(String gameName) {
        QuickLog.debug("COM-EnterGameManager", "COMEnterGameManagerImp---onEnterGame---gameName:" + gameName);
        AdsManagerHelper.getInstance().onEnterGame(gameName);
    }
}
