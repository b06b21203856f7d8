/*
 * Static facade over LoginManagerTemplate. Each method calls getInstance afresh, so every call
 * repeats the reflective lookup and uses the replacement class when present. Otherwise it uses a
 * new default instance. Return values pass through unchanged: 0 for state queries and empty
 * strings for info when no replacement exists. Methods in the first group log a Chinese
 * description before delegating; the no-UI methods delegate without logging.
 */
package com.common.login;

import androidx.annotation.Keep;

import com.common.common.UserApp;

// 登录管理类代理类
@Keep
public class LoginManagerTemplateBase {
    protected static final String TAG = "Com-LoginManagerTemplateBase";

    // 获取登录状态
    public static int serverLoginStateStatic() {
        UserApp.LogD(TAG, "获取登录状态");

        // With no replacement class this returns FAIL_CODE, which is 0.
        return LoginManagerTemplate.getInstance().serverLoginState();
    }

    // 调用登录
    public static void serverLoginAppStatic() {
        UserApp.LogD(TAG, "调用登录");

        // The login result comes back later through the template's callbacks, not from this call.
        LoginManagerTemplate.getInstance().serverLoginApp();
    }


    // 调用登录
    public static void serverLoginAppOtherTypeStatic(int type) {
        UserApp.LogD(TAG, "调用登录");

        // type is forwarded as is; any meaning it has is up to the replacement class.
        LoginManagerTemplate.getInstance().serverLoginAppOtherType(type);
    }


    // 调用获取用戶信息
    public static String serverLoginGetUserInfoStatic() {
        UserApp.LogD(TAG, "获取用户信息");

        // Returns an empty string when no replacement class is found.
        return LoginManagerTemplate.getInstance().serverLoginGetUserInfo();
    }

    // 调用获取华为用户信息
    public static String serverLoginGetHwUserInfoStatic() {
        UserApp.LogD(TAG, "获取华为用户信息");

        return LoginManagerTemplate.getInstance().serverLoginGetHuaWeiUserInfo();
    }

    // 显示用户个人中心
    public static void serverLoginShowUserCenterStatic() {
        UserApp.LogD(TAG, "展示用户个人中心");

        LoginManagerTemplate.getInstance().serverLoginShowUserCenter();
    }

    // 上传数据
    public static void serverLoginUploadDataStatic(String key,String value) {
        // key and value are written to the debug log as given.
        UserApp.LogD(TAG, "上传信息 key:" + key + "value" + value);
        LoginManagerTemplate.getInstance().serverLoginUploadData(key, value);
    }

    public static void serverLoginGetDataStatic(String key) {
        UserApp.LogD(TAG, "获取信息 key:" + key);
        // The data itself comes back through the get-data callback, not as a return value.
        LoginManagerTemplate.getInstance().serverLoginGetData(key);
    }

    // 下线接口
    public static void serverLoginOffStatic()
    {
        // On the instance side the method keeps the Static suffix in its name.
        LoginManagerTemplate.getInstance().serverLoginOffStatic();
    }

    // 下线成功接口
    public static void serverLoginOffSuccessStatic()
    {
        LoginManagerTemplate.getInstance().serverLoginOffSuccessStatic();
    }

    public static int serverNoUiLoginStateStatic() {
        // The default reports 0 for the no-UI login state.
        return LoginManagerTemplate.getInstance().serverNoUiLoginState();
    }

    public static void serverNoUiLoginAppStatic(String account, String password,  String extra) {
        // account, password and extra are passed through without checks.
        LoginManagerTemplate.getInstance().serverNoUiLoginApp(account, password, extra);
    }

    // 调用获取用戶信息
    public static String serverLoginNoUiGetUserInfoStatic() {
        return LoginManagerTemplate.getInstance().serverLoginNoUiGetUserInfo();
    }

    public static void serverLoginNoUiUploadDataStatic(String key, String value) {
        LoginManagerTemplate.getInstance().serverLoginNoUiUploadData(key, value);
    }

    public static void serverLoginNoUiGetDataStatic(String key) {
        LoginManagerTemplate.getInstance().serverLoginNoUiGetData(key);
    }

    public static String serverLoginNoUiSupportItemInfoStatic() {
        // Item info is returned as the raw string from the instance.
        return LoginManagerTemplate.getInstance().serverLoginNoUiSupportItemInfo();
    }

    // 无界面登录 退出登录
    public static void serverNoUiLoginOutStatic(String eventCode){
        LoginManagerTemplate.getInstance().serverNoUiLoginOut(eventCode);
    }

    // 无界面登录 Exit
    public static void serverNoUiLoginExitStatic(){
        LoginManagerTemplate.getInstance().serverNoUiLoginExit();
    }

    // 无界面登录 更新
    public static void serverNoUiLoginUpDateAccountStatic(String account, String password, String extra){
        LoginManagerTemplate.getInstance().serverNoUiLoginUpDateAccount(account, password, extra);
    }

    // 无界面登录 绑定
    public static void serverNoUiBindAccountStatic(String account, String password, String ctoken, String extra){
        // This delegates to the instance method of the same name, which takes the extra ctoken
        // argument.
        LoginManagerTemplate.getInstance().serverNoUiBindAccountStatic(account, password, ctoken, extra);
    }

    // 无界面登录 解绑绑定
    public static void serverNoUiUnBindAccountStatic(String thirdPlatForm, String thirdOpenId, String thirdToken, String extra){
        LoginManagerTemplate.getInstance().serverNoUiUnBindAccount(thirdPlatForm, thirdOpenId, thirdToken, extra);
    }

    // 无界面登录 清除用户数据
    public static void serverNoUiClearUserDateStatic()
    {
        // The default performs no clearing; a replacement class must supply it.
        LoginManagerTemplate.getInstance().serverNoUiClearUserDate();
    }

    // 无界面登录 获取并集码
    public static void serverNoUiGetUnionCodeStatic(String thirdPlatForm, String thirdOpenId, String extra) {
        // The three arguments are forwarded by position; the instance method receives them as
        // eventCode, cursorOffset and cursorSize.
        LoginManagerTemplate.getInstance().serverNoUiGetUnionCode(thirdPlatForm, thirdOpenId, extra);
    }
}
