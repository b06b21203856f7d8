// Stand-in for the Pangle SDK (not served by any registry): a plain ad network that fills at once.
package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;

import com.bytedance.sdk.openadsdk.api.bidding.PAGBiddingRequest;

import java.util.UUID;

import standin.AdStandIn;

/** The SDK's entry: init always succeeds; a bidding token is a fresh id, both on the main looper. */
public class PAGSdk {
    public interface PAGInitCallback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, PAGConfig pagConfig, final PAGInitCallback callback) {
        AdStandIn.post(new Runnable() {
            @Override
            public void run() {
                callback.success();
            }
        });
    }

    public static void getBiddingToken(Context context, PAGBiddingRequest request, final PAGBidCallback callback) {
        final String token = UUID.randomUUID().toString();
        AdStandIn.post(new Runnable() {
            @Override
            public void run() {
                callback.onBiddingTokenCollected(token);
            }
        });
    }
}
