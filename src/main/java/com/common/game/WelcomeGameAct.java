/*
 * Splash launcher activity that records start timestamps on creation, sets short-edge cutout mode,
 * and hands the launch intent to payment and dynamic-link handling. Before normal control setup it
 * checks whether the game host activity already exists among the tracked activities. If it does,
 * the activity either continues through initSuccess or finishes itself instead of starting over.
 * Payment and ads are initialized in initAppTask, ad hooks run around pause, resume and finish,
 * and the back key is swallowed.
 */
package com.common.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.common.ad.PayManagerTemplate;
import com.common.common.BaseActivityHelper;
import com.common.common.UserApp;
import com.common.common.act.WelcomeAct;
import com.common.common.act.v2.ActDispatcher;
import com.common.common.helper.AdsManagerHelper;
import com.common.common.managers.FirebaseDynamicLinksManager;
import com.common.common.managers.ManagerClient;
import com.common.common.managers.ShortcutManager;
import com.common.common.utils.QuickLog;
import com.common.common.utils.StartTimes;

import java.util.HashMap;
import java.util.List;

public class WelcomeGameAct extends WelcomeAct {
    /**
     * Set on the first onResume during automated testing, so the display-time log is written only
     * once per instance.
     */
    private boolean autoTestDisplayed = false;

    /**
     * Returns true when startup should continue normally, and false when this method has already
     * routed the launch through initSuccess or finish. A task root, or a tracked list of at most
     * one activity, always continues.
     */
    private boolean handleExistingTask() {
        boolean taskRoot = isTaskRoot();
        if (taskRoot) {
            return true;
        }
        List<Activity> activitiesList = UserApp.getActivitiesList();
        if (activitiesList.size() <= 1) {
            return true;
        }
        boolean gameActExits = false;
        // Scans every tracked activity for the one held by the ActDispatcher host, skipping null
        // entries.
        for (Activity a : activitiesList) {
            if (a != null) {
                // getHost() is null-checked before each getAct() call so the loop never dereferences a
                // missing holder.
                boolean actExits = ActDispatcher.getInstance().getHost() != null;
                if (actExits && a == ActDispatcher.getInstance().getHost().getAct()) {
                    gameActExits = true;
                }
            }
        }

        if (!gameActExits) {
            //游戏界面不存在，继续正常启动
            return true;
        }

        Intent intent = getIntent();
        // When the game is already running, a comopen scheme intent continues through initSuccess
        // and is logged as a scheme start rather than an exception.
        if (intent != null && "comopen".equals(intent.getScheme())) {
            /**
             * Uri 唤醒
             */
            initSuccess();
            BaseActivityHelper.onNewEvent("start_act_scheme");
            return false;
        }

        QuickLog.debug("WelcomeGameAct", "gameActExits:" + gameActExits + ", taskRoot:" + taskRoot);
        // 非法情况，根据上一个页面决定继续或关闭当前页面
        Activity lastAct = activitiesList.get(activitiesList.size() - 2);
        if (lastAct != null) {
            String lastActClassName = lastAct.getClass().getName();
            QuickLog.debug("WelcomeGameAct", "lastActClassName:" + lastActClassName);
            boolean actExits = ActDispatcher.getInstance().getHost() != null;
            // If that previous activity is the game host, startup proceeds through initSuccess.
            // Any other activity makes this one finish, and both cases log start_act_exception
            // with the class name.
            if (actExits && lastAct == ActDispatcher.getInstance().getHost().getAct()) {
                initSuccess();
            } else {
                finish();
            }
            HashMap<String, Object> params = new HashMap<>();
            params.put("last_act_name", lastActClassName);
            BaseActivityHelper.onNewEvent("start_act_exception", params);
            return false;
        }
        // Reached only when the previous entry is null.
        return true;
    }


    @Override
    public void finish() {
        // Splash ad resources are released before the activity finishes.
        AdsManagerHelper.getInstance().onDestroySplash(getAct());
        super.finish();
    }

    @Override
    public void initAppTask() {
        PayManagerTemplate.getInstance().initInStartAct(getAct());
        AdsManagerHelper.getInstance().initAds(getAct());
        AdsManagerHelper.getInstance().willInitSplash(getAct());
    }

    @Override
    protected void initControls() {
        // 异常处理
        if (handleExistingTask()) {
            super.initControls();
            ShortcutManager shortcutManager = ManagerClient.getManager(ShortcutManager.class);
            shortcutManager.init(getAct(), getIntent());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        com.common.common.Timing.Start.mark("dbt_startAct");
        // The timestamps are stored before super.onCreate so they come before all base-class
        // startup work.
        StartTimes.getInstance().put("start_act", System.currentTimeMillis());
        //自动化测试需求
        if (QuickLog.isAutomatedTest()) {
            StartTimes.getInstance().put("AUTOTEST_WELCOME_DISPLAY", System.currentTimeMillis());
        }
        super.onCreate(savedInstanceState);
        PayManagerTemplate.getInstance().launcherOnCreate(getIntent());
        BaseActivityHelper.setDisplayCutoutMode(getAct(), WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
        ManagerClient.getManager(FirebaseDynamicLinksManager.class).checkLoadedByDynamicLinks(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //开屏关闭返回键
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Returning true consumes the back key, so it never reaches super while this
                // activity is shown.
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // The splash ad hook runs before the base pause, and onResume does the same before the
        // base resume.
        AdsManagerHelper.getInstance().StarActPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (QuickLog.isAutomatedTest()) {
            if (!autoTestDisplayed) {
                autoTestDisplayed = true;
                long displayed = StartTimes.getInstance().get("AUTOTEST_WELCOME_DISPLAY");
                // The logged value is the time since onCreate stored "AUTOTEST_WELCOME_DISPLAY".
                QuickLog.debug("com-autotest-Displayed", String.format("%s/.StartAct: +%sms", UserApp.getAppPkgName(UserApp.curApp()), System.currentTimeMillis() - displayed));
            }
        }
        AdsManagerHelper.getInstance().StarActResume();
        super.onResume();
    }
}
