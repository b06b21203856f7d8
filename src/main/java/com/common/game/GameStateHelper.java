package com.common.game;

import com.common.common.UserAppHelper;

import app.analytics.StatisticHelper;

/**
 * What the game screen does when the app goes to the background or comes back, and after the
 * rating prompt: stats are reported and the game is told.
 */
public class GameStateHelper {

    /**
     * Stats are told first, then the game; the return to the foreground keeps the same order.
     */
    public static void onEnterBackground() {
        StatisticHelper.onAppBackground(UserAppHelper.getApplication());
        UserGameHelper.onAppEnterBackground();
    }

    public static void onEnterForeground() {
        StatisticHelper.onAppForeground();
        UserGameHelper.onAppEnterForeground();
    }

    public static void markCommentShown() {
        // Only the game is told; no stat is reported here.
        UserGameHelper.afterComment();
    }
}
