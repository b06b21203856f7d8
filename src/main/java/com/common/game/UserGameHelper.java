/*
 * Static entry points that relay results and queries into the GameCallbackHelper singleton,
 * covering login, payment and order tracking, ads, certification, redeem and exchange codes, rank
 * lists, location and file operations. The class has no fields and caches nothing between calls.
 * Most methods pass their arguments through in the same order. A few fill in a fixed value,
 * reorder parameters, or return whatever the helper returns, and those are the places a caller
 * must watch. @Keep marks the class so code shrinkers retain it and its member names.
 */
package com.common.game;

import androidx.annotation.Keep;

import app.callback2.GameCallbackHelper;

import java.util.List;
import java.util.Map;

/**
 * 游戏助手
 */
@Keep
public class UserGameHelper {


    /**
     * Every method here forwards its arguments to the shared instance returned by
     * GameCallbackHelper.getInstance(). No checks or conversions happen in this class.
     */
    public static void loginGetUserDataCallback(int errorCode, String data, String userId, String info) {
        // This four-argument overload is the only one that forwards info, and it goes to
        // onLoginUserDataWithId. The three-argument overload further down goes to onLoginUserData
        // instead, so the argument count chooses the target.
        GameCallbackHelper.getInstance().onLoginUserDataWithId(errorCode, data, userId, info);
    }

    public static void onFeedAdShow() {
        GameCallbackHelper.getInstance().onFeedAdShow();
    }

    public static void onAppEnterForeground() {
        // Goes to the helper's 2-suffixed foreground method. onAppEnterBackground below does the
        // same for the background transition.
        GameCallbackHelper.getInstance().onAppEnterForeground2();
    }

    public static void onAppEnterBackground() {
        GameCallbackHelper.getInstance().onAppEnterBackground2();
    }

    public static void payFailedCallback(String orderSN, String errMsg) {
        // Only failures pass through here, so the status is fixed at -1 and orderSN and errMsg are
        // forwarded as given.
        GameCallbackHelper.getInstance().onOrderResult(orderSN, -1, errMsg);
    }

    public static void trackPayResultToServer(String orderSN, String productID, String orderId, long payTime) {
        // payTime is a long forwarded without conversion, so whatever unit the caller uses is the
        // unit the helper receives.
        GameCallbackHelper.getInstance().onPayResultTracked(orderSN, productID, orderId, payTime);
    }

    public static void trackPlatPayResultToServer(String loadOrderId, String orderSN, String productID, String orderId, long payTime, String extra) {
        // Works like trackPayResultToServer, but loadOrderId comes first and an extra string comes
        // last, each in the same position as in the helper's call.
        GameCallbackHelper.getInstance().onPlatPayResultTracked(loadOrderId, orderSN, productID, orderId, payTime, extra);
    }

    public static void platSucceedCallback(String orderSN, String productID) {
        // A platform success is delivered as a server message that carries only the order and
        // product ids. No status value is added.
        GameCallbackHelper.getInstance().onServerMessage(orderSN, productID);
    }

    public static void imagePickCallback(String imgUrl) {
        GameCallbackHelper.getInstance().onGalleryPhotoPath(imgUrl);
    }

    public static void locationCallback(int success, String formattedAddress, String country, String province, String city,
                                        double latitude, double longitude) {
        // Parameters are reordered: formattedAddress is the second parameter here but is passed
        // after city, so country, province and city each move forward one position. Because all of
        // them are Strings, a swapped order would still compile but would send the wrong fields.
        GameCallbackHelper.getInstance().onLocation(success, country, province, city, formattedAddress, latitude, longitude);
    }

    public static void copy2SystemDCIMCallback(int success) {
        GameCallbackHelper.getInstance().onCopyToSystemDcim(success);
    }


    public static String gameSocket(String aesKey, String rawData, short length) {
        // Returns the helper's string unchanged. length is a short, so a caller holding an int
        // must narrow it, and values above 32767 wrap to negatives.
        return GameCallbackHelper.getInstance().gameSocket(aesKey, rawData, length);
    }

    public static void afterShareApp(int i) {
        GameCallbackHelper.getInstance().onAfterShareApp(i);
    }

    public static void onBannerShow() {
        GameCallbackHelper.getInstance().onBannerShow();
    }

    @Deprecated
    public static void videoShow(int i) {
        // Although deprecated, it still forwards the flag, so existing callers still reach
        // onVideoShow.
        GameCallbackHelper.getInstance().onVideoShow(i);
    }

    public static void checkSensitiveWordCallback(String result) {
        GameCallbackHelper.getInstance().onSensitiveWordChecked(result);
    }

    @Deprecated
    public static void needCertificationCallback(int success) {
        // Also deprecated, yet it still reaches onCertificationNeeded with the flag unchanged.
        GameCallbackHelper.getInstance().onCertificationNeeded(success);
    }

    public static void certificationCallback(int success) {
        GameCallbackHelper.getInstance().onCertification(success);
    }

    public static void checkCertificationedCallback(int success) {
        GameCallbackHelper.getInstance().onCertificationChecked(success);
    }

    public static void backKeyBoard() {
        GameCallbackHelper.getInstance().onBackKeyPressed();
    }


    public static void cameraAlbumPermissionCallback(boolean hasPermission) {
        GameCallbackHelper.getInstance().onGalleryPermission(hasPermission);
    }

    public static void showPhotoCameraAuthorizationCallback(int requestCode, int resultCode) {
        GameCallbackHelper.getInstance().onGalleryResult(requestCode, resultCode);
    }

    public static void locationByIpCallback(String ip, String city) {
        GameCallbackHelper.getInstance().onLocationByIp(ip, city);
    }

    public static void redeemVerifyCodeCallback(String orderSN, String code) {
        GameCallbackHelper.getInstance().onRedeemCodeVerified(orderSN, code);
    }

    public static void redeemOffCodeCallback(String orderSN, String code) {
        GameCallbackHelper.getInstance().onRedeemOffCode(orderSN, code);
    }

    public static void redeemGetAllInfoCallback(String orderSN, String code) {
        GameCallbackHelper.getInstance().onRedeemAllInfo(orderSN, code);
    }

    public static void redeemGetCodeCallback(String orderSN, String code) {
        GameCallbackHelper.getInstance().onRedeemCodeReceived(orderSN, code);
    }

    public static void closedOfferWallAdsPageCallback(String closeState) {
        GameCallbackHelper.getInstance().onOfferWallAdsPageClosed(closeState);
    }

    public static void offerWallAdsRewardCallback(String orderSN,int rewardVal) {
        GameCallbackHelper.getInstance().onOfferWallAdsReward(orderSN,rewardVal);
    }

    public static void aigcAskCallback(String orderSN, String ansContent) {
        GameCallbackHelper.getInstance().onAigcAnswer(orderSN, ansContent);
    }

    public static void checkThirdSensitiveInfoCallback(String orderSN) {
        GameCallbackHelper.getInstance().onThirdSensitiveInfoChecked(orderSN);
    }

    public static void startRestoreStaticCallback(List<Map<String, String>> orders) {
        // The same list object reaches the helper; this class makes no copy of the list or its
        // maps.
        GameCallbackHelper.getInstance().onRestoreStarted(orders);
    }

    public static int getTotalUserGold() {
        // The gold total is whatever the helper's getState returns. Nothing is cached here, so
        // every call asks the helper again.
        return GameCallbackHelper.getInstance().getState();
    }

    /**
     * synchronized locks on the UserGameHelper class object, so concurrent gold changes through
     * this method run one at a time. getTotalUserGold is not synchronized and can run alongside
     * it. A negative changeGold such as -50 is forwarded unchanged, and the int from
     * getWatchStatus is returned as is.
     */
    public static synchronized int changeUserGold(int changeGold) {
        return GameCallbackHelper.getInstance().getWatchStatus(changeGold);
    }

    public static int getGameID() {
        // The game id is the int returned by the helper's getStatus.
        return GameCallbackHelper.getInstance().getStatus();
    }

    public static void gameServiceGetUserInfoCallback(int errorCode, String data) {
        GameCallbackHelper.getInstance().onGameServiceUserInfo(errorCode, data);
    }

    public static void notifyScreenSizeChanged(int width, int height) {
        GameCallbackHelper.getInstance().onScreenSizeChanged(width, height);
    }

    public static void serverFileSelectorCallBack(String json) {
        GameCallbackHelper.getInstance().onServerFileSelected(json);
    }

    public static void serverLoginResultCallBack(int errCode) {
        // Only an error code arrives here, so an empty string fills the helper's second parameter.
        GameCallbackHelper.getInstance().onServerLoginResult(errCode, "");
    }

    public static void serverNoUiLoginUpdatePhoneMailCallBack(String orderId) {
        GameCallbackHelper.getInstance().onServerNoUiUpdatePhoneMail(orderId);
    }

    public static void serverNoUiLoginGetUnionCodeCallBack(String orderId) {
        GameCallbackHelper.getInstance().onServerNoUiUnionCode(orderId);
    }

    public static void serverNoUiLoginUnBindCallBack(String errorCode) {
        GameCallbackHelper.getInstance().onServerNoUiUnBind(errorCode);
    }

    public static void serverNoUiLoginBindCallBack(String errorCode) {
        GameCallbackHelper.getInstance().onServerNoUiBind(errorCode);
    }

    public static void serverNoUiLoginCallBack(String errorCode) {
        // The helper's second parameter is filled with an empty string, matching
        // serverLoginResultCallBack.
        GameCallbackHelper.getInstance().onServerNoUiLoginCallback(errorCode, "");
    }

    public static void serverNoUiLogoutCallBack(String errorCode) {
        GameCallbackHelper.getInstance().onServerNoUiLogout(errorCode);
    }

    public static void serverNoUiLoginTokenInvalidCallBack() {
        GameCallbackHelper.getInstance().onServerNoUiTokenInvalid();
    }

    public static void serverNoUiLoginAccountExitCallBack() {
        GameCallbackHelper.getInstance().onServerNoUiAccountExit();
    }

    public static void serverNoUiLogoutCancelCallBack(String errorCode) {
        GameCallbackHelper.getInstance().onServerNoUiLogoutCancel(errorCode);
    }


    public static void serverLoginGetDataCallBack(int errCode, String type, String data) {
        GameCallbackHelper.getInstance().onServerLoginData(errCode, type, data);
    }

    public static void serverLoginUserOverCallBack() {
        GameCallbackHelper.getInstance().onServerLoginUserOver();
    }

    public static void serverLoginUserCenterCloseCallBack() {
        GameCallbackHelper.getInstance().onServerLoginUserCenterClosed();
    }

    public static void serverNoUiGetCustomServerDataCallBack(String errorCode, String data, String orderId) {
        GameCallbackHelper.getInstance().onServerNoUiCustomServerData(errorCode, data, orderId);
    }

    public static void serverNoUiUploadCustomServerDataCallBack(String errorCode, String data) {
        GameCallbackHelper.getInstance().onServerNoUiCustomServerDataUploaded(errorCode, data);
    }


    public static void serverLoginStateExitCallBack() {
        GameCallbackHelper.getInstance().onServerLoginStateExit();
    }

    public static void serverLoginUploadDataCallBack(int errCode, String type) {
        GameCallbackHelper.getInstance().onServerLoginDataUploaded(errCode, type);
    }

    public static void serverLoginStateInvalidCallBack() {
        GameCallbackHelper.getInstance().onServerLoginStateInvalid();
    }

    public static int launcherMiniGameCallback(int gameType, String gameId) {
        // The helper's int result from handleIntResult is returned to the caller unchanged.
        return GameCallbackHelper.getInstance().handleIntResult(gameType, gameId);
    }


    public static void OnlineIsoCountryCodeCallback(String iso) {
        GameCallbackHelper.getInstance().onIsoCountryCode(iso);
    }

    public static void getFixOrdersByPlatCallback(List<Map<String, String>> map) {
        // The list reaches the helper as the same object, with no copy made here;
        // getFailedOrdersByPlatCallback below does the same for failed orders.
        GameCallbackHelper.getInstance().onFixOrdersByPlat(map);
    }

    public static void getFailedOrdersByPlatCallback(List<Map<String, String>> map) {
        GameCallbackHelper.getInstance().onFailedOrdersByPlat(map);
    }

    public static void getCancelAccountStatusCallback(int a, int b, String c) {
        // The two ints and the string pass through in order, and their meaning is not interpreted
        // here.
        GameCallbackHelper.getInstance().onCancelAccountStatus(a, b, c);
    }

    public static void cancelAccountCallback(int a, int b, String c) {
        GameCallbackHelper.getInstance().onCancelAccount(a, b, c);
    }

    public static void showGDPRInAppCallback(int a, int b, String c) {
        GameCallbackHelper.getInstance().onGdprInAppCallback(a, b, c);
    }

    public static void exchangeCodeVerifyCallback(String a, String b) {
        GameCallbackHelper.getInstance().onExchangeCodeVerified(a, b);
    }

    public static void exchangeCodeConfirmCallback(String a, String b) {
        GameCallbackHelper.getInstance().onExchangeCodeConfirmed(a, b);
    }

    public static void checkTestModeCallback(String a) {
        GameCallbackHelper.getInstance().onTestModeChecked(a);
    }

    public static void getSubscriptionResultCallBack(String a, int b, String c) {
        GameCallbackHelper.getInstance().onSubscriptionResult(a, b, c);
    }

    public static void unZipPathToPathCallback(int a, String b) {
        // An empty string fills the helper's third parameter, because this entry point has no
        // value for it.
        GameCallbackHelper.getInstance().onUnzipPathToPath(a, b, "");
    }

    public static boolean isInstallVersion() {
        // The boolean comes straight from the helper.
        return GameCallbackHelper.getInstance().isInstallVersion();
    }

    public static void loginAppServerCallback(int a, String b) {
        GameCallbackHelper.getInstance().onAppServerLogin(a, b);
    }

    public static void loginCallback(int a, String b) {
        GameCallbackHelper.getInstance().onLogin(a, b);
    }

    public static void afterVideo(int a, long b) {
        // The result code and the long value go to onVideoPlayStarted. afterVideoFailed below uses
        // onWatchStatus, so the success and failure paths reach different helper methods.
        GameCallbackHelper.getInstance().onVideoPlayStarted(a, b);
    }

    public static void afterVideoFailed(int a) {
        GameCallbackHelper.getInstance().onWatchStatus(a);
    }

    public static void startNewOrderCallback(String a) {
        // The single string goes to onServerAction with no other data.
        GameCallbackHelper.getInstance().onServerAction(a);
    }

    public static void afterComment() {
        // No data is passed; only the helper's reset runs.
        GameCallbackHelper.getInstance().reset();
    }

    public static void createQRcodeCallback(String a) {
        GameCallbackHelper.getInstance().onQrCodePath(a);
    }

    public static void requestGameOverBigAdsCallback(int a) {
        GameCallbackHelper.getInstance().onGameOverBigAdsRequested(a);
    }

    public static void hongbaoLoginCallback(int a, String b) {
        GameCallbackHelper.getInstance().onHongbaoLogin(a, b);
    }


    public static void hongbaoGetUserRuleCallback(int a, String b) {
        GameCallbackHelper.getInstance().onHongbaoUserRule(a, b);
    }

    public static void hongbaoGetUserScoreCallback(int a, String b) {
        GameCallbackHelper.getInstance().onHongbaoUserScore(a, b);
    }

    public static void hongbaoExchangeScoreCallback(int a, String b) {
        GameCallbackHelper.getInstance().onHongbaoScoreExchanged(a, b);
    }

    public static void hongbaoThirdUserLoginCallback(int a, String b) {
        GameCallbackHelper.getInstance().onHongbaoThirdUserLogin(a, b);
    }

    public static void ranklistAddRankDataCallback(int a, String b) {
        GameCallbackHelper.getInstance().onRankDataAdded(a, b);
    }

    public static void ranklistQueryRankListCallback(int a, String b) {
        GameCallbackHelper.getInstance().onRankListQueried(a, b);
    }

    public static void ranklistQueryUserRankListCallback(int a, String b) {
        GameCallbackHelper.getInstance().onUserRankListQueried(a, b);
    }

    public static void setVideoButtonStatus(int a) {
        GameCallbackHelper.getInstance().onRewardedVideoButtonStatus(a);
    }

    public static void showInterstitialResultCallback(int a) {
        GameCallbackHelper.getInstance().onInterstitialShown(a);
    }

    public static void showInterstitialCloseCallback() {
        GameCallbackHelper.getInstance().onInterstitialClosed();
    }

    public static void loginGetUserInfoCallback(String a) {
        GameCallbackHelper.getInstance().onLoginUserInfo(a);
    }

    public static void setWallpaperForResult(boolean a) {
        GameCallbackHelper.getInstance().onWallpaperSet(a);
    }

    public static void loginGetUserDataCallback(int errorCode, String data, String userId) {
        // This three-argument overload has no info argument and reaches onLoginUserData rather
        // than onLoginUserDataWithId.
        GameCallbackHelper.getInstance().onLoginUserData(errorCode, data, userId);
    }

    public static void ranklistQueryRankCallback(int errorCode, String data) {
        GameCallbackHelper.getInstance().onRankQueried(errorCode, data);
    }

    public static void setInAppMsgUrl(String a) {
        GameCallbackHelper.getInstance().onInAppMsgUrl(a);
    }

    public static void loginUploadUserDataCallback(int a, String b) {
        GameCallbackHelper.getInstance().onUploadUserData(a, b);
    }
}
