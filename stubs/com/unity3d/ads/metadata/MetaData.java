// Stand-in for the Unity Ads SDK (not served by any registry): a plain ad network that fills at once.
package com.unity3d.ads.metadata;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** Settings handed to the SDK: set() collects them, commit() makes them the SDK's. */
public class MetaData {
    /** The committed settings (e.g. "gdpr.consent"). */
    static final Map<String, Object> committed = new HashMap<>();

    private final Map<String, Object> values = new HashMap<>();

    public MetaData(Context context) {
    }

    public boolean set(String key, Object value) {
        values.put(key, value);
        return true;
    }

    public void commit() {
        synchronized (committed) {
            committed.putAll(values);
        }
    }
}
