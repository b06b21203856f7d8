package config;

/** An interstitial slot. */
public class AdConfig4 extends AdzConfig {
}
