// Stand-in for the PubMatic OpenWrap SDK (not served by any registry): starting it always succeeds, on the main looper.
package com.pubmatic.sdk.common;

import android.content.Context;

import com.pubmatic.sdk.common.models.POBApplicationInfo;

import standin.AdStandIn;

public final class OpenWrapSDK {
    private OpenWrapSDK() {
    }

    // The stand-in serves no ads, so the app's facts are not sent anywhere.
    public static void setApplicationInfo(POBApplicationInfo info) {
    }

    public static void initialize(Context context, OpenWrapSDKConfig config, OpenWrapSDKInitializer.Listener listener) {
        AdStandIn.post(listener::onSuccess);
    }
}
