package com.common.common.managers;

import android.os.Bundle;

/**
 * ManagerClient.getManager hands out one shared instance of this interface.
 */
public interface FCMManager {
    void receiveMessageFromRemoteMessage(Object remoteMessage);

    void receiveMessageFromBundle(Bundle data);

    boolean isValidFCMBundle(Bundle data);
}
