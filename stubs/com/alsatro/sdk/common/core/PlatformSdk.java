// Stand-in for the BlueX ad SDK (com.alsatro.sdk, not served by any registry): the SDK's handler of the main
// thread.
package com.alsatro.sdk.common.core;

import android.os.Handler;
import android.os.Looper;

public class PlatformSdk {
    public static class MainHandler {
        private static Handler handler;

        public static synchronized Handler get() {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            return handler;
        }
    }
}
