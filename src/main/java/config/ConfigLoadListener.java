package config;

/**
 * Told when an online config load has succeeded (fetched, or the cached one confirmed).
 */
public interface ConfigLoadListener {
    void onConfigSuccess();
}
