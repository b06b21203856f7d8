/*
 * Routes Firebase Analytics calls for the app: it initializes FirebaseApp once, creates the
 * FirebaseAnalytics handle, and forwards user properties and events to it. initAnalytics must run
 * first, since events and properties are dropped while the handle is null. onEventMap converts a
 * plain map into a Bundle before sending. checkAndReportInstanceId fetches the Firebase app
 * instance ID when none is saved or the request version has changed, then passes it and the
 * Firebase app ID to NDStatisticHelper.
 */
package analytics;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.common.common.UserAppHelper;
import com.common.common.utils.ChannelUtil;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.LogUtil;
import com.common.common.utils.NumberFormatUtils;
import com.common.common.utils.RequestVersionHelper;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.route.statistic.firebase.FirebaseProvider;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.analytics.NDStatisticHelper;

public class FirebaseAnalyticsImpl implements FirebaseProvider {

    private FirebaseAnalytics analytics;
    private char reportFlag = '1';
    /**
     * Volatile so a thread sees another thread's initialization, though the check and the set in
     * initializeApp are not atomic.
     */
    private volatile boolean initialized = false;

    private void logDebug(String string) {
        LogUtil.debug("COM-FirebaseProvider", string);
    }

    private void ensureInitialized() {
        if (!initialized) {
            initializeApp(UserAppHelper.getApplication());
        }
    }

    private void fetchInstanceId(Context context) {
        //获取firebase分配的实例ID并上报
        analytics.getAppInstanceId().addOnCompleteListener((task) -> {
            reportInstanceId(context, task);
        });
    }

    private static void reportInstanceId(Context context, Task<String> task) {
        String instanceIdStr = "";
        try {
            // A failed or throwing lookup leaves the ID empty; the app ID is still reported, but
            // nothing is saved, so the next check fetches again.
            if (task.isSuccessful()) {
                instanceIdStr = task.getResult();
            }
        } catch (Exception exception) {
            LogUtil.debug("COM-FirebaseProvider", "getInstanceId exception:" + exception.getMessage());
        }

        String firebaseAppId = FirebaseApp.getInstance().getOptions().getApplicationId();
        try {
            JSONObject instanceObj = new JSONObject();
            if (!TextUtils.isEmpty(instanceIdStr)) {
                instanceObj.put("app_instance_id", instanceIdStr);
                SharedPreferencesUtil.getInstance().setString("firebase_instance_id", instanceIdStr);
            }
            instanceObj.put("firebase_app_id", firebaseAppId);
            LogUtil.debug("COM-FirebaseProvider", "app_instance_id:" + instanceIdStr + " firebaseAppId:" + firebaseAppId);
            NDStatisticHelper.setUserInfo(instanceObj.toString());
            // The version is saved even when the ID lookup failed; checkAndReportInstanceId
            // refetches in that case anyway, because the saved ID is still empty.
            SharedPreferencesUtil.getInstance().setString("firebase_report_version", RequestVersionHelper.getInstance().getRequestVersion(context));
        } catch (JSONException exception) {
            LogUtil.debug("COM-FirebaseProvider", "reportInstanceId exception:" + exception.getMessage());
        }
    }

    private void logInfo(String string) {
        LogUtil.info("COM-FirebaseProvider", string);
    }


    @Override
    public void checkAndReportInstanceId() {
        Application context = UserAppHelper.getApplication();
        String curr_instanceId = SharedPreferencesUtil.getInstance().getString("firebase_instance_id", "");
        // Fetches when no ID is saved yet, or when the saved report version differs from the
        // current request version.
        if (TextUtils.isEmpty(curr_instanceId)) {
            fetchInstanceId(context);
        } else {
            String reported_version = SharedPreferencesUtil.getInstance().getString("firebase_report_version", "");
            String curr_version = RequestVersionHelper.getInstance().getRequestVersion(context);
            if (!curr_version.equals(reported_version)) {
                fetchInstanceId(context);
            }
        }

    }

    /**
     * 初始化FA
     *
     * @param context
     */
    @Override
    public void initAnalytics(Context context) {
        // FirebaseApp must exist before FirebaseAnalytics.getInstance, so the app is initialized
        // first.
        ensureInitialized();
        if (analytics == null) {
            analytics = FirebaseAnalytics.getInstance(context);
        }
        logInfo("");
        // Properties are set after the handle is created; setUserProperty would drop them
        // otherwise.
        setUserProperty("channel", ChannelUtil.getInstance().getChannel());
        setUserProperty("local", ChannelUtil.getInstance().getRegion());
        analytics.setUserId(DevicesUtils.getUserId());
    }

    @Override
    public void initializeApp(Context context) {
        if (!initialized) {
            FirebaseApp firebaseApp = FirebaseApp.initializeApp(context);
            if (firebaseApp == null) {
                LogUtil.debug("COM-FirebaseProvider", "");
            } else {
                LogUtil.debug("COM-FirebaseProvider", "");
            }
        }
        // Marked as initialized even when initializeApp returns null, so no later call tries
        // again.
        initialized = true;
    }


    @Override
    public void setDMAConsent() {

    }

    @Override
    public void setUserProperty(String name, String value) {
        if (analytics == null) {
            return;
        }
        analytics.setUserProperty(name, value);
    }

    @Override
    public void onEventBundle(String eventName, Bundle bundle) {
        // Events before initAnalytics are dropped, not queued.
        if (analytics == null) {
            return;
        }
        analytics.logEvent(eventName, bundle);
        logDebug("" + eventName + "" + bundle);
    }

    @Override
    public void onEventMap(String eventId, Map<String, Object> map) {
        ensureInitialized();
        String key;
        Object object;
        Bundle bundle = new Bundle();
        if (map != null) {
            for (String s : map.keySet()) {
                object = map.get(s);
                key = s;
                // Only the first leading underscore is removed, for example "_level" becomes
                // "level" and "__x" becomes "_x".
                if (key.startsWith("_")) {
                    key = key.replaceFirst("_", "");
                }
                // Null values are skipped; a key's supported boxed type picks the typed put, and
                // any other object is stored as a string with "unknow" as the default.
                if (object != null) {
                    if (object instanceof Integer) {
                        bundle.putInt(key, NumberFormatUtils.toInt(object));
                    } else if (object instanceof Long) {
                        bundle.putLong(key, NumberFormatUtils.toLong(object));
                    } else if (object instanceof Double) {
                        bundle.putDouble(key, NumberFormatUtils.toDouble(object));
                    } else if (object instanceof Float) {
                        bundle.putFloat(key, NumberFormatUtils.toFloat(object));
                    } else if (object instanceof Boolean) {
                        bundle.putBoolean(key, NumberFormatUtils.toBoolean(object));
                    } else if (object instanceof String) {
                        bundle.putString(key, NumberFormatUtils.toStringValue(object, "unknow"));
                    } else {
                        bundle.putString(key, NumberFormatUtils.toStringValue(object, "unknow"));
                    }
                }
            }
        }
        // Sent through onEventBundle, so the event is dropped if initAnalytics has not created the
        // handle, even though FirebaseApp was initialized above.
        onEventBundle(eventId, bundle);
    }

}
