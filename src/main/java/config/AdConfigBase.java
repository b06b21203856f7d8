package config;

/** A splash slot. */
public class AdConfigBase extends AdzConfig {
}
