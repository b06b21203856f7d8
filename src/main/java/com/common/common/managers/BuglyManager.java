package com.common.common.managers;

import android.content.Context;

/**
 * ManagerClient.getManager hands out one shared instance of this interface.
 */
public interface BuglyManager {
    void initBugly(Context ctx, String buglyId);

    void postCatchedException(Throwable e);

    boolean isHappenException();

    void setExceptionExtrasFromGameStatic(String key, String msg);
}
