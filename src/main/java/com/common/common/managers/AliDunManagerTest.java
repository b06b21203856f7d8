/*
 * Implements AliDunManager with logging only: both init methods log their name and never read the
 * context, and getSecuritySession logs and returns an empty string on every call.
 */
package com.common.common.managers;

import android.content.Context;

import androidx.annotation.Keep;

import com.common.common.utils.QuickLog;

@Keep
public class AliDunManagerTest implements AliDunManager {
    private void log(String s) {
        QuickLog.debug("COM-AliDunManager", "test-" + s);
    }

    @Override
    public void init(Context context) {
        log("init");

    }

    @Override
    public void initApplication(Context context) {
        log("initApplication");

    }

    @Override
    public String getSecuritySession() {
        log("getSecuritySession");
        return "";
    }

}
