package com.common.common.login;

/**
 * Answer of a SyncInfoManager upload or download: a state, its message and the data.
 */
public interface ISyncInfoCallback {
    void onSuccess(int state, String msg, String data);
}
