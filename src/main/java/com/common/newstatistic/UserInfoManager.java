/*
 * Builds and sends the user info report, and holds the properties the app set for the user in
 * tempProps. init stores the providers, listener and service, then calls flush when the listener
 * reports a version change. flush queues send on one daemon thread, but only while enabled and a
 * service is set. send takes the base parameters, adds the provider's user info under "user_info",
 * posts the text to NDConfig's base URL with biz name "user", and calls onSuccess only after that
 * post returns. The property setters and readers share tempProps under the instance lock.
 */
package com.common.newstatistic;

import android.content.Context;

import com.common.newstatistic.utils.RemoteService;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import support.DebugLogger;
import support.JsonMerger;

/**
 * The user info report: the base parameters with the user's info under "user_info", sent on its
 * own thread when asked (flush) and at start when the app version changed. It also keeps the
 * properties the app set for the user.
 */
public class UserInfoManager {
    private static final String TAG = "COM-UserInfoManager";
    private static final UserInfoManager instance = new UserInfoManager();

    public interface BaseParamsProvider {
        JSONObject getBaseParams();
    }

    public interface UserInfoProvider {
        JSONObject getUserInfo();
    }

    public interface VersionListener {
        /** The report was taken. */
        void onSuccess();

        boolean isVersionChanged();
    }

    private final ExecutorService sender = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "NDUserInfoThread");
        t.setDaemon(true);
        return t;
    });
    private final JSONObject tempProps = new JSONObject();
    /**
     * setEnabled writes it and flush reads it, possibly on other threads; volatile lets a flush
     * see the latest value without taking the lock.
     */
    private volatile boolean enabled;
    private Context context;
    private BaseParamsProvider baseParams;
    private UserInfoProvider userInfo;
    private VersionListener versionListener;
    private RemoteService service;

    public static UserInfoManager getInstance() {
        return instance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void init(Context context, BaseParamsProvider baseParams, UserInfoProvider userInfo,
                     VersionListener versionListener, RemoteService service) {
        // The fields are set under the lock, but the version check below runs outside it;
        // setEnabled(true) must come before init, or the version-change send is skipped.
        synchronized (this) {
            this.context = context.getApplicationContext();
            this.baseParams = baseParams;
            this.userInfo = userInfo;
            this.versionListener = versionListener;
            this.service = service;
        }
        if (versionListener.isVersionChanged()) {
            flush();
        }
    }

    public synchronized void setUserInfo(JSONObject info) {
        try {
            JsonMerger.merge(info, tempProps);
        } catch (JSONException e) {
            DebugLogger.warn(TAG, "user info not kept: " + e);
        }
    }

    public synchronized void setProperty(String property, String value) {
        try {
            tempProps.put(property, value);
        } catch (JSONException e) {
            DebugLogger.warn(TAG, "user property not kept: " + e);
        }
    }

    public synchronized JSONObject getTempProps() {
        try {
            // Copies through the JSON text, so the caller can change the result without touching
            // tempProps.
            return new JSONObject(tempProps.toString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public synchronized String getTempPropsString() {
        return tempProps.toString();
    }

    public void flush() {
        if (enabled && service != null) {
            // One thread, so sends run one at a time in the order they were flushed.
            sender.execute(this::send);
        }
    }

    private void send() {
        try {
            JSONObject body = baseParams.getBaseParams();
            body.put("user_info", userInfo.getUserInfo());
            NDConfig config = NDConfig.getDefaultInstance(context);
            service.send(config.getBaseUrl(), body.toString(), false, config.getSslSocketFactory(), "user");
            // Reached only when service.send returned without throwing.
            versionListener.onSuccess();
        } catch (IOException | JSONException | RemoteService.ServiceUnavailableException e) {
            // A failed send is only logged; nothing here queues it again.
            DebugLogger.debug(TAG, "user info not sent: " + e);
        }
    }
}
