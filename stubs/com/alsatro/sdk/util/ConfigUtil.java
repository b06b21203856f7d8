// Stand-in for the BlueX ad SDK (com.alsatro.sdk, not served by any registry): the SDK's settings from the
// mediation's server parameters (each value as text; none without parameters).
package com.alsatro.sdk.util;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class ConfigUtil {
    public static Map<String, String> fromBundle(Bundle bundle) {
        Map<String, String> config = new HashMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                config.put(key, String.valueOf(bundle.get(key)));
            }
        }
        return config;
    }
}
