package com.jh.mediation.adapters;

import android.content.Context;

import com.jh.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts one ad network's SDK once: the first initSDK starts it with the ids it is given
 * ("FIRSTID,SECONDID"), later calls wait for it; every caller's callback hears the outcome. A
 * failed start may be tried again.
 */
public abstract class ApplovinBaseInitManager {
    protected String TAG = "ApplovinBaseInitManager ";
    protected String FIRSTID;
    protected String SECONDID;
    protected String initErrorMsg;
    protected Context mContext;
    private boolean init;
    private boolean initializing;
    private final List<SdkInitCallback> callbacks = new ArrayList<>();

    public interface SdkInitCallback {
        void onInitSucceed(Object data);

        void onInitFail(Object data);
    }

    public synchronized void initSDK(Context context, String ids, SdkInitCallback callback) {
        if (init) {
            if (callback != null) {
                callback.onInitSucceed("");
            }
            return;
        }
        if (callback != null) {
            callbacks.add(callback);
        }
        if (initializing) {
            return;
        }
        initializing = true;
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String[] idVals = ids == null ? new String[0] : ids.split(",");
        FIRSTID = idVals.length > 0 ? idVals[0] : "";
        SECONDID = idVals.length > 1 ? idVals[1] : "";
        log("init " + ids);
        initPlatforSDK(context);
    }

    public boolean isInit() {
        return init;
    }

    public abstract void initPlatforSDK(Context context);

    protected void OnInitSuccess(Object data) {
        List<SdkInitCallback> waiting;
        synchronized (this) {
            init = true;
            initializing = false;
            waiting = new ArrayList<>(callbacks);
            callbacks.clear();
        }
        log("init success");
        for (SdkInitCallback callback : waiting) {
            callback.onInitSucceed(data);
        }
    }

    protected void OnInitFaile(Object data) {
        List<SdkInitCallback> waiting;
        synchronized (this) {
            initializing = false;
            waiting = new ArrayList<>(callbacks);
            callbacks.clear();
        }
        log("init fail " + data);
        for (SdkInitCallback callback : waiting) {
            callback.onInitFail(data);
        }
    }

    /** The SDK's privacy settings (consent, age) are set again from the app's current state. */
    public void updatePrivacyStates() {
    }

    protected void log(String msg) {
        LogUtil.LogDByDebug(TAG + msg);
    }
}
