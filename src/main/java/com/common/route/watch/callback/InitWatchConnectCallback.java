package com.common.route.watch.callback;

/**
 * Gets the result of WatchProvider.initWatchConnect.
 */
public interface InitWatchConnectCallback {
    /**
     * The provider defines the status codes of the connect result.
     */
    void onConnected(int status);
}
