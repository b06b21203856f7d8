/*
 * Sends analytics to Firebase Analytics through the FirebaseManager interface. init creates the
 * analytics instance and tags the user with channel, region and user id. Events arrive either as a
 * Bundle or as a Map, and a Map is converted into a Bundle and handed to onEventBundle. The
 * analytics field is the shared state: until init has run, events and user properties are dropped
 * without error. User properties are remembered through SharedPreferencesUtil, so each key is sent
 * at most once while its stored value is non-empty.
 */
package com.common.third.manager;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import com.common.common.managers.FirebaseManager;
import com.common.common.utils.ChannelUtil;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.NumberFormatUtils;
import com.common.common.utils.SharedPreferencesUtil;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

@Keep
public class FirebaseManagerImp implements FirebaseManager {

    private FirebaseAnalytics mFirebaseAnalytics;

    private void log(String inf) {
        Log.d("COM-FirebaseManager", inf);
    }

    @Override
    public void init(Context context) {
        // Only the first init creates the instance, but every init call repeats the property and
        // user id steps below.
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        }
        log("firebase 初始化完成");
        //设置渠道用户属性
        setUserProperty("channel", ChannelUtil.getInstance().getChannel());
        //设置展示地区
        setUserProperty("local", ChannelUtil.getInstance().getRegion());
        // The user id is set on every init, unlike the properties, which pass through the
        // once-only check in setUserProperty.
        mFirebaseAnalytics.setUserId(DevicesUtils.getUserId());
    }

    @Override
    public void onEventBundle(String eventId, Bundle event) {
        if (mFirebaseAnalytics == null) return;
        mFirebaseAnalytics.logEvent(eventId, event);
        log("firebase上报事件event_id：" + eventId + " 数据:" + event);
    }

    @Override
    public void onEventMap(String eventId, Map<String, Object> map) {
        Bundle bundle = new Bundle();
        if (map != null) {
            for (String key : map.keySet()) {
                Object value = map.get(key);
                // Only the first underscore is removed, so "_level" becomes "level" and "__x"
                // becomes "_x". The stripped key is still used when the value turns out to be
                // null.
                if (key.startsWith("_")) {
                    key = key.replaceFirst("_", "");
                }
                // Null values are skipped entirely, so the key is absent from the Bundle rather
                // than stored as null.
                if (value == null) continue;

                // Integer, Long, Double, Float and Boolean keep their types in the Bundle. Strings
                // and every other type, such as Short or a List, are stored as strings through
                // toStr with "unknow" as the fallback.
                if (value instanceof Integer) {
                    int iVal = NumberFormatUtils.toInt(value);
                    bundle.putInt(key, iVal);
                } else if (value instanceof Long) {
                    long lVal = NumberFormatUtils.toLong(value);
                    bundle.putLong(key, lVal);
                } else if (value instanceof Double) {
                    double dVal = NumberFormatUtils.toDouble(value);
                    bundle.putDouble(key, dVal);
                } else if (value instanceof Float) {
                    float fVal = NumberFormatUtils.toFloat(value);
                    bundle.putFloat(key, fVal);
                } else if (value instanceof Boolean) {
                    boolean bVal = NumberFormatUtils.toBoolean(value);
                    bundle.putBoolean(key, bVal);
                } else if (value instanceof String) {
                    String sVal = NumberFormatUtils.toStr(value, "unknow");
                    bundle.putString(key, sVal);
                } else {
                    String sVal = NumberFormatUtils.toStr(value, "unknow");
                    bundle.putString(key, sVal);
                }
            }
        }
        onEventBundle(eventId, bundle);
    }

    @Override
    public void setUserProperty(String key, String value) {
        if (mFirebaseAnalytics == null) return;

        // A key with a non-empty stored value is never sent again, even with a new value. An empty
        // value is stored as empty, so the next call for that key tries again.
        String mPropertyValue = SharedPreferencesUtil.getInstance().getString(key, "");
        if (TextUtils.isEmpty(mPropertyValue)) {
            mFirebaseAnalytics.setUserProperty(key, value);
            SharedPreferencesUtil.getInstance().setString(key, value);
            log("firebase设置用户属性：" + key + " 数据:" + value);
        } else {
            log("跳过,firebase设置用户属性已设置不用：" + key + " 数据:" + value);
        }
    }
}
