package com.self.api.utils;

import android.view.View;

/**
 * What an Api ad view tells its adapter: the load's outcome, the show, click and close, and the
 * playable ad's steps.
 */
public interface ApiAdListener {
    /**
     * InterstitialView passes the resource id as id, and canOnlineInstall is true when the
     * resource's embeddedInstall is 1.
     */
    void onRecieveSuccess(View adUnit, String id, boolean canOnlineInstall);

    void onRecieveFailed(View adUnit, String errStr);

    void onDisplayed(View adUnit);

    /**
     * InterstitialView calls this on close, just before onClosedAd.
     */
    void onCompleted(View adUnit);

    void onClicked(View adUnit);

    void onClosedAd(View adUnit);

    void onAdPlay();

    void onPlayChallengeStarted();

    void onPlayEndCardShown(boolean reward);

    void onSpreadPrepareClosed();
}
