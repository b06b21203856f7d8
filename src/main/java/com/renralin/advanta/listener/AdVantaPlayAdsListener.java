/*
 * Play-stage callbacks for play start, challenge start and end-card display.
 */
package com.renralin.advanta.listener;

public interface AdVantaPlayAdsListener {
    void onAdPlay();

    void onPlayChallengeStarted();

    void onPlayEndCardShown(boolean isWaitTimeMax);
}
