// Stand-in for the BlueX ad SDK (com.alsatro.sdk, not served by any registry): the SDK's running version (the
// stand-in's own).
package com.alsatro.sdk.runtime;

public class SdkRuntime {
    private static final SdkRuntime instance = new SdkRuntime();

    public static SdkRuntime getInstance() {
        return instance;
    }

    public String getSdkVersion() {
        return "1.0.0";
    }
}
