// Stand-in for the Mintegral (MBridge) SDK (not served by any registry): init succeeds at once and
// keeps the app id, from which BidManager.getBuyerUid makes its tokens.
package com.mbridge.msdk;

import android.content.Context;

import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.HashMap;
import java.util.Map;

import standin.AdStandIn;

public class MBridgeSDK {
    private static volatile String appId;

    /** Stand-in only: the app id the SDK was started with (null before), for BidManager's tokens. */
    public static String appIdOf() {
        return appId;
    }

    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    public void init(Map<String, String> configuration, Context context, SDKInitStatusListener listener) {
        appId = configuration.get("appId");
        // Init always succeeds here, whatever ids it is given; real init can fail.
        if (listener != null) AdStandIn.post(listener::onInitSuccess);
    }
}
