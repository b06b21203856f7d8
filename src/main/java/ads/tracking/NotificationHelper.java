/*
 * Notification and in-app message controls forwarded to a NotificationProvider looked up on every
 * call. Each method does nothing, or returns false, when no provider is registered, so these calls
 * can be made on any build without checks.
 */
package ads.tracking;

import androidx.annotation.Nullable;

import com.common.route.notification.NotificationProvider;

import router.ProviderRegistry;

/**
 * 消息推送
 *
 */
public class NotificationHelper {

    public static void scheduleInAppMessage() {
        NotificationProvider provider = ProviderRegistry.getInstance().getProvider(NotificationProvider.class);
        if (provider != null) {
            provider.scheduleInAppMessageStatic();
        }
    }

    public static void cancelInAppMessage() {
        NotificationProvider provider = ProviderRegistry.getInstance().getProvider(NotificationProvider.class);
        if (provider != null) {
            provider.cancelInAppMessageStatic();
        }
    }

    /**
     * type may be null and is passed to cancelCurNotify unchanged. This class gives null no
     * special meaning of its own.
     */
    public static void cancelNotify(@Nullable String type) {
        NotificationProvider provider = ProviderRegistry.getInstance().getProvider(NotificationProvider.class);
        if (provider != null) {
            provider.cancelCurNotify(type);
        }
    }

    public static void clearLocalNotifications() {
        NotificationProvider provider = ProviderRegistry.getInstance().getProvider(NotificationProvider.class);
        if (provider != null) {
            provider.clearLocNotifications();
        }
    }

    public static void initActiveTime() {
        NotificationProvider provider = ProviderRegistry.getInstance().getProvider(NotificationProvider.class);
        if (provider != null) {
            provider.initActiveTime();
        }
    }

    /**
     * Returns false without a provider, so callers cannot tell "notifications off" from "no
     * provider".
     */
    public static boolean getNotifyOpenState() {
        NotificationProvider provider = ProviderRegistry.getInstance().getProvider(NotificationProvider.class);
        if (provider != null) {
            return provider.getNotifyOpenState();
        } else {
            return false;
        }
    }

    /**
     * The JSON string is forwarded without parsing or validation here.
     */
    public static void showDelayNotify(String jsonStr) {
        NotificationProvider provider = ProviderRegistry.getInstance().getProvider(NotificationProvider.class);
        if (provider != null) {
            provider.showDelayNotify(jsonStr);
        }
    }
}
