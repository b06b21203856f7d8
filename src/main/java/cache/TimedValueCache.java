package cache;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

/**
 * An int setting (a time in ms) kept in preferences that load in the background, with its default.
 */
public class TimedValueCache extends SizedValueCache {

    public TimedValueCache(Future<SharedPreferences> prefs, int defaultValue) {
        // Its own key, so it never reads or overwrites the sized value kept in the same
        // preferences.
        super(prefs, "timed_value", defaultValue);
    }
}
