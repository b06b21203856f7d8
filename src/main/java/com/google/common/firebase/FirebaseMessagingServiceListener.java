/*
 * Receives Firebase Cloud Messaging callbacks and passes each incoming message to the FCMManager
 * from ManagerClient. New tokens are only logged.
 */
package com.google.common.firebase;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.common.common.managers.FCMManager;
import com.common.common.managers.ManagerClient;
import com.common.common.utils.QuickLog;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

@Keep
public class FirebaseMessagingServiceListener extends FirebaseMessagingService {
    private static final String TAG = "FirebaseMessagingServiceListener";

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // Any exception from the manager lookup or from handling the message is caught and logged,
        // so a failed message does not propagate out of the service callback.
        try {
            FCMManager fcmManager = ManagerClient.getManager(FCMManager.class);
            fcmManager.receiveMessageFromRemoteMessage(remoteMessage);
        } catch (Exception e) {
            QuickLog.error(TAG, "onMessageReceived error");
        }
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // The refreshed token is written to the debug log only and is not forwarded anywhere.
        QuickLog.debug(TAG, "==token==" + s);
    }
}
