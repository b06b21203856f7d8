package com.common.route.log;

/**
 * Game log collection: looked up by ads.tracking.GameLogHelper.
 */
public interface GameLogCollectProvider {
    /**
     * type and log are both passed as plain Strings.
     */
    void gameLogPathStatic(String type, String log);

    void feedbackOverCallback(String log);
}
