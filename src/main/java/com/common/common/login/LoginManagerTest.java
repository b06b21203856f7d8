/*
 * Implements LoginManager without any login backend. Every login entry point only logs and, when
 * an error callback is given, calls its ywrX method with -1 and a fixed message. getUserInfo
 * always returns null, while getCurrentUserInfo builds a new tourist UserInfo on each call. The
 * lifecycle and result hooks only log.
 */
package com.common.common.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;

import com.common.common.UserAppHelper;
import com.common.common.utils.QuickLog;

@Keep
public class LoginManagerTest implements LoginManager {
    @Override
    public void initInApplication(Context ctx) {
        QuickLog.debug(TAG, "COMLoginManagerTest initInApplication");

    }

    @Override
    public void init() {
        QuickLog.debug(TAG, "COMLoginManagerTest init ");

    }

    @Override
    public void login(Activity activity, ywrX callBack, eekXX errorCallback) {
        QuickLog.debug(TAG, "COMLoginManagerTest login ");
        // With a null errorCallback the caller gets no answer at all.
        if(errorCallback!=null){errorCallback.ywrX(-1,"没有统一登录的实现");}
    }

    @Override
    public void loginSpecify(Activity activity, int loginType, ywrX callBack, eekXX errorCallback) {
        QuickLog.debug(TAG, "COMLoginManagerTest loginSpecify,loginType:"+loginType);
        if(errorCallback!=null){errorCallback.ywrX(-1,"没有统一登录的实现");}
    }

    @Override
    public void switchLogin(Activity activity, ywrX callBack, eekXX errorCallback) {
        QuickLog.debug(TAG, "COMLoginManagerTest switchLogin ");
        if(errorCallback!=null){errorCallback.ywrX(-1,"没有统一登录的实现");}
    }

    @Override
    public UserInfo getUserInfo(Activity activity) {
        QuickLog.debug(TAG, "COMLoginManagerTest getUserInfo ");
        return null;
    }

    @Override
    public UserInfo getCurrentUserInfo(Activity activity) {
        QuickLog.debug(TAG, "COMLoginManagerTest getLocalUserInfo ");
        UserInfo userInfo = new UserInfo();
        //通过设备id和随机数来生成游客的id
        userInfo.userId = UserAppHelper.getDeviceId(false)+"-"+(int)((1+Math.random()*(9-1+1))*100000);
        userInfo.nickName = "游客";
        userInfo.userName = "游客";
        userInfo.type = UserInfo.UserType.TOURIST;
        return userInfo;
    }

    @Override
    public void overrideUserInfo(Activity activity,String useInfo) {
        QuickLog.debug(TAG, "COMLoginManagerTest overrideUserInfo ");
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        QuickLog.debug(TAG, "COMLoginManagerTest onActivityResult ");
    }
}
