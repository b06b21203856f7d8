package com.common.common.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;

import com.common.common.UserAppHelper;
import com.common.common.managers.ManagerClient;
import com.common.common.utils.ActivityLifecycleTracker;

import g.LoginCallback;

/**
 * Unified login contract. The callback results go to ywrX on success and eekXX on error.
 */
@Keep
public interface LoginManager {
    String TAG = "COM-COMLoginManager";

    /** The login manager the build holds, else the no-op fallback. */
    static LoginManager getInstance() {
        return ManagerClient.getManager(LoginManager.class);
    }

    /**
     * The account helper's form of {@link #login(Activity, ywrX, eekXX)} on the current activity;
     * this contract has one login, so a forced login runs the same call. Errors arrive as
     * callback.onResult(code, msg).
     */
    default void login(boolean forceLogin, LoginCallback callback) {
        Activity activity = ActivityLifecycleTracker.getInstance(UserAppHelper.getApplication()).getCurrentActivity();
        login(activity, null, callback::onResult);
    }

    void initInApplication(Context ctx);

    void init();

    /**
     * 登录，若未登录，则去登录；若登录成功，则返回登录成功的信息；否则返回具体错误code
     *
     * @param activity activity
     */
    void login(Activity activity, ywrX callBack, eekXX errorCallback);

    /**
     * 指定类型登录，若未登录，则去指定方式登录；若登录成功，则返回登录成功的信息；否则返回具体错误code
     *
     * @param activity  activity
     * @param loginType loginType
     */
    void loginSpecify(Activity activity, int loginType, ywrX callback, eekXX errorCallback);

    /**
     * 切换登录方式，若登录成功，则返回登录成功的信息；否则返回具体错误code
     *
     * @param activity      activity
     */
    void switchLogin(Activity activity, ywrX callback, eekXX errorCallback);

    /**
     * 获取登录信息，仅取值，不再进行请求登录操作 ，如果登录状态错误，直接返回 null
     *
     * @param activity activity
     * @return UserInfo
     */
    UserInfo getUserInfo(Activity activity);

    /**
     * 获取当前登录信息并立即返回
     *
     * @param activity activity
     * @return UserInfo
     */
    UserInfo getCurrentUserInfo(Activity activity);

    /**
     * useInfo is a string form of user info that should replace the current one.
     */
    void overrideUserInfo(Activity context, String useInfo);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
