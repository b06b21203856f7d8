/*
 * Gives the login layer a replaceable implementation. getInstance reflectively looks for a named
 * class's static getInstance and uses its result. If the lookup, invocation or cast throws, it
 * falls back to a plain instance of this class. In the default, request methods do nothing or
 * return a failure value, except for custom-server upload. Callback methods turn results into
 * fixed integer codes and forward them to UserGameHelper. A replacement class works by overriding
 * request methods and calling the inherited callbacks when results arrive.
 */
package com.common.login;

import androidx.annotation.Keep;

import com.common.common.utils.QuickLog;
import com.common.game.UserGameHelper;

// 登录管理类模板类
// 通过反射获取 com.jhlogin.manager.LoginManager 的实例, 不存在时使用本类的默认实现
@Keep
public class LoginManagerTemplate {
    protected static final String TAG = "Com-LoginManagerTemplateCom";

    /////////////////调用其他方法   start/////////////////
    private static final int SUCCESS_CODE = 1;
    /**
     * SUCCESS_CODE and FAIL_CODE (1 and 0) are used both as the state returned by the state
     * queries and as the status given to the upload and get-data callbacks.
     */
    private static final int FAIL_CODE = 0;

    /**
     * Codes sent to serverLoginResultCallBack: success 1, cancel 0, fail 2. Cancel and fail are
     * not adjacent, so compare against the named constants.
     */
    private static final int LOGIN_SUCCESS = 1;
    private static final int LOGIN_CANCEL = 0;
    private static final int LOGIN_FAIL = 2;

    /**
     * The result is not cached. Each call repeats the reflective lookup, and when no replacement
     * exists it creates a fresh default instance.
     */
    static  public LoginManagerTemplate getInstance()
    {
        try {
            // getMethod with no parameter types and invoke(null) require a public static
            // no-argument getInstance on that class.
            Object obj = Class.forName("com.jhlogin.manager.LoginManager").getMethod("getInstance").invoke(null);

            // If the object is not a LoginManagerTemplate, the ClassCastException is caught below
            // and the default is used.
            return (LoginManagerTemplate) obj;
        }catch (Exception ex)
        {
            QuickLog.debug(TAG, "no LoginManager");
        }
        return new LoginManagerTemplate();
    }

    // 获取登录状态
    public int serverLoginState()
    {
        // The default always reports FAIL_CODE (0), so callers see a not-logged-in state.
        return FAIL_CODE;
    }

    // 调用登录
    public void serverLoginApp()
    {

    }

    // 调用登录
    public void serverLoginAppOtherType(int type)
    {
    }

    // 调用获取用戶信息
    public String serverLoginGetUserInfo()
    {
        // The default returns an empty string, not null.
        return "";
    }

    public String serverLoginGetHuaWeiUserInfo()
    {
        return "";
    }

    // 显示用户个人中心
    public void serverLoginShowUserCenter()
    {
    }

    // 上传数据
    public void serverLoginUploadData(String key,String value)
    {
    }

    /**
     * The default never fires the get-data callback. Only an override that calls downDataSuccess
     * or downDataFail produces a result.
     */
    public void serverLoginGetData(String key)
    {
    }

    // 下线接口
    public void serverLoginOffStatic()
    {

    }

    // 下线成功接口
    public void serverLoginOffSuccessStatic()
    {

    }

    // 获取无界面登录状态
    public int serverNoUiLoginState()
    {
        // The no-UI state query returns FAIL_CODE (0) by default.
        return FAIL_CODE;
    }

    // 无界面登录
    public void serverNoUiLoginApp(String account, String password, String extra)
    {

    }

    // 调用获取用戶信息
    public String serverLoginNoUiGetUserInfo()
    {
        return "";
    }

    public void serverLoginNoUiUploadData(String key, String value)
    {

    }

    public void serverLoginNoUiGetData(String key)
    {

    }

    // 获取无界面登录道具信息接口
    public String serverLoginNoUiSupportItemInfo()
    {
        // The default item info is an empty string.
        return "";
    }

    // 无界面登录 退出登录
    public void serverNoUiLoginOut(String eventCode)
    {

    }

    // 无界面登录 Exit
    public void serverNoUiLoginExit()
    {

    }

    // 无界面登录 清除用户数据
    public void serverNoUiClearUserDate()
    {

    }

    // 无界面登录 获取并集码
    public void serverNoUiGetUnionCode(String eventCode, String cursorOffset, String cursorSize)
    {

    }

    // 无界面登录 自定义服上传数据回调
    public void serverNoUiUploadCustomServerData(String eventCode, String playerData)
    {
        // Unlike the other request methods, the default answers at once by passing the same
        // eventCode and playerData to the callback.
        UserGameHelper.serverNoUiUploadCustomServerDataCallBack(eventCode, playerData);
    }

    // 无界面登录 更新平台账号数据
    public void serverNoUiLoginUpDateAccount(String account, String password, String extra)
    {

    }

    // 无界面登录 绑定平台账号数据
    public void serverNoUiBindAccountStatic(String account, String password, String ctoken, String extra)
    {

    }

    // 无界面登录 解绑绑定平台账号数据
    public void serverNoUiUnBindAccount(String thirdPlatForm, String thirdOpenId, String thirdToken, String extra)
    {

    }

    /////////////////调用其他方法   end/////////////////


////////////////////覆盖方法/////////////////////////////////

    // 登录取消回调
    public void cancelLogin()
    {
        // Sends LOGIN_CANCEL (0) to the shared login result callback.
        UserGameHelper.serverLoginResultCallBack(LOGIN_CANCEL);
    }

    // 登录成功回调
    public void loginSuccess()
    {
        UserGameHelper.serverLoginResultCallBack(LOGIN_SUCCESS);
    }

    // 登录失败回调
    public void loginFail()
    {
        // Sends LOGIN_FAIL (2), not FAIL_CODE.
        UserGameHelper.serverLoginResultCallBack(LOGIN_FAIL);
    }

    public void loginOutLine()
    {
        // This reports being taken offline through the state-exit callback, separate from the
        // login result callback.
        UserGameHelper.serverLoginStateExitCallBack();
    }

    // 取消无界面登录
    public void cancelNoLogin()
    {
        UserGameHelper.serverLoginUserOverCallBack();
    }

    // 用户中心关闭回调
    public void closeUserInfo()
    {
        UserGameHelper.serverLoginUserCenterCloseCallBack();
    }

    // 上传数据成功
    public void upDataSuccess(String key){
        // Upload results reuse SUCCESS_CODE and FAIL_CODE with the key, so the receiver can tell
        // which upload finished.
        UserGameHelper.serverLoginUploadDataCallBack(SUCCESS_CODE, key);
    }

    // 上传数据失败
    public void upDataFail(String key){
        UserGameHelper.serverLoginUploadDataCallBack(FAIL_CODE, key);
    }

    // 下载数据成功
    public void downDataSuccess(String key, String value){
        UserGameHelper.serverLoginGetDataCallBack(SUCCESS_CODE, key, value);
    }

    // 下载数据失败
    public void downDataFail(String key, String value){
        // The value is passed even on failure, so the receiver must not trust it when the status
        // is FAIL_CODE.
        UserGameHelper.serverLoginGetDataCallBack(FAIL_CODE, key, value);
    }

    /**
     * 无界面登录回调
     * @param eventCode
     */
    public void serverNoUiLogin(String eventCode){
        // Each no-UI event callback passes eventCode through unchanged.
        UserGameHelper.serverNoUiLoginCallBack(eventCode);
    }

    /**
     * 无界面登出回调
     * @param eventCode
     */
    public void serverNoUiLogout(String eventCode){
        UserGameHelper.serverNoUiLogoutCallBack(eventCode);
    }

    /**
     * 无界面登出取消回调
     * @param eventCode
     */
    public void serverNoUiLogoutCancel(String eventCode){
        UserGameHelper.serverNoUiLogoutCancelCallBack(eventCode);
    }

    /**
     * 账号失效回调
     */
    public void serverNoUiLoginTokenInvalid(){
        UserGameHelper.serverNoUiLoginTokenInvalidCallBack();
    }

    /**
     * 更新手机号/邮箱回调
     * @param eventCode
     */
    public void serverNoUiLoginUpdatePhoneMail(String eventCode){
        UserGameHelper.serverNoUiLoginUpdatePhoneMailCallBack(eventCode);
    }

    /**
     * 绑定账号回调
     * @param eventCode
     */
    public void serverNoUiLoginBind(String eventCode){
        UserGameHelper.serverNoUiLoginBindCallBack(eventCode);
    }

    /**
     * 解绑账号回调
     * @param eventCode
     */
    public void serverNoUiLoginUnBind(String eventCode){
        UserGameHelper.serverNoUiLoginUnBindCallBack(eventCode);
    }

    /**
     * 获取并集码回调
     * @param eventCode
     */
    public void serverNoUiLoginGetUnionCode(String eventCode){
        UserGameHelper.serverNoUiLoginGetUnionCodeCallBack(eventCode);
    }

    /**
     * 自定义服获取数据回调
     * @param eventCode
     * @param cursorOffset
     * @param cursorSize
     */
    public void serverNoUiGetCustomServerData(String eventCode, String cursorOffset, String cursorSize){
        // cursorOffset and cursorSize pass through as strings, with no parsing or range checks
        // here.
        UserGameHelper.serverNoUiGetCustomServerDataCallBack(eventCode, cursorOffset, cursorSize);
    }

    /**
     * 账号注销回调
     */
    public void serverNoUiLoginAccountExit(){
        // Account-exit notification carries no arguments.
        UserGameHelper.serverNoUiLoginAccountExitCallBack();
    }
}
