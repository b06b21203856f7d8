package com.common.common.managers;

import androidx.annotation.Keep;

import com.common.common.utils.DYB;

@Keep
public class EnterGameManagerTest implements EnterGameManager {

    @Override
    public void onEnterGame(String gameName) {
        DYB.eekXX("COM-EnterGameManager", "COMEnterGameManagerTest---onEnterGame---gameName:"+gameName);
    }
}
