package com.common.common.managers;

import android.content.Context;

/**
 * ManagerClient.getManager hands out one shared instance of this interface.
 */
public interface AliDunManager {
    void init(Context context);

    void initApplication(Context context);

    String getSecuritySession();
}
