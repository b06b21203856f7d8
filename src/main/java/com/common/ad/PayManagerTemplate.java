package com.common.ad;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;

import androidx.annotation.Keep;

import com.common.common.utils.QuickLog;

// 支付管理类模板类
// 通过反射创建 com.common.ad.PayManager 的实例, 不存在时使用本类的默认实现
@Keep
public class PayManagerTemplate {
    /**
     * Default pay manager: the launcher and the game screen hand it their lifecycle, the game asks it
     * to buy and restore. Every method here does nothing; the pay channel overrides what it needs.
     */
    protected static final String TAG = "Com-PayManagerTemplate";

    /**
     * Set once under getInstance's lock, never cleared.
     */
    private static PayManagerTemplate instance;

    /**
     * The instance is made once and kept, since a pay channel holds its connection and its orders.
     */
    public static synchronized PayManagerTemplate getInstance() {
        // The pay channel is looked up by name, so it is optional. If it is missing or its public
        // no-argument constructor throws, this do-nothing template serves for the rest of the run,
        // with only a debug log to show it.
        if (instance == null) {
            try {
                instance = (PayManagerTemplate) Class.forName("com.common.ad.PayManager").getConstructor().newInstance();
            } catch (Exception ex) {
                QuickLog.debug(TAG, "no PayManager");
                instance = new PayManagerTemplate();
            }
        }
        return instance;
    }

    /////////////////游戏调用   start/////////////////

    // 购买商品: the result reaches the game through UserGameHelper's pay callbacks
    public void pay(String productId) {
    }

    // 恢复购买: the owned products reach the game through UserGameHelper.startRestoreStaticCallback
    public void startRestore() {
    }

    /////////////////游戏调用   end/////////////////

    // 启动页
    public void launcherOnCreate(Intent intent) {
    }

    /**
     * Launcher-side setup; the pay channel may call it again from init.
     */
    public void initInStartAct(Activity activity) {
    }

    // 游戏页
    public void init(Activity activity) {
    }

    public void dispatchTouchEvent(MotionEvent ev) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    // 渠道自带退出框时为true
    public boolean supportExit() {
        return false;
    }

    public void exit(Activity activity) {
    }
}
