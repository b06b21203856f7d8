package config;

/**
 * A child network of a slot, as the event reports name it: the slot's ids plus the platform it
 * was served by.
 */
public class AdNetworkConfig extends AdzConfig {
    public int platformId;
    public double price;
    /**
     * Empty rather than null when nothing sets it.
     */
    public String virId = "";
    public int bidding;
    public int adzPlat;
    public int pPlatId;
    public String adzReserved;
    public String setReserved;
    public String flowGroupReserved;
    public String rotaReserved;
    public int showTimeOut;
    public String apiCreativeId;
    /**
     * Copied from the ad's load result. For the Api ads this is embeddedInstall equal to 1.
     */
    public boolean canOnlineInstall;
}
