/*
 * Contract for the account login component. It has hooks for the application start, the first game
 * scene, activity creation and activity results. It also has calls to log in, switch or bind
 * accounts, log out, clear data, read the login state and user info, and fetch or upload data.
 * Several calls come in a plain and a "1_5" form with the same parameters.
 */
package com.common.route.account;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Account login: looked up by ads.tracking.AccountLoginHelper.
 */
public interface AccountLoginProvider {
    void init(Application application);

    void initInGameFirstSceneLoadEnd(Context context);

    /**
     * Takes an Activity and its saved state, the same signature as
     * Application.ActivityLifecycleCallbacks.onActivityPreCreated.
     */
    void onActivityPreCreated(Activity activity, Bundle savedInstanceState);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void loginComStatic(int type, String supportData);

    void serverLoginApp();

    void serverLoginAppOtherType(int loginType);

    void serverNoUiLoginApp(String unionId, String loginInfo, String accessToken);

    void serverSwitchAccount();

    void serverChangeLoginAccount();

    void serverTouristBindThridLogin();

    void serverLoginShowUserCenter();

    void serverLoginExit();

    void doAccountLoginOff();

    void serverClearUserData();

    void serverLoginClearInfoStatic();

    int serverLoginState();

    String serverLoginGetUserInfo(boolean isFromLogin);

    String serverLoginSupportItemInfo();

    void serverLoginGetData(String config);

    void serverLoginGetData1_5(String config);

    void serverLoginGetUnionCode(String type, String data);

    void serverLoginUploadData(String type, String data, boolean flag);

    void serverLoginUploadData1_5(String type, String data, boolean flag);
}
