/*
 * Contract for Play games services. It covers activity setup, resume and result forwarding,
 * sign-in and sign-out, account status and user info, achievements, and leaderboards with score
 * updates.
 */
package com.common.route.other;

import android.app.Activity;
import android.content.Intent;

/**
 * Google Play games services: looked up by ads.tracking.GoogleGameServiceHelper.
 */
public interface GoogleGameServiceProvider {
    void init(Activity activity);

    void onResume();

    /**
     * Takes the arguments of Activity.onActivityResult, so the host activity forwards its results
     * here.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    int getAccountStatus();

    void signIn(GameServiceSignInCallback callback);

    void signOut();

    String getUserInfo();

    void unlockAchievements(int count, String totalCount, int achievementId);

    boolean getShowAchievementsEntrance();

    void showAchievements();

    void showLeaderboards(String leaderboardId, int type);

    void updateScore(String leaderboardId, int score);
}
