package config;

/** The AdMob ad unit an AdMob custom event's own id stands for. */
public class AdConfig {
    /**
     * Filled from the "customEventUnits" entry of the shipped config.
     */
    private String adUnitId;

    public String getAdUnitId() {
        return adUnitId;
    }
}
