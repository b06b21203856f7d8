package com.renralin.core;

import app.callback2.GameCallbackHelper;

/** The revenue of each ad shown, as its network paid it, goes to the game (callback 69). */
public class AdsManager {
    private static final AdsManager instance = new AdsManager();

    public static AdsManager getInstance() {
        return instance;
    }

    public void ecpmCallBack(int adzType, double ecpm) {
        GameCallbackHelper.getInstance().onAdEcpm(adzType, ecpm);
    }
}
