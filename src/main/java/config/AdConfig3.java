/*
 * Holds a banner slot's settings on top of the shared AdzConfig fields.
 */
package config;

/** A banner slot. */
public class AdConfig3 extends AdzConfig {
    public int bannerType;
    public double banRefreshTime;
    public long bidAdvanceTime;
}
