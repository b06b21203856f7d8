/*
 * Implements FireCrashManager with logging only. init logs, and logException writes the
 * exception's message, or the text null when no exception is given, so a null argument is
 * accepted.
 */
package com.common.common.managers;

import android.content.Context;

import androidx.annotation.Keep;

import com.common.common.utils.QuickLog;

@Keep
public class FireCrashManagerTest implements FireCrashManager{
    @Override
    public void init(Context context) {
        QuickLog.debug("COM-FireCrashManager", "Test init");
    }

    @Override
    public void logException(Throwable e) {
        if (e!=null)
            QuickLog.debug("COM-FireCrashManager", "Test logException e:"+e.getMessage());
        else {
            QuickLog.debug("COM-FireCrashManager", "Test logException e: null");
        }
    }

}
