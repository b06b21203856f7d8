package com.common.route.watch.callback;

/**
 * Gets the result of a send to the watch.
 */
public interface SendDataToWatchCallback {
    /**
     * The provider defines the status codes; one callback type serves both message and file sends.
     */
    void onSendResult(int status);
}
