/*
 * Holds per-app-key settings and hands out one shared instance per application context and key.
 * getInstance looks up or creates an instance in a static two-level map under a lock. Each new
 * instance names a preferences file from a fixed prefix plus the key, starts loading it through a
 * Future, and gives that same Future to two value caches. Mode, enable and test flags are volatile
 * for cross-thread reads, while the time zone and socket factory go through the instance lock.
 * isNetworkAllowed combines networkTypeMask with networkMask to decide whether a connection type
 * may be used.
 */
package com.common.newstatistic;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Future;

import javax.net.ssl.SSLSocketFactory;

/**
 * 配置信息
 */
public class NDConfig {

    private static final SharedPrefsProvider prefsProvider =
            new SharedPrefsProvider();

    private static final String prefsNamePrefix =
            codec.StringCodec.decode("gifnoc.scitsitatsdn.tsebodew.moc");

    /**
     * Outer key is the application context, inner key the app key; only touched inside
     * synchronized (instances).
     */
    private static final Map<Context, Map<String, NDConfig>> instances =
            new HashMap<Context, Map<String, NDConfig>>();

    public enum ModeEnum {
        NORMAL,

        DEBUG,

        DEBUG_ONLY
    }

    final String name;
    final Context context;

    private final SettingsStore settingsStore;
    private final cache.SizedValueCache sizedCache;
    private final cache.TimedValueCache timedCache;

    private final String baseUrl;
    private volatile ModeEnum mode = ModeEnum.NORMAL;
    private volatile boolean initialized;
    private volatile boolean enabled = true;
    private volatile boolean testMode = false;
    private boolean logEnabled = false;
    /**
     * Bit set of allowed network types: 30 is 0x1E, which covers 3G, 4G, WIFI and 5G but not 2G
     * (0x1).
     */
    private int networkMask = 30;

    /**
     * Lives only in memory, so every new process starts with true until clearFirstRun is called.
     */
    private boolean firstRun = true;

    private TimeZone timeZone;
    private SSLSocketFactory sslSocketFactory;

    private NDConfig(
            Context context, String name, String baseUrl) {
        // Storing the application context keeps it consistent with the context key used in
        // instances.
        this.context = context.getApplicationContext();

        String prefsName = prefsNamePrefix + "_" + name;
        Future<SharedPreferences> prefs = prefsProvider.loadPreferences(this.context, prefsName);
        settingsStore = SettingsStore.getInstance(this.context);

        this.name = name;
        // A null or empty baseUrl falls back to the built-in default address.
        this.baseUrl = TextUtils.isEmpty(baseUrl) ? "https://www.test.com.cn/" : baseUrl;

        // Both caches receive the same pending preferences Future, so neither has to wait on the
        // load at construction.
        timedCache = new cache.TimedValueCache(prefs, 60000);
        sizedCache = new cache.SizedValueCache(prefs, 20);
    }


    // Maps a network type name to its bit in the allowed-network mask.
    private int networkTypeMask(String networkType) {
        int mask = 0xFF;

        // "NULL" and any unrecognised name keep 0xFF, which overlaps every mask bit, so such types
        // pass whenever networkMask is non-zero.
        if ("NULL".equals(networkType)) {
            mask = 0xFF;
        } else if ("WIFI".equals(networkType)) {
            mask = 0x8;
        } else if ("2G".equals(networkType)) {
            mask = 0x1;
        } else if ("3G".equals(networkType)) {
            mask = 0x2;
        } else if ("4G".equals(networkType)) {
            mask = 0x4;
        } else if ("5G".equals(networkType)) {
            mask = 0x10;
        }

        return mask;
    }

    static NDConfig getInstanceOrNull(Context context, String appKey) {
        // Returns null instead of propagating if getInstance throws IllegalArgumentException.
        try {
            return getInstance(context, appKey, "https://www.test.com.cn/");
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static NDConfig getInstance(Context context,
                                       String appKey, String baseUrl) {
        // Normalising first makes callers that pass different Activities of one app share the same
        // map entry.
        context = context.getApplicationContext();

        synchronized (instances) {
            Map<String, NDConfig> instance = instances.get(context);
            if (instance == null) {
                instance = new HashMap<String, NDConfig>();
                instances.put(context, instance);
            }

            NDConfig config = instance.get(appKey);
            // A later call with the same key returns the existing instance and ignores its baseUrl
            // argument.
            if (config == null) {
                config = new NDConfig(context, appKey, baseUrl);
                instance.put(appKey, config);
            }

            return config;
        }
    }


    public static NDConfig getDefaultInstance(
            Context context) {
        try {
            return getInstance(context, "000000", "https://www.test.com.cn/");
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public boolean getTestMode() {
        return testMode;
    }

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

    synchronized boolean isNetworkAllowed(String networkType) {
        int mask = networkTypeMask(networkType);

        // Example with networkMask 30: "WIFI" gives 0x8 & 0x1E = 0x8, so it is allowed; "2G" gives
        // 0x1 & 0x1E = 0, so it is refused.
        return (mask & networkMask) != 0;
    }

    public boolean getLogEnabled() {
        return logEnabled;
    }

    boolean isDebugMode() {
        return ModeEnum.DEBUG.equals(mode);
    }

    public void setLogEnabled(boolean enabled) {
        this.logEnabled = enabled;
    }

    public ModeEnum getMode() {
        return mode;
    }

    boolean getFirstRun() {
        return firstRun;
    }

    void resetFirstRun() {
        firstRun = true;
    }

    boolean isLoggable() {
        // Logging needs both the initialized flag and a DEBUG or DEBUG_ONLY mode; NORMAL mode
        // never logs.
        return initialized && (isDebugMode() || isDebugOnlyMode());
    }

    boolean isDebugOnlyMode() {
        return ModeEnum.DEBUG_ONLY.equals(mode);
    }

    boolean isNormalMode() {
        return ModeEnum.NORMAL.equals(mode);
    }

    int getSizedCacheSize() {
        return (Integer) sizedCache.getValue();
    }


    public synchronized TimeZone getTimeZone() {
        // When no zone has been set, the device default is read on each call, so later default
        // changes are picked up.
        return timeZone != null ? timeZone : TimeZone.getDefault();
    }

    public void setMode(ModeEnum mode) {
        this.mode = mode;
    }

    void clearFirstRun() {
        firstRun = false;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    String getBaseUrl() {
        return baseUrl;
    }

    boolean getEnabled() {
        return enabled;
    }

    public synchronized void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    int getTimedCacheValue() {
        return (Integer) timedCache.getValue();
    }

    public synchronized SSLSocketFactory getSslSocketFactory() {
        return sslSocketFactory;
    }
}
