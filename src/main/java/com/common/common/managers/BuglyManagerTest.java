/*
 * Implements BuglyManager by logging each call's arguments: nothing is initialized or reported,
 * and isHappenException always returns false.
 */
package com.common.common.managers;

import android.content.Context;

import androidx.annotation.Keep;

import com.common.common.utils.QuickLog;

@Keep
public class BuglyManagerTest implements BuglyManager {

    @Override
    public void initBugly(Context ctx, String buglyId) {
        // The id is only logged, so any value, including null, is accepted.
        QuickLog.debug("COM-BuglyManager", "Test initBugly buglyId:" + buglyId);
    }

    @Override
    public void postCatchedException(Throwable e) {
        // Reads the message of e without a null check, so e must be non-null.
        QuickLog.debug("COM-BuglyManager", "Test postCatchedException e:" + e.getLocalizedMessage());

    }

    @Override
    public boolean isHappenException() {
        QuickLog.debug("COM-BuglyManager", "Test isHappenException return : false ");
        return false;
    }

    @Override
    public void setExceptionExtrasFromGameStatic(String key, String msg) {
        QuickLog.debug("COM-BuglyManager", "Test setExceptionExtrasFromGameStatic key:" + key + ", msg:" + msg);

    }
}
