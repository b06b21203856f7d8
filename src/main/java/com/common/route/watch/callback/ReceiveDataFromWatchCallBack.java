package com.common.route.watch.callback;

/**
 * Gets the link state of WatchProvider.receiveMessageFromWatch.
 */
public interface ReceiveDataFromWatchCallBack {
    /**
     * The provider defines the status codes of the link state.
     */
    void onConnect(int status);
}
