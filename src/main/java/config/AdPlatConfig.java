package config;

/**
 * One platform row of a waterfall slot: the ad network's platform id, its ids ("appId,unitId"
 * or as the adapter reads them) and the row's price.
 */
public class AdPlatConfig {
    /**
     * platId names the ad network. adIdVals holds the ids in the form its adapter parses.
     */
    public int platId;
    public String adIdVals;
    public double price;
    public int platType;
    public double sharePercent;
    public int closeAutoRetry;
    public String clsbtnSize;
    public int clsbtnPosition;
    /** Extra parameters of the row, null when the config gives none. */
    public PlatExtraParam platExtraParam;
}
