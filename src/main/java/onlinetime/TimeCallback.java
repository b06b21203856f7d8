package onlinetime;

/**
 * Told on every tick of the online time while the app is in front.
 */
public interface TimeCallback {
    /**
     * @param onlineTime the app's total online time in seconds
     * @param duration   the seconds since the last tick
     */
    void onOnlineTime(Long onlineTime, int duration);
}
