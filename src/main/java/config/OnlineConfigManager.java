package config;

import app.config.ConfigManager;

/**
 * Static facade over the online config ({@link ConfigManager} and its cache) for the feature code.
 */
public class OnlineConfigManager {

    public static String getConfigValue(String key) {
        return ConfigManager.getInstance().getConfigValue(key);
    }

    /**
     * getValue, getConfig and getConfigValue all return the same value.
     */
    public static String getValue(String key) {
        return getConfigValue(key);
    }

    public static String getConfig(String key) {
        return getConfigValue(key);
    }

    /**
     * True once ConfigManager reports the config synced.
     */
    public static boolean isConfigLoaded() {
        return ConfigManager.getInstance().isSynced();
    }

    /**
     * The server's clock now: the time of the last fetch plus the time passed since; 0 before any
     * fetch.
     */
    public static long getServerTime() {
        return ConfigManager.getInstance().getLastUpdateTime();
    }

    public static void addConfigSuccessListener(ConfigLoadListener listener) {
        ConfigManager.getInstance().addConfigSuccessListener(listener);
    }

    public static void removeConfigSuccessListener(ConfigLoadListener listener) {
        ConfigManager.getInstance().removeConfigSuccessListener(listener);
    }

    /**
     * Request parameters have changed (e.g. attribution arrived): fetch the config again with them.
     */
    public static void finish() {
        // true forces the fetch again with the new parameters.
        ConfigManager.getInstance().refreshParams(true);
    }
}
