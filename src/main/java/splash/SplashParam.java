package splash;

import java.io.Serializable;

import app.analytics.OnlineTimeStore;

/**
 * Handed by the welcome screen to the game screen it starts (ActDispatcher.getExtra()): the game
 * screen waits for the welcome screen's splash before it comes up.
 */
public class SplashParam extends OnlineTimeStore implements Serializable {
}
