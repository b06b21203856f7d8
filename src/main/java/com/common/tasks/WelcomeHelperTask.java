/*
 * Connects the splash screen to the launch task chain. The task is skipped unless the dispatcher
 * holds an extra. When a SplashParam is present, run registers a callback with WelcomeActRoute and
 * starts the splash task. Both callback outcomes call LaunchHelper.onWelcomeFinish and
 * notifyWaitFinish.
 */
package com.common.tasks;

import com.common.common.UserApp;
import com.common.common.act.v2.ActDispatcher;
import com.common.common.utils.LogUtil;
import com.common.route.WelcomeActRoute;
import com.common.tasker.ConditionalTask;

import launch.LaunchHelper;
import splash.SplashParam;

public class WelcomeHelperTask extends ConditionalTask {

    public static final String TAG = "Launch-WelcomeHelperTask";
    /**
     * Set only after a SplashParam is found, so waitForNotifyFinish asks the tasker to wait for
     * notifyWaitFinish just in that case; otherwise run ends without waiting.
     */
    private boolean canDelayTask = false;

    private void executeNext(boolean result) {
        UserApp.LogD(TAG, result ? "onSuccess" : "fail");
        LaunchHelper.onWelcomeFinish();
        notifyWaitFinish();
    }

    @Override
    protected boolean getCanRunCondition() {
        return ActDispatcher.getInstance().getExtra() != null;
    }

    @Override
    protected void notifyNotRunConditionMakeEffect() {
        LogUtil.d("TaskerDispatcher", "Meet condition of skip task，【" + mName + "】.");
    }

    @Override
    public void run() {
        SplashParam splashParam = (SplashParam) ActDispatcher.getInstance().getExtra();
        if (splashParam != null) {
            canDelayTask = true;
            WelcomeActRoute.getInstance().setSplashCallback(new WelcomeActRoute.WelcomeActCompleteInterface() {
                @Override
                public void onFail() {
                    executeNext(false);
                }

                @Override
                public void onSuccess() {
                    executeNext(true);
                }
            });
            WelcomeActRoute.getInstance().startSplashTask();
        }
    }

    @Override
    protected boolean waitForNotifyFinish() {
        return canDelayTask;
    }

}
