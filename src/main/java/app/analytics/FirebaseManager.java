/*
 * Wraps Firebase analytics and messaging calls behind static methods that look up providers in
 * ProviderRegistry. The analytics provider is cached lazily in a static field. The messaging
 * provider is fetched anew on each call to initFcm and receiveFcmMessage. Every method does
 * nothing when its provider is absent, and logEvent and reportAdRevenue both pass through
 * logEventBundle.
 */
package app.analytics;

import android.content.Context;
import android.os.Bundle;

import com.common.route.statistic.firebase.FCMProvider;
import com.common.route.statistic.firebase.FirebaseProvider;
import router.ProviderRegistry;

import java.util.Map;

/**
 * Firebase 的 封装类
 */
public class FirebaseManager {

    private static FirebaseProvider firebaseProvider;

    /**
     * Repeats the registry lookup on every call until a provider is found, then returns the cached
     * instance.
     */
    private static FirebaseProvider getFirebaseProvider() {
        if (firebaseProvider == null) {
            firebaseProvider = ProviderRegistry.getInstance().get(FirebaseProvider.class);
        }
        return firebaseProvider;
    }

    public static void initAnalytics(Context context) {
        if (getFirebaseProvider() != null) {
            getFirebaseProvider().initAnalytics(context);
        }
    }

    public static void setConsent() {
        if (getFirebaseProvider() != null) {
            getFirebaseProvider().setDMAConsent();
        }
    }

    public static void initFcm() {
        // Not cached, so each call does a fresh registry lookup.
        FCMProvider provider = ProviderRegistry.getInstance().get(FCMProvider.class);
        if (provider != null) {
            provider.fcmInit();
        }
    }

    /**
     * Sends the event with an empty Bundle, so the provider always receives a non-null parameter
     * set.
     */
    public static void logEvent(String event) {
        logEventBundle(event, new Bundle());
    }

    public static void logEventMap(String eventName, Map<String, Object> params) {
        if (getFirebaseProvider() != null) {
            getFirebaseProvider().onEventMap(eventName, params);
        }
    }

    public static void logEventBundle(String eventName, Bundle params) {
        if (getFirebaseProvider() != null) {
            getFirebaseProvider().onEventBundle(eventName, params);
        }
    }

    public static void receiveFcmMessage(Bundle bundle){
        FCMProvider provider = ProviderRegistry.getInstance().get(FCMProvider.class);
        if(provider != null){
            // Only bundles that the provider accepts as its own messages are passed on; all others
            // are ignored.
            if(provider.isValidFCMBundle(bundle)){
                provider.receiveMessageFromBundle(bundle);
            }
        }
    }

    public static void checkInstanceId() {
        if (getFirebaseProvider() != null) {
            getFirebaseProvider().checkAndReportInstanceId();
        }
    }

    public static void setUserProperty(String key, String value) {
        if (getFirebaseProvider() != null) {
            getFirebaseProvider().setUserProperty(key, value);
        }
    }

    /**
     * Builds an ad revenue event named by adAction. For example, revenue 0.5f and adNetwork 3 give
     * value 0.5 stored as a double and ad_platform "3" stored as a string. The currency is always
     * USD.
     */
    public static void reportAdRevenue(String adAction, float revenue, int adNetwork, String adFormat, String adPId,
                                       int precisionType) {
        // 使用 Bundle 作为 event parameters
        Bundle params = new Bundle();
        params.putDouble("value", revenue);
        params.putString("ad_platform",String.valueOf(adNetwork));
        params.putString("ad_source", adPId);
        params.putString("ad_format", adFormat);
        params.putInt("precision_type",precisionType);
        params.putString("currency", "USD");
        logEventBundle(adAction, params);
    }
}
