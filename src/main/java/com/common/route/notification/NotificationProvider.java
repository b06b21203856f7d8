/*
 * Contract for local notifications and in-app messages: scheduling, cancelling by type or all at
 * once, active-time setup, the on/off state, and delayed notices given as JSON text.
 */
package com.common.route.notification;

/**
 * Local notifications: looked up by ads.tracking.NotificationHelper.
 */
public interface NotificationProvider {
    void scheduleInAppMessageStatic();

    void cancelInAppMessageStatic();

    void cancelCurNotify(String type);

    void clearLocNotifications();

    void initActiveTime();

    boolean getNotifyOpenState();

    void showDelayNotify(String jsonStr);
}
