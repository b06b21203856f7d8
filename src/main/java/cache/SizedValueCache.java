package cache;

import android.content.SharedPreferences;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * An int setting (a size) kept in preferences that load in the background, with its default.
 */
public class SizedValueCache {
    /**
     * get() blocks the caller until the preferences have loaded.
     */
    private final Future<SharedPreferences> prefs;
    private final String key;
    private final int defaultValue;

    public SizedValueCache(Future<SharedPreferences> prefs, int defaultValue) {
        this(prefs, "sized_value", defaultValue);
    }

    SizedValueCache(Future<SharedPreferences> prefs, String key, int defaultValue) {
        this.prefs = prefs;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    /**
     * The saved value, or the default when none is saved or the preferences can't be read.
     */
    public Object getValue() {
        // The result is always an Integer, boxed as Object.
        try {
            return prefs.get().getInt(key, defaultValue);
        } catch (InterruptedException | ExecutionException e) {
            // A failed or interrupted load gives the default; nothing is thrown.
            return defaultValue;
        }
    }
}
