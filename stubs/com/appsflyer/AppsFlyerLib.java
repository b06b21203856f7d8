// Stand-in for the AppsFlyer SDK (not served by any registry): attribution that sends nothing. init and start succeed;
// events and sessions go to the log (tag "AppsFlyer"); listeners hear success on the main looper.
package com.appsflyer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private final String appsFlyerUid = System.currentTimeMillis() + "-" + UUID.randomUUID();
    private String devKey;
    private String customerUserId;
    private AppsFlyerConsent consent;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    private static void succeed(final AppsFlyerRequestListener listener) {
        // A null listener throws here when the method reference is made; the real SDK accepts
        // none.
        new Handler(Looper.getMainLooper()).post(listener::onSuccess);
    }

    /** conversionListener: the code passes none. */
    public AppsFlyerLib init(String devKey, Object conversionListener, Context context) {
        this.devKey = devKey;
        return this;
    }

    public void start(Context context, String devKey, AppsFlyerRequestListener listener) {
        Log.i(TAG, "start, dev key " + (devKey != null ? devKey : this.devKey) + ", customer " + customerUserId);
        succeed(listener);
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues, AppsFlyerRequestListener listener) {
        Log.i(TAG, "event " + eventName + " " + eventValues);
        succeed(listener);
    }

    public String getAppsFlyerUID(Context context) {
        return appsFlyerUid;
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public void setCustomerIdAndLogSession(String id, Context context) {
        customerUserId = id;
        Log.i(TAG, "session, customer " + id);
    }

    public void setConsentData(AppsFlyerConsent consent) {
        this.consent = consent;
    }

    public void updateServerUninstallToken(Context context, String token) {
        Log.i(TAG, "uninstall token " + token);
    }

    // Settings of what the real SDK collects and where it sends it; the stand-in collects and sends nothing.

    public void setHost(String hostPrefix, String hostName) {
    }

    public void setLogLevel(AFLogger.LogLevel level) {
    }

    public void setDebugLog(boolean debug) {
    }

    public void waitForCustomerUserId(boolean wait) {
    }

    public void enableTCFDataCollection(boolean enable) {
    }

    public void setCollectIMEI(boolean collect) {
    }

    public void setCollectAndroidID(boolean collect) {
    }

    public void setImeiData(String imei) {
    }

    public void setAndroidIdData(String androidId) {
    }

    public void setCollectOaid(boolean collect) {
    }
}
