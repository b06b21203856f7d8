/*
 * Implements SyncInfoManager by answering synchronously with fixed values and no storage. login
 * and getLoginState report state 3, and uploadInfo and both downloadInfo forms call onSuccess with
 * state 0 and an empty message and data. The key, uuid and dataStr arguments are ignored.
 */
package com.common.common.login;

import androidx.annotation.Keep;

import com.common.common.utils.QuickLog;

@Keep
public class SyncInfoManagerTest implements SyncInfoManager {

    private void log(String s) {
        QuickLog.debug("COM-SyncInfoManager", "test-" + s);
    }

    @Override
    public void login(ISyncInfoLoginCallback callback) {
        log("login");

        int loginState = 3;
        String msg = null;

        // The callback runs on the caller's thread before the method returns and is not
        // null-checked, so a null callback throws.
        callback.onSuccess(loginState, msg);
    }

    @Override
    public int getLoginState() {
        return 3;
    }

    @Override
    public void uploadInfo(String key, String dataStr, ISyncInfoCallback callback) {
        log("uploadInfo");

        int state = 0;
        String msg = "";
        String data = "";


        callback.onSuccess(state, msg, data);
    }

    @Override
    public void downloadInfo(String key, ISyncInfoCallback callback) {
        log("downloadInfo");
        int state = 0;
        String msg = "";
        String data = "";


        callback.onSuccess(state, msg, data);
    }

    @Override
    public void downloadInfo(String key, String uuid, ISyncInfoCallback callback) {
        log("downloadInfo");
        int state = 0;
        String msg = "";
        String data = "";


        callback.onSuccess(state, msg, data);
    }
}
