// Stand-in for the AppLovin MAX SDK (not served by any registry): the SDK settings the app sets.
package com.applovin.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Stores the settings only; in this stub logging, muting and the creative debugger have no effect.
 */
public class AppLovinSdkSettings {
    private final Map<String, String> extraParameters = new HashMap<>();
    private boolean verboseLogging;
    private boolean creativeDebuggerEnabled;
    private boolean muted;
    private String userIdentifier;

    AppLovinSdkSettings() {
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public void setVerboseLogging(boolean verboseLogging) {
        this.verboseLogging = verboseLogging;
    }

    public void setCreativeDebuggerEnabled(boolean creativeDebuggerEnabled) {
        this.creativeDebuggerEnabled = creativeDebuggerEnabled;
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }
}
