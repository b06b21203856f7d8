package com.common.route.statistic.firebase;

import android.os.Bundle;

/**
 * Firebase cloud messaging: looked up by app.analytics.FirebaseManager.
 */
public interface FCMProvider {
    /**
     * Called before the bundle methods, so that message handling is set up first.
     */
    void fcmInit();

    /**
     * Lets the caller check a bundle before handing it to receiveMessageFromBundle.
     */
    boolean isValidFCMBundle(Bundle bundle);

    void receiveMessageFromBundle(Bundle bundle);
}
