/*
 * Forwards logcat-view and test-mode requests to LogcatUtil, using the activity that
 * ActivityLifecycleTracker reports as current for the app from UserAppHelper. Showing and hiding
 * the view are switched to the UI thread and do nothing when there is no current activity.
 * gameCheckTestMode and getPingResult hand the activity straight on without that check. initPing
 * only logs.
 */
package com.common.third.manager;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Keep;

import com.common.common.UserAppHelper;
import com.common.common.managers.LogcatManager;
import com.common.common.managers.LogcatManagerCallback;
import com.common.common.utils.ActivityLifecycleTracker;
import com.common.common.utils.QuickLog;
import com.common.common.utils.logcat.LogcatUtil;

@Keep
public class LogcatManagerImp implements LogcatManager {
    private void log(String inf) {
        QuickLog.debug("COM-LogcatManager", inf);
    }


    @Override
    public void initPing() {
        log("initPing");
    }

    /**
     * 当前应用的Activity
     */
    private Activity getActivity() {
        // May return null when no Activity is available; not every caller below checks the
        // result.
        return ActivityLifecycleTracker.getInstance(UserAppHelper.curApp()).getCurrentActivity();
    }

    @Override
    public void showLogcatView() {
        log("showLogcatView");
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The view work is posted to the activity's UI thread, so this method can be called from
        // any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogcatUtil.getInstance(activity).init();
            }
        });
    }

    @Override
    public void hideLogcatView() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogcatUtil.getInstance(activity).finish();
            }
        });


    }


    @Override
    public void gameCheckTestMode(LogcatManagerCallback callback) {
        log("gameCheckTestMode");

        // The activity is passed on as a plain Context, and the outcome is delivered through the
        // callback rather than returned.
        Context context = getActivity();
        LogcatUtil.getInstance(context).gameCheckTestMode(callback);
    }

    @Override
    public boolean getPingResult() {
        log("getPingResult");
        Context context = getActivity();
        // The result is read on the calling thread, not posted to the UI thread like the view
        // calls.
        boolean result = LogcatUtil.getInstance(context).getPingResult();
        log("getPingResult" + "---result:" + result);
        return result;
    }
}
