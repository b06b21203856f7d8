// Stand-in for the InMobi SDK (not served by any registry): hands out bid tokens.
package com.inmobi.sdk;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class InMobiSdk {
    private static final AtomicInteger tokens = new AtomicInteger();

    private InMobiSdk() {
    }

    /** A token that is new on each call and names the partner extras it was asked with. */
    public static String getToken(Map<String, String> extras, String keywords) {
        return "inmobi-" + tokens.incrementAndGet() + "-" + extras;
    }
}
