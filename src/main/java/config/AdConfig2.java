package config;

/** A native slot. */
public class AdConfig2 extends AdzConfig {
}
