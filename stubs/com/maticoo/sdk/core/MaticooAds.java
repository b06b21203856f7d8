// Stand-in for the Maticoo (zMaticoo) ads SDK (not served by any registry): hands out bid tokens.
package com.maticoo.sdk.core;

import java.util.concurrent.atomic.AtomicInteger;

public final class MaticooAds {
    private static final AtomicInteger tokens = new AtomicInteger();

    private MaticooAds() {
    }

    /** A token that is new on each call and names the placement and time it was asked for. */
    public static String getBiddingToken(String placementId, long timestamp) {
        return placementId + "-" + timestamp + "-" + tokens.incrementAndGet();
    }
}
