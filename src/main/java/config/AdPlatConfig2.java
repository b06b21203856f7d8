package config;

/** A rewarded video slot. */
public class AdPlatConfig2 extends AdzConfig {
}
