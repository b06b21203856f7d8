package com.common.common.login;

/**
 * Answer of SyncInfoManager.login: the login state and its message.
 */
public interface ISyncInfoLoginCallback {
    void onSuccess(int loginState, String msg);
}
