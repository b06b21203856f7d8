// Stand-in for the Amazon Publisher Services SDK (not served by any registry): a bid request for one slot, answered the way
// standin.AdStandIn says, at its price.
package com.amazon.device.ads;

import android.content.Context;

import java.util.concurrent.atomic.AtomicInteger;

import standin.AdStandIn;

public final class DTBAdRequest {
    private static final AtomicInteger bids = new AtomicInteger();
    private DTBAdSize size;

    public DTBAdRequest(Context context, DTBAdNetworkInfo networkInfo) {
    }

    public void setSizes(DTBAdSize size) {
        this.size = size;
    }

    public void loadAd(DTBAdCallback callback) {
        if (size == null) {
            AdStandIn.post(() -> callback.onFailure(new AdError("No slot size set")));
            return;
        }
        String slot = size.slotUUID;
        AdStandIn.answerLoad(() -> callback.onSuccess(new DTBAdResponse(String.valueOf(AdStandIn.price),
                slot + "#" + bids.incrementAndGet())), () -> callback.onFailure(new AdError("No fill")));
    }
}
