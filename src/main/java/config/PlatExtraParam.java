package config;

/** A platform row's extra parameters: the floor its MAX unit is sent (maxFloorPrice). */
public class PlatExtraParam {
    public double maxFloorPrice;

    public double getMaxFloorPrice() {
        return maxFloorPrice;
    }
}
