/*
 * Implements CancelAccountManager so that both account requests fail at once. cancelAccount and
 * getAccountStatus log their arguments and call callback.onFail("0", "test") synchronously, and
 * jumpToAppSetting only logs.
 */
package com.common.common.managers;

import android.content.Context;

import androidx.annotation.Keep;

import com.common.common.utils.QuickLog;

@Keep
public class CancelAccountManagerTest implements CancelAccountManager {

    private void log(String s) {
        QuickLog.debug("COM-CancelAccountManager", "Test " + s);
    }
    @Override
    public void cancelAccount(String userId, int isFinal, ICancelAccountCallback callback) {
        log("cancelAccount---userId:"+userId+",delStatus:"+isFinal);
        // There is no null check, so callback must be non-null.
        callback.onFail("0","test");
    }

    @Override
    public void getAccountStatus(String userId, ICancelAccountCallback callback) {
        log("getAccountStatus---userId:"+userId);
        callback.onFail("0","test");
    }

    @Override
    public void jumpToAppSetting(Context context) {
        log("jumpToAppSetting");
    }
}
