package com.common.common.managers;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;

/**
 * ManagerClient.getManager hands out one shared instance of this interface.
 */
public interface FirebaseManager {
    void init(Context context);

    void onEventBundle(String eventId, Bundle bundle);

    void onEventMap(String eventId, Map<String, Object> params);

    void setUserProperty(String key, String value);
}
