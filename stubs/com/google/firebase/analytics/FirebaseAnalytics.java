// Stand-in for Firebase (not served by any registry): analytics that sends nothing; each event, user id and
// user property is written to the log under the tag "FirebaseAnalytics", where a run (or a test, via ShadowLog) reads it.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;
    private final String appInstanceId = UUID.randomUUID().toString().replace("-", "");

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        // Nothing is checked or sent; Firebase enforces limits on event names.
        Log.i(TAG, "event " + name + " " + params);
    }

    public void setUserId(String id) {
        Log.i(TAG, "user id " + id);
    }

    public void setUserProperty(String name, String value) {
        Log.i(TAG, "user property " + name + "=" + value);
    }

    /** The id of this app's install (here: of this process). */
    public Task<String> getAppInstanceId() {
        return new Task<>(appInstanceId, null);
    }
}
