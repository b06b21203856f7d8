/*
 * Declares the smart-watch link: setting up the connection, listening for incoming messages, and
 * sending a text message or a file by path. Progress queries and cancels take a task id string,
 * and each result comes back as an int status through its callback interface.
 */
package com.common.route.watch;

import com.common.route.watch.callback.CancelFileTransferCallback;
import com.common.route.watch.callback.InitWatchConnectCallback;
import com.common.route.watch.callback.ReceiveDataFromWatchCallBack;
import com.common.route.watch.callback.SendDataToWatchCallback;

/**
 * Smart-watch link: looked up by ads.tracking.WatchHelper.
 */
public interface WatchProvider {
    void initWatchConnect(InitWatchConnectCallback callback);

    void receiveMessageFromWatch(ReceiveDataFromWatchCallBack callBack);

    void sendMessageToWatch(String message, SendDataToWatchCallback callback);

    void sendFileToWatch(String path, SendDataToWatchCallback callback);

    long querySendFileToWatchProgress(String taskId);

    void cancelFileToWatch(String taskId, CancelFileTransferCallback callback);
}
