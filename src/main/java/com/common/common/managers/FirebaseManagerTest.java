/*
 * Implements FirebaseManager with logging only: init logs through QuickLog, while events and user
 * properties go to UserAppHelper.LogD.
 */
package com.common.common.managers;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Keep;

import com.common.common.UserAppHelper;
import com.common.common.utils.QuickLog;

import java.util.Map;

@Keep
public class FirebaseManagerTest implements FirebaseManager {


    @Override
    public void init(Context context) {
        QuickLog.debug("COM-FirebaseManager", "Test init");
    }

    @Override
    public void onEventBundle(String event_id, Bundle bundle) {
        // Only the event id is logged; the contents of the bundle or map are neither read nor sent
        // anywhere.
        UserAppHelper.LogD("Test onEventBundle:event_id=" + event_id);
    }

    @Override
    public void onEventMap(String event_id, Map<String, Object> params) {
        UserAppHelper.LogD("Test onEventMap:event_id=" + event_id);
    }

    @Override
    public void setUserProperty(String k, String v) {
        // The key and value are written to the log only, so nothing is kept for later calls.
        UserAppHelper.LogD("Test setUserProperty key=" + k + " value=" + v);
    }

}
