package com.common.common.login;

/**
 * Data strings kept by key. Results come back through the callbacks, never as return values.
 */
public interface SyncInfoManager {
    void login(ISyncInfoLoginCallback callback);

    int getLoginState();

    void uploadInfo(String key, String dataStr, ISyncInfoCallback callback);

    void downloadInfo(String key, ISyncInfoCallback callback);

    void downloadInfo(String key, String uuid, ISyncInfoCallback callback);
}
