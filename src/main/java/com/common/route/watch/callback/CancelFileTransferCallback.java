package com.common.route.watch.callback;

/**
 * Gets the result of WatchProvider.cancelFileToWatch.
 */
public interface CancelFileTransferCallback {
    /**
     * The provider defines the status codes; none are fixed here.
     */
    void onCancelResult(int status);
}
