package com.common.game.callback;

/**
 * What a game screen hands MainGameActivity.setCallbackInterface to be called back on.
 */
public interface GameCallbackInterface {
}
