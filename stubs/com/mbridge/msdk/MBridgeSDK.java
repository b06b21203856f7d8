// Stand-in for the Mintegral (MBridge) SDK (not served by any registry): init succeeds at once and
// keeps the app id, from which BidManager.getBuyerUid makes its tokens.
package com.mbridge.msdk;

import android.content.Context;

import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.HashMap;
import java.util.Map;

import standin.AdStandIn;

public class MBridgeSDK {
    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    public void init(Map<String, String> configuration, Context context, SDKInitStatusListener listener) {
        // Kept where BidManager reads it (the same preferences file and key).
        context.getApplicationContext().getSharedPreferences("mbridge_standin", Context.MODE_PRIVATE)
                .edit().putString("app_id", configuration.get("appId")).apply();
        if (listener != null) AdStandIn.post(listener::onInitSuccess);
    }
}
