package com.common.route;

import app.callback2.GameCallbackHelper;

/**
 * Route from the config and attribution code to the game's callbacks (app.callback2.GameCallbackHelper).
 */
public class UserGameHelperRoute {
    private static final UserGameHelperRoute instance = new UserGameHelperRoute();

    public static UserGameHelperRoute getInstance() {
        return instance;
    }

    public void onlineParamLoadStateCallBack(int code) {
        // Passes the code on unchanged, on the caller's thread.
        GameCallbackHelper.getInstance().onOnlineParamLoadState(code);
    }

    public void uattCallback(String uattConfig) {
        // Passes the config text on unchanged, on the caller's thread.
        GameCallbackHelper.getInstance().onUattResult(uattConfig);
    }
}
