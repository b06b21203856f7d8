package com.common.game;

import androidx.annotation.Keep;

import com.common.game.zpn.GQVY;

import java.util.List;
import java.util.Map;

/**
 * 游戏助手
 */
@Keep
public class UserGameHelper {


    /**
     * Every method here forwards its arguments unchanged to the shared instance returned by
     * GQVY.dtdew(). No checks or conversions happen in this class.
     */
    public static void loginGetUserDataCallback(int errorCode, String data, String userId, String info) {
        // This overload takes an extra info argument and goes to a different target than the
        // three-argument loginGetUserDataCallback further down.
        GQVY.dtdew().Ttywd(errorCode, data, userId, info);
    }

    public static void onFeedAdShow() {
        GQVY.dtdew().BDZeU();
    }

    public static void onAppEnterForeground() {
        GQVY.dtdew().fMqsm();
    }

    public static void onAppEnterBackground() {
        GQVY.dtdew().bS();
    }

    public static void payFailedCallback(String orderSN, String errMsg) {
        GQVY.dtdew().OTiSK(orderSN, errMsg);
    }

    public static void trackPayResultToServer(String orderSN, String productID, String orderId, long payTime) {
        GQVY.dtdew().UBfjS(orderSN, productID, orderId, payTime);
    }

    public static void trackPlatPayResultToServer(String loadOrderId, String orderSN, String productID, String orderId, long payTime, String extra) {
        GQVY.dtdew().BNPWP(loadOrderId, orderSN, productID, orderId, payTime, extra);
    }

    public static void platSucceedCallback(String orderSN, String productID) {
        GQVY.dtdew().pBTvm(orderSN, productID);
    }

    public static void imagePickCallback(String imgUrl) {
        GQVY.dtdew().RbmgP(imgUrl);
    }

    public static void locationCallback(int success, String formattedAddress, String country, String province, String city,
                                        double latitude, double longitude) {
        GQVY.dtdew().CLjoU(success, formattedAddress, country, province, city, latitude, longitude);
    }

    public static void copy2SystemDCIMCallback(int success) {
        GQVY.dtdew().NOP(success);
    }


    /**
     * Returns whatever the forwarded call produces. The length is passed through as a short, so
     * callers must keep it within the short range.
     */
    public static String gameSocket(String aesKey, String rawData, short length) {
        return GQVY.dtdew().bEN(aesKey, rawData, length);
    }

    public static void afterShareApp(int i) {
        GQVY.dtdew().GQVY(i);
    }

    public static void onBannerShow() {
        GQVY.dtdew().Szqp();
    }

    /**
     * Deprecated but still forwarded, so existing callers keep working.
     */
    @Deprecated
    public static void videoShow(int i) {
        GQVY.dtdew().sdpas(i);
    }

    public static void checkSensitiveWordCallback(String result) {
        GQVY.dtdew().yd(result);
    }

    /**
     * Deprecated. certificationCallback is the non-deprecated callback next to it.
     */
    @Deprecated
    public static void needCertificationCallback(int success) {
        GQVY.dtdew().BTPyi(success);
    }

    public static void certificationCallback(int success) {
        GQVY.dtdew().zM(success);
    }

    public static void checkCertificationedCallback(int success) {
        GQVY.dtdew().qg(success);
    }

    public static void backKeyBoard() {
        GQVY.dtdew().zpn();
    }


    public static void cameraAlbumPermissionCallback(boolean hasPermission) {
        GQVY.dtdew().EEQOt(hasPermission);
    }

    public static void showPhotoCameraAuthorizationCallback(int requestCode, int resultCode) {
        GQVY.dtdew().Oy(requestCode, resultCode);
    }

    public static void locationByIpCallback(String ip, String city) {
        GQVY.dtdew().lLVfx(ip, city);
    }

    public static void redeemVerifyCodeCallback(String orderSN, String code) {
        GQVY.dtdew().AD(orderSN, code);
    }

    public static void redeemOffCodeCallback(String orderSN, String code) {
        GQVY.dtdew().UWaGf(orderSN, code);
    }

    public static void redeemGetAllInfoCallback(String orderSN, String code) {
        GQVY.dtdew().pF(orderSN, code);
    }

    public static void redeemGetCodeCallback(String orderSN, String code) {
        GQVY.dtdew().YG(orderSN, code);
    }

    public static void closedOfferWallAdsPageCallback(String closeState) {
        GQVY.dtdew().fNry(closeState);
    }

    public static void offerWallAdsRewardCallback(String orderSN,int rewardVal) {
        GQVY.dtdew().gpZkt(orderSN,rewardVal);
    }

    public static void aigcAskCallback(String orderSN, String ansContent) {
        GQVY.dtdew().StZRP(orderSN, ansContent);
    }

    public static void checkThirdSensitiveInfoCallback(String orderSN) {
        GQVY.dtdew().JIho(orderSN);
    }

    public static void startRestoreStaticCallback(List<Map<String, String>> orders) {
        GQVY.dtdew().Yjuyk(orders);
    }

    /**
     * This read is not synchronized, so it can run while changeUserGold is in progress.
     */
    public static int getTotalUserGold() {
        return GQVY.dtdew().HRigz();
    }

    /**
     * Synchronized on the class, so concurrent gold changes through this entry point run one at a
     * time.
     */
    public static synchronized int changeUserGold(int changeGold) {
        return GQVY.dtdew().wYL(changeGold);
    }

    public static int getGameID() {
        return GQVY.dtdew().AuTDS();
    }

    public static void gameServiceGetUserInfoCallback(int errorCode, String data) {
        GQVY.dtdew().DYB(errorCode, data);
    }

    public static void notifyScreenSizeChanged(int width, int height) {
        GQVY.dtdew().ES(width, height);
    }

    public static void serverFileSelectorCallBack(String json) {
        GQVY.dtdew().uJA(json);
    }

    public static void serverLoginResultCallBack(int errCode) {
        GQVY.dtdew().xgFa(errCode);
    }

    public static void serverNoUiLoginUpdatePhoneMailCallBack(String orderId) {
        GQVY.dtdew().VUw(orderId);
    }

    public static void serverNoUiLoginGetUnionCodeCallBack(String orderId) {
        GQVY.dtdew().KTi(orderId);
    }

    public static void serverNoUiLoginUnBindCallBack(String errorCode) {
        GQVY.dtdew().WtsIu(errorCode);
    }

    public static void serverNoUiLoginBindCallBack(String errorCode) {
        GQVY.dtdew().pPwom(errorCode);
    }

    public static void serverNoUiLoginCallBack(String errorCode) {
        GQVY.dtdew().iW(errorCode);
    }

    public static void serverNoUiLogoutCallBack(String errorCode) {
        GQVY.dtdew().ISojy(errorCode);
    }

    public static void serverNoUiLoginTokenInvalidCallBack() {
        GQVY.dtdew().IzxxQ();
    }

    public static void serverNoUiLoginAccountExitCallBack() {
        GQVY.dtdew().VY();
    }

    public static void serverNoUiLogoutCancelCallBack(String errorCode) {
        GQVY.dtdew().IjN(errorCode);
    }


    public static void serverLoginGetDataCallBack(int errCode, String type, String data) {
        GQVY.dtdew().tLim(errCode, type, data);
    }

    public static void serverLoginUserOverCallBack() {
        GQVY.dtdew().xcGNT();
    }

    public static void serverLoginUserCenterCloseCallBack() {
        GQVY.dtdew().EX();
    }

    public static void serverNoUiGetCustomServerDataCallBack(String errorCode, String data, String orderId) {
        GQVY.dtdew().Av(errorCode, data, orderId);
    }

    public static void serverNoUiUploadCustomServerDataCallBack(String errorCode, String data) {
        GQVY.dtdew().gRQXW(errorCode, data);
    }


    public static void serverLoginStateExitCallBack() {
        GQVY.dtdew().rm();
    }

    public static void serverLoginUploadDataCallBack(int errCode, String type) {
        GQVY.dtdew().bSva(errCode, type);
    }

    public static void serverLoginStateInvalidCallBack() {
        GQVY.dtdew().nZjq();
    }

    /**
     * The int result of the forwarded call is returned to the caller unchanged.
     */
    public static int launcherMiniGameCallback(int gameType, String gameId) {
        return GQVY.dtdew().ER(gameType, gameId);
    }


    public static void OnlineIsoCountryCodeCallback(String iso) {
        GQVY.dtdew().ywrX(iso);
    }

    public static void getFixOrdersByPlatCallback(List<Map<String, String>> map) {
        GQVY.dtdew().on(map);
    }

    public static void getFailedOrdersByPlatCallback(List<Map<String, String>> map) {
        GQVY.dtdew().Ss(map);
    }

    public static void getCancelAccountStatusCallback(int a, int b, String c) {
        GQVY.dtdew().vS(a, b, c);
    }

    public static void cancelAccountCallback(int a, int b, String c) {
        GQVY.dtdew().SEYFd(a, b, c);
    }

    public static void showGDPRInAppCallback(int a, int b, String c) {
        GQVY.dtdew().LFoY(a, b, c);
    }

    public static void exchangeCodeVerifyCallback(String a, String b) {
        GQVY.dtdew().CWi(a, b);
    }

    public static void exchangeCodeConfirmCallback(String a, String b) {
        GQVY.dtdew().kxyBF(a, b);
    }

    public static void checkTestModeCallback(String a) {
        GQVY.dtdew().mgPre(a);
    }

    public static void getSubscriptionResultCallBack(String a, int b, String c) {
        GQVY.dtdew().FQWIh(a, b, c);
    }

    public static void unZipPathToPathCallback(int a, String b) {
        GQVY.dtdew().Vg(a, b);
    }

    /**
     * Returns the forwarded boolean directly, with no caching.
     */
    public static boolean isInstallVersion() {
        return GQVY.dtdew().Puz();
    }

    public static void loginAppServerCallback(int a, String b) {
        GQVY.dtdew().tL(a, b);
    }

    public static void loginCallback(int a, String b) {
        GQVY.dtdew().Awn(a, b);
    }

    public static void afterVideo(int a, long b) {
        GQVY.dtdew().unB(a, b);
    }

    public static void afterVideoFailed(int a) {
        GQVY.dtdew().UoC(a);
    }

    public static void startNewOrderCallback(String a) {
        GQVY.dtdew().di(a);
    }

    public static void afterComment() {
        GQVY.dtdew().eekXX();
    }

    public static void createQRcodeCallback(String a) {
        GQVY.dtdew().Nc(a);
    }

    public static void requestGameOverBigAdsCallback(int a) {
        GQVY.dtdew().extbu(a);
    }

    public static void hongbaoLoginCallback(int a, String b) {
        GQVY.dtdew().ls(a, b);
    }


    public static void hongbaoGetUserRuleCallback(int a, String b) {
        GQVY.dtdew().oJT(a, b);
    }

    public static void hongbaoGetUserScoreCallback(int a, String b) {
        GQVY.dtdew().Jbok(a, b);
    }

    public static void hongbaoExchangeScoreCallback(int a, String b) {
        GQVY.dtdew().fmE(a, b);
    }

    public static void hongbaoThirdUserLoginCallback(int a, String b) {
        GQVY.dtdew().xo(a, b);
    }

    public static void ranklistAddRankDataCallback(int a, String b) {
        GQVY.dtdew().dCmw(a, b);
    }

    public static void ranklistQueryRankListCallback(int a, String b) {
        GQVY.dtdew().UPnU(a, b);
    }

    public static void ranklistQueryUserRankListCallback(int a, String b) {
        GQVY.dtdew().twkDL(a, b);
    }

    public static void setVideoButtonStatus(int a) {
        GQVY.dtdew().vFzys(a);
    }

    public static void showInterstitialResultCallback(int a) {
        GQVY.dtdew().QN(a);
    }

    public static void showInterstitialCloseCallback() {
        GQVY.dtdew().yy();
    }

    public static void loginGetUserInfoCallback(String a) {
        GQVY.dtdew().FFLW(a);
    }

    public static void setWallpaperForResult(boolean a) {
        GQVY.dtdew().xaxg(a);
    }

    /**
     * Three-argument overload. It forwards to a different target than the four-argument version
     * above.
     */
    public static void loginGetUserDataCallback(int errorCode, String data, String userId) {
        GQVY.dtdew().Yf(errorCode, data, userId);
    }

    public static void ranklistQueryRankCallback(int errorCode, String data) {
        GQVY.dtdew().ianoi(errorCode, data);
    }

    public static void setInAppMsgUrl(String a) {
        GQVY.dtdew().IP(a);
    }

    public static void loginUploadUserDataCallback(int a, String b) {
        GQVY.dtdew().iGPs(a, b);
    }
}
