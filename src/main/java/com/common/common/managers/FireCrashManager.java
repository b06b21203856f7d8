package com.common.common.managers;

import android.content.Context;

/**
 * ManagerClient.getManager hands out one shared instance of this interface.
 */
public interface FireCrashManager {
    void init(Context context);

    void logException(Throwable e);
}
