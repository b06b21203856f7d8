/*
 * Lists video ad lifecycle events: show, click, play, challenge start, win or loss end card,
 * close, show failure, completion and destroy.
 */
package com.renralin.advanta.ad.videoact;

public enum VideoSubscribeEvent {
    ON_AD_SHOW,
    ON_AD_CLICK,
    ON_AD_PLAY,
    PLAY_CHALLENGE_STARTED,
    PLAY_ENDCARD_SHOWN_WIN,
    PLAY_ENDCARD_SHOWN_LOS,
    ON_AD_CLOSE,
    ON_AD_SHOW_FAILURE,
    ON_AD_COMPLETED,
    ON_AD_DESTROY

}
