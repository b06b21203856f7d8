package com.jh.sdk;

import com.jh.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the game is playing (its "game_name" and "mode_level", as the game's start events carry
 * them), added to the ad reports; and the way those reports leave the app.
 */
public class GamePlayParamProvider {
    private static final GamePlayParamProvider instance = new GamePlayParamProvider();
    private final Map<String, Object> gameParams = new ConcurrentHashMap<>();

    public static GamePlayParamProvider getInstance() {
        return instance;
    }

    public void putGameParam(String key, Object value) {
        // Null keys and values are dropped, since ConcurrentHashMap rejects both.
        if (key != null && value != null) {
            gameParams.put(key, value);
        }
    }

    public HashMap<String, Object> getGameParam() {
        // This is a copy, so callers can add their own keys without touching the game's values.
        return new HashMap<>(gameParams);
    }

    /**
     * adzCode is ignored; every slot gets the same parameters.
     */
    public HashMap<String, Object> getGameParam(String adzCode) {
        return getGameParam();
    }

    public HashMap<String, Object> getGameValueParam(String adzCode) {
        return getGameParam();
    }

    /**
     * The ad report server's address is not in the app, so the reports go to the log.
     */
    public void reportEventSever(HashMap<String, Object> params) {
        LogUtil.LogDByDebug("ad report " + params);
    }

    public void reportEventSeverRealTime(HashMap<String, Object> params) {
        // There is no separate real-time path; both go to the log.
        reportEventSever(params);
    }
}
