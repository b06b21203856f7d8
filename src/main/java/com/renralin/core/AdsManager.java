package com.renralin.core;

import app.callback2.GameCallbackHelper;

/** Passes the revenue of each ad shown to the game (its ad eCPM callback). */
public class AdsManager {
    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static final AdsManager instance = new AdsManager();

    public static AdsManager getInstance() {
        return instance;
    }

    /**
     * Hands the values to the game's callback unchanged.
     */
    public void ecpmCallBack(int adzType, double ecpm) {
        GameCallbackHelper.getInstance().onAdEcpm(adzType, ecpm);
    }
}
