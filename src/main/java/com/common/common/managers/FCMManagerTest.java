/*
 * Implements FCMManager with logging only. Both receive methods ignore their message or bundle,
 * and isValidFCMBundle returns false for every bundle, so callers that branch on it never treat a
 * bundle as an FCM message.
 */
package com.common.common.managers;

import android.os.Bundle;

import androidx.annotation.Keep;

import com.common.common.utils.QuickLog;

@Keep
public class FCMManagerTest implements FCMManager{
    @Override
    public void receiveMessageFromRemoteMessage(Object remoteMessage) {
        QuickLog.debug("COM-FCMManager", "Test receiveMessageFromRemoteMessage");
    }

    @Override
    public void receiveMessageFromBundle(Bundle data) {
        QuickLog.debug("COM-FCMManager", "Test receiveMessageFromBundle");
    }

    @Override
    public boolean isValidFCMBundle(Bundle data) {
        QuickLog.debug("COM-FCMManager", "Test isValidFCMBundle");
        return false;
    }


}
