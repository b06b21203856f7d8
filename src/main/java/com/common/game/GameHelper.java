package com.common.game;

/**
 * State the Java layer keeps for the game to read.
 */
public class GameHelper {

    /**
     * volatile, because the consent flow writes it and the game reads it from another thread;
     * false until set.
     */
    private static volatile boolean locationInEur;

    /**
     * Set by the consent flow once the UMP consent info is in.
     */
    public static void setLocationInEur(boolean inEur) {
        locationInEur = inEur;
    }

    /**
     * Whether the player is in the EEA (as far as the consent flow knows); read by the game.
     */
    public static boolean isLocationInEur() {
        return locationInEur;
    }
}
