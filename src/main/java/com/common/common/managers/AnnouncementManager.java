package com.common.common.managers;

import android.content.Context;

/**
 * ManagerClient.getManager hands out one shared instance of this interface.
 */
public interface AnnouncementManager {
    void initInGameFirstSceneLoadEnd(Context context);
}
