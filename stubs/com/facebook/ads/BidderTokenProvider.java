// Stand-in for Meta Audience Network (not served by any registry): hands out bidder tokens.
package com.facebook.ads;

import android.content.Context;

import java.util.concurrent.atomic.AtomicInteger;

public final class BidderTokenProvider {
    private static final AtomicInteger tokens = new AtomicInteger();

    private BidderTokenProvider() {
    }

    /** A token that is new on each call and names the app it was asked for. */
    public static String getBidderToken(Context context) {
        return "fb-" + context.getPackageName() + "-" + tokens.incrementAndGet();
    }
}
