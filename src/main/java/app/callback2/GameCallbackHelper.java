/*
 * Turns platform events into numbered callbacks for a game layer. Each public on... method logs
 * the event with the current app type, packs its arguments into a string-keyed map under fixed key
 * names, and passes the map with a numeric-string id to the abstract sendCallback. List-shaped
 * results skip the map and go to dispatchListCallback instead. getInstance picks the concrete
 * subclass once, on the first call, from UserApp.getAppType(), and on every call stores the app
 * type in a static field that log and onLogin read. Several events pass null as the map, so any
 * sendCallback implementation has to accept null params.
 */
package app.callback2;

import com.common.common.AppType;
import com.common.common.UserApp;
import com.common.common.utils.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The base class fixes every callback id and payload key name, so renaming a key string or id here
 * changes what the receiving side gets. Subclasses only supply the transport and the abstract
 * queries below.
 */
public abstract class GameCallbackHelper {
    /**
     * Used only by log as the LogUtil tag.
     */
    private static String TAG = "COM-GameCallbackHelper";

    /**
     * Holds "Undefined" until the first getInstance call and is overwritten on every later call.
     * It is static, so whichever instance exists shares it. log prefixes each message with it and
     * onLogin branches on it, so both follow the most recent getInstance call, not the type that
     * chose the instance.
     */
    private static String appType = "Undefined";
    /**
     * Volatile is required by the double-checked locking in getInstance, so a thread that sees a
     * non-null value also sees a fully constructed object. Nothing shown here sets it back to
     * null.
     */
    protected volatile static GameCallbackHelper instance;

    /**
     * Protected, so only subclasses and classes in this package can construct one; getInstance is
     * the shared entry point.
     */
    protected GameCallbackHelper() {
    }

    /**
     * Returns the one shared helper and creates it lazily. The subclass is decided only when
     * instance is still null. If the app type later changes, the existing object keeps its class
     * while appType follows the new value.
     */
    public static GameCallbackHelper getInstance() {
        final String currentAppType = UserApp.getAppType();
        // Runs on every call and outside the lock, so log output and onLogin reflect the latest
        // app type even after the instance exists.
        appType = currentAppType;

        // The unlocked check avoids synchronizing once the instance is set. The second check
        // inside the lock stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (GameCallbackHelper.class) {
                if (instance == null) {
                    // C game apps get the game SDK implementation, everything else the stub
                    if (AppType.C_GAME_APP.equals(appType)) {
                        // Only an exact match with the C game constant gets GameSdkCallback; the
                        // early return leaves the synchronized block normally.
                        instance = new GameSdkCallback();
                        return instance;
                    }
                    // Every other value lands here, including "Undefined" and null, because equals
                    // on the constant returns false for null.
                    instance = new StubSdkCallback();
                }
            }
        }

        return instance;
    }

    public abstract int getWatchStatus(int value);

    /**
     * Sends id 96 with three entries: the request type, result code and message, under the keys
     * the receiver reads.
     */
    public void onGdprInAppCallback(int requestType, int code, String msg) {
        log("showGDPRInAppCallback(96)---requestType:" + requestType + ",code:" + code + ",msg:" + msg);

        HashMap<String, Object> params = new HashMap<>(4);
        params.put("requestType", requestType);
        params.put("code", code);
        params.put("msg", msg);

        sendCallback("96", params);
    }

    /**
     * The argument named userId goes out under the key state and symbol under serverCode, matching
     * the log labels; the receiver sees only those key names.
     */
    public void onServerNoUiLoginCallback(String userId, String symbol) {
        log("serverNoUiLoginCallBack(2) -- state:" + userId + " serverCode:" + symbol);

        HashMap<String, Object> params = new HashMap<>(4);
        params.put("state", userId);
        params.put("serverCode", symbol);

        sendCallback("2", params);
    }

    /**
     * Sends id 111 with the single key code; the log line carries no value for this event.
     */
    public void onSendMessageToWatchResult(int code) {
        log("sendMessageToWatchSendResultCallBack(111)");

        HashMap<String, Object> params = new HashMap<>(2);
        params.put("code", code);

        sendCallback("111", params);
    }

    public void onFeedbackOver(String result) {
        log("feedbackOverCallback(92) tag:" + result);

        HashMap<String, Object> params = new HashMap<>(2);
        params.put("tag", result);

        sendCallback("92", params);
    }

    public void onUpgradeState(int currentStatus, int targetStatus) {
        log("upgradeStateCallback(126), state:" + currentStatus + " showCloseBtn:" + targetStatus);

        HashMap<String, Object> params = new HashMap<>(2);
        params.put("state", currentStatus);
        params.put("showCloseBtn", targetStatus);

        sendCallback("126", params);
    }

    public void onRedeemOffCode(String code, String msg) {
        log("redeemOffCodeCallback(58)---code:" + code + ",msg:" + msg);

        HashMap<String, Object> params = new HashMap<>(4);
        params.put("code", code);
        params.put("msg", msg);

        sendCallback("58", params);
    }

    /**
     * The tags argument is sent under the key adsCode, as is the tags argument of
     * onOfferWallAdsReward for id 98.
     */
    public void onOfferWallAdsPageClosed(String tags) {
        log("closedOfferWallAdsPageCallback(97)---adsCode:" + tags);

        HashMap<String, Object> params = new HashMap<>(2);
        params.put("adsCode", tags);

        sendCallback("97", params);
    }

    public void onGoogleAssetDownloadProgress(String pkg, long bytesDownloaded, long bytesTotal) {
        log("downloadGoogleAssetScheduleCallBack(76)");

        HashMap<String, Object> params = new HashMap<>(4);
        params.put("moduleName", pkg);
        params.put("totalSize", bytesDownloaded);
        params.put("downloadSize", bytesTotal);

        sendCallback("76", params);
    }

    /**
     * The result string is passed through unparsed; any JSON content is left to the receiver.
     */
    public void onThirdSensitiveInfoChecked(String resultJson) {
        log("checkThirdSensitiveInfoCallback(60)---result:" + resultJson);

        HashMap<String, Object> params = new HashMap<>(2);
        params.put("result", resultJson);
        sendCallback("60", params);
    }

    public void onServerFileSelected(String name) {
        log("serverFileSelectorCallBack(81)");

        HashMap<String, Object> params = new HashMap<>(2);
        params.put("path", name);

        sendCallback("81", params);
    }

    public abstract boolean isInstallVersion();

    public abstract String gameSocket(String aesKey, String rawData, short length);

    /**
     * Receives the list results for ids 26, 27, 28, 30 and 31, with the caller's list passed
     * through as is and no map built around it.
     */
    protected abstract void dispatchListCallback(String callbackId, List<Map<String, String>> list);

    /**
     * Every map-based event ends here. Ids 87, 88, 93, 102, 127, 130, 139, 140, 143, 144, 147 and
     * 149 pass null params, and id 65 passes an empty map, so implementations receive both forms
     * for events with no data.
     */
    protected abstract void sendCallback(String callbackId, HashMap<String, Object> params);

    /**
     * Implemented by the subclass chosen in getInstance; nothing here calls it, and it does not
     * touch the static instance field.
     */
    public abstract void reset();

    public abstract void onServerAction(String payload);

    public abstract int handleIntResult(int resultCode, String data);

    public abstract void onServerMessage(String tag, String message);

    public abstract void onOrderResult(String orderId, int status, String message);

    public abstract void onWatchStatus(int status);

    public abstract int getStatus();

    public abstract int getState();

    /**
     * Reads appType at call time, so a message logged after a later getInstance call carries the
     * newer type, for example "Undefined" before the first call has run.
     */
    protected void log(String message) {
        LogUtil.log(TAG, appType + " " + message);
    }

    /**
     * Ids 53 through 58 share this shape, with string code and msg entries, so the code here is a
     * string, not an int as in most other events.
     */
    public void onRedeemAllInfo(String code, String msg) {
        log("redeemGetAllInfoCallback(55)---code:" + code + ",msg:" + msg);
        HashMap<String, Object> params = new HashMap<>(4);
        params.put("code", code);
        params.put("msg", msg);
        sendCallback("55", params);
    }

    public void onIsoCountryCode(String isoCountryCode) {
        log("OnlineIsoCountryCodeCallback(61)---result:" + isoCountryCode);
        HashMap<String, Object> params = new HashMap<>(2);
        params.put("result", isoCountryCode);
        sendCallback("61", params);
    }

    public void onCancelFileToWatchResult(int status) {
        log("cancelFileToWatchCancelResultCallBack(114)");
        HashMap<String, Object> params = new HashMap<>(2);
        params.put("code", status);
        sendCallback("114", params);
    }

    public void onUserRankListQueried(int resultCode, String resultJson) {
        log("ranklistQueryUserRankListCallback(36), code:" + resultCode + ",result:" + resultJson);
        HashMap<String, Object> params = new HashMap<>(4);
        params.put("code", resultCode);
        params.put("result", resultJson);
        sendCallback("36", params);
    }

    /**
     * No map is built; the refund list reaches dispatchListCallback unchanged under id 30.
     */
    public void onRefundProducts(List<Map<String, String>> refundProductsList) {
        log("getRefundProductCallback(30)");
        dispatchListCallback("30", refundProductsList);
    }

    /**
     * The long progress value is autoboxed to Long in the map; receivers reading it as Integer
     * would get a different boxed type.
     */
    public void onSendFileToWatchProgress(long progress) {
        log("querySendFileToWatchProgress(113)");
        HashMap<String, Object> params = new HashMap<>(2);
        params.put("progress", progress);
        sendCallback("113", params);
    }

    /**
     * Ids 42 and 43 both send a single path entry, as does id 81 from onServerFileSelected, so the
     * id is what tells them apart.
     */
    public void onQrCodePath(String qrCodePath) {
        log("获取二维码的回调(42), path:" + qrCodePath);
        HashMap<String, Object> params = new HashMap<>(2);
        params.put("path", qrCodePath);
        sendCallback("42", params);
    }

    public void onWatchConnectStateReceived(int status) {
        log("receiveMessageConnectStateCallBack(110)");
        HashMap<String, Object> params = new HashMap<>(2);
        params.put("state", status);
        sendCallback("110", params);
    }

    public void onExchangeCodeVerified(String code, String message) {
        log("exchangeCodeVerifyCallback(53)---code:" + code + ",msg:" + message);
        HashMap<String, Object> params = new HashMap<>(4);
        params.put("code", code);
        params.put("msg", message);
        sendCallback("53", params);
    }

    public void onRankListQueried(int resultCode, String json) {
        log("ranklistQueryRankListCallback(37), code:" + resultCode + ",result:" + json);
        HashMap<String, Object> params = new HashMap<>(4);
        params.put("code", resultCode);
        params.put("result", json);
        sendCallback("37", params);
    }

    public void onWallpaperSet(boolean success) {
        log("setWallpaperForResult(95)---result:" + success);
        HashMap<String, Object> params = new HashMap<>(2);
        params.put("result", success);
        sendCallback("95", params);
    }

    public void onRankDataAdded(int resultCode, String resultJson) {
        log("ranklistAddRankDataCallback(35), code:" + resultCode + ",result:" + resultJson);
        HashMap<String, Object> params = new HashMap<>(4);
        params.put("code", resultCode);
        params.put("result", resultJson);
        sendCallback("35", params);
    }

    /**
     * Id 88 has no payload and sends null params rather than an empty map; onAppEnterForeground2
     * does the same for id 87.
     */
    public void onAppEnterBackground2() {
        log("onAppEnterBackground(88)");
        sendCallback("88", null);
    }

    public void onGalleryPhotoPath(String photoPath) {
        log("图片相册和拍照获取成功的回调(43), path:" + photoPath);
        HashMap<String, Object> params = new HashMap<>(2);
        params.put("path", photoPath);
        sendCallback("43", params);
    }

    public void onFixOrdersByPlat(List<Map<String, String>> fixOrdersList) {
        log("getFixOrdersByPlatCallback(28)");
        dispatchListCallback("28", fixOrdersList);
    }

    /**
     * The code entry is always the constant 1 whatever result holds; only value varies.
     */
    public void onUattResult(String result) {
        log("uattCallBack(106)");
        HashMap<String, Object> params = new HashMap<>(4);
        params.put("code", 1);
        params.put("value", result);
        sendCallback("106", params);
    }

    /**
     * Sends three entries under id 16; onCancelAccountStatus uses the same three keys under id 15.
     */
    public void onCancelAccount(int resultCode, int status, String resultJson) {
        log("cancelAccountCallback(16)---code:" + resultCode + ",status:" + status + ",result:" + resultJson);
        HashMap<String, Object> params = new HashMap<>(4);
        params.put("code", resultCode);
        params.put("status", status);
        params.put("result", resultJson);
        sendCallback("16", params);
    }

    public void onFileReceivedFromWatch(String filePath) {
        log("receiveFileFromWatchCallBack(109)");
        HashMap<String, Object> params = new HashMap<>(2);
        params.put("filePath", filePath);
        sendCallback("109", params);
    }

    public void onOfferWallAdsReward(String tags, int amount) {
        log("offerWallAdsRewardCallback(98)---adsCode:" + tags + ",reward:" + amount);
        HashMap<String, Object> params = new HashMap<>(4);
        params.put("adsCode", tags);
        params.put("reward", amount);
        sendCallback("98", params);
    }

    public void onGivenGiftsQueried(List<Map<String, String>> givenGiftsList) {
        log("getQryGivenGiftCallback(31)");
        dispatchListCallback("31", givenGiftsList);
    }

    /**
     * Only adzCode and revenue go into the payload, with revenue boxed to Double.
     */
    public void onAdValue(String adzCode, double revenue, HashMap<String, Object> extra) {
        log("adValueCallBack(68), adzCode:" + adzCode + " revenue:" + revenue + " gameParam:" + extra);
        HashMap<String, Object> params = new HashMap<>(4);
        params.put("adzCode", adzCode);
        params.put("revenue", revenue);
        sendCallback("68", params);
    }

    public void onLoginUserInfo(String userInfo) {
        log("loginGetUserInfoCallback(17)---userInfo:" + userInfo);
        HashMap<String, Object> params = new HashMap<>(2);
        params.put("userInfo", userInfo);
        sendCallback("17", params);
    }

    public void onGoogleAssetDownloaded(String pkg, String path) {
        log("downloadGoogleAssetSuccessCallBack(77)");
        HashMap<String, Object> params = new HashMap<>(4);
        params.put("moduleName", pkg);
        params.put("assetPath", path);
        sendCallback("77", params);
    }

    public void onAppServerLogin(int code, String message) {
        log("loginAppServerCallback(12), code:" + code + ",userInfo:" + message);
        HashMap<String, Object> params = new HashMap<>(4);
        params.put("code", code);
        params.put("userInfo", message);
        sendCallback("12", params);
    }

    public void onAppEnterForeground2() {
        log("onAppEnterForeground(87)");
        sendCallback("87", null);
    }

    /**
     * The code is rewritten before sending, depending on the app type stored by the latest
     * getInstance call. Example: with the Unity type, -1 is sent as -1; with the C game type or
     * "Undefined", -1 is sent as 0; a code such as 2 passes unchanged for every type.
     */
    public void onLogin(int resultCode, String message) {
        log("loginCallback(11) 游戏登入回调, code:" + resultCode + ",userInfo:" + message);
        HashMap<String, Object> params = new HashMap<>(4);
        // only Unity games receive -1; other app types get 0 instead
        params.put("code", resultCode == -1 && !AppType.U3D_GAME_APP.equals(appType) ? 0 : resultCode);
        params.put("userInfo", message);
        sendCallback("11", params);
    }

    public void onCertification(int result) {
        log("certificationCallback(21)---result:" + result);
        HashMap<String, Object> params = new HashMap<>(2);
        params.put("result", result);
        sendCallback("21", params);
    }

    public void onSendFileToWatchResult(int status) {
        log("sendFileToWatchSendResultCallBack(112)");
        HashMap<String, Object> params = new HashMap<>(2);
        params.put("code", status);
        sendCallback("112", params);
    }

    /**
     * actionTime is taken from System.currentTimeMillis() when this method runs, not from the
     * caller, unlike onVideoPlayed, which takes the time as an argument.
     */
    public void onInterstitialShown(int result) {
        log("插屏广告展示回调 showInterstitialResultCallback(64)---result:" + result);
        HashMap<String, Object> params = new HashMap<>(4);
        params.put("result", result);
        params.put("actionTime", System.currentTimeMillis());
        sendCallback("64", params);
    }

    /**
     * The argument named token is sent under expiresDate and result under iStatue; the key names
     * are kept as the receiver expects them.
     */
    public void onSubscriptionResult(String productId, int result, String token) {
        log("getSubscriptionResultCallBack(29), pProductID:" + productId + ",iStatue:" + result + ",expiresDate:" + token);
        HashMap<String, Object> params = new HashMap<>(4);
        params.put("pProductID", productId);
        params.put("iStatue", result);
        params.put("expiresDate", token);
        sendCallback("29", params);
    }

    public void onAdsClick2(int resultCode) {
        log("onAdsClick(71)---adzType: " + resultCode);
        HashMap<String, Object> params = new HashMap<>(2);
        params.put("adzType", resultCode);
        sendCallback("71", params);
    }

    /**
     * The restore list is forwarded as is under id 26 through dispatchListCallback.
     */
    public void onRestoreStarted(List<Map<String, String>> restoreProductsList) {
        log("startRestoreStaticCallback(26)");
        dispatchListCallback("26", restoreProductsList);
    }

    public void onUploadUserData(int resultCode, String message) {
        log("loginUploadUserDataCallback(13), code:" + resultCode + ",key:" + message);
        HashMap<String, Object> params = new HashMap<>(4);
        params.put("code", resultCode);
        params.put("key", message);
        sendCallback("13", params);
    }

    public void onWatchMessageReceived(String message) {
        log("receiveMessageFromWatchCallBack(108)");
        HashMap<String, Object> params = new HashMap<>(2);
        params.put("msg", message);
        sendCallback("108", params);
    }

    public void onCertificationChecked(int status) {
        log("checkCertificationedCallback(22)---result:" + status);
        HashMap<String, Object> params = new HashMap<>(2);
        params.put("result", status);
        sendCallback("22", params);
    }

    /**
     * Sends id 117 with orderID and errorMsg; the message argument is always placed under
     * errorMsg, even on this success path.
     */
    public void onExternalPurchaseSuccess(String orderId, String message) {
        log("onExternalPurchaseSuccessCallBack(117)");
        HashMap<String, Object> params = new HashMap<>(2);
        params.put("orderID", orderId);
        params.put("errorMsg", message);
        sendCallback("117", params);
    }

    /**
     * Delegates to onVideoPlayed with result fixed at 0, so it logs and sends id 67 with
     * videoFlag, result 0 and the caller's time as actionTime.
     */
    public void onVideoPlayStarted(int status, long time) {
        onVideoPlayed(status, 0, time);
    }

    public void onRedeemCodeVerified(String code, String message) {
        log("redeemVerifyCodeCallback(57)---code:" + code + ",msg:" + message);
        HashMap<String, Object> params = new HashMap<>(4);
        params.put("code", code);
        params.put("msg", message);
        sendCallback("57", params);
    }

    public void onGameServiceUserInfo(int code, String message) {
        log("gameServiceGetUserInfoCallback(38)---code:" + code + ",userInfo:" + message);
        HashMap<String, Object> params = new HashMap<>(4);
        params.put("code", code);
        params.put("userInfo", message);
        sendCallback("38", params);
    }

    /**
     * Id 102 carries no payload and sends null params.
     */
    public void onBackKeyPressed() {
        log("backKeyBoard(102)");
        sendCallback("102", null);
    }

    /**
     * Six entries fit a capacity of 8 without a resize at the default load factor (threshold 6).
     * Note the keys ordrID and ordrStatus, which differ from the orderID key used by ids 117 and
     * 128.
     */
    public void onPlatPayResultTracked(String orderID, String orderStatus, String resMsg, String platOrderID, long finishDate, String receipt) {
        log("trackPlatPayResultToServer(33)---ordrID:" + orderID + ",orderStatus:" + orderStatus + ",resMsg:" + resMsg + ",platOrderID:" + platOrderID + ",finishDate:" + finishDate + ",receipt:" + receipt);
        HashMap<String, Object> params = new HashMap<>(8);
        params.put("ordrID", orderID);
        params.put("ordrStatus", orderStatus);
        params.put("resMsg", resMsg);
        params.put("platOrderID", platOrderID);
        params.put("finishDate", finishDate);
        params.put("receipt", receipt);
        sendCallback("33", params);
    }

    public void onOnlineParamLoadState(int status) {
        log("onlineParamLoadStateCallBack(83)，code：" + status);
        HashMap<String, Object> params = new HashMap<>(2);
        params.put("code", status);
        sendCallback("83", params);
    }

    /**
     * Ids 49, 50 and 51 carry the cloud archive results. Their key sets differ: 49 uses key, 50
     * uses key and value, and 51 uses keys.
     */
    public void onCloudArchiveUploaded(int resultCode, String value, String info) {
        log("uploadCloudArchiveCallback(49)");
        HashMap<String, Object> params = new HashMap<>(4);
        params.put("code", resultCode);
        params.put("msg", value);
        params.put("key", info);
        sendCallback("49", params);
    }

    public void onGameLogUploaded() {
        log("gameLogUploadSusCallback(93)");
        sendCallback("93", null);
    }

    /**
     * Id 67 is also sent by onVideoPlayResult, which leaves out actionTime, so receivers of 67 see
     * actionTime only when the event came through this method or onVideoPlayStarted.
     */
    public void onVideoPlayed(int status, int value, long time) {
        log("视频播放回调(67), videoFlag:" + status + ",result:" + value);
        HashMap<String, Object> params = new HashMap<>(4);
        params.put("videoFlag", status);
        params.put("result", value);
        params.put("actionTime", time);
        sendCallback("67", params);
    }

    public void onWatchConnectInit(int result) {
        log("initWatchConnect(107)");
        HashMap<String, Object> params = new HashMap<>(2);
        params.put("state", result);
        sendCallback("107", params);
    }

    /**
     * Width and height are sent as two int entries under id 86, unchanged from the caller.
     */
    public void onScreenSizeChanged(int width, int height) {
        log("notifyScreenSizeChanged(86)");
        HashMap<String, Object> params = new HashMap<>(4);
        params.put("width", width);
        params.put("height", height);
        sendCallback("86", params);
    }

    public void onCancelAccountStatus(int resultCode, int status, String json) {
        log("getCancelAccountStatusCallback(15)---code:" + resultCode + ",status:" + status + ",result:" + json);
        HashMap<String, Object> params = new HashMap<>(4);
        params.put("code", resultCode);
        params.put("status", status);
        params.put("result", json);
        sendCallback("15", params);
    }

    /**
     * Uses the default map capacity; the two entries are the module name and the integer error
     * code.
     */
    public void onGoogleAssetDownloadFailed(String pkg, int status) {
        log("downloadGoogleAssetFailCallBack(78)");
        HashMap<String, Object> params = new HashMap<>();
        params.put("moduleName", pkg);
        params.put("errorCode", status);
        sendCallback("78", params);
    }

    /**
     * The log label key and the map key key both carry the userId argument; onLoginUserDataWithId
     * sends a similar payload under id 52 with an added userId entry.
     */
    public void onLoginUserData(int result, String userId, String info) {
        log("loginGetUserDataCallback(14), code:" + result + ",key:" + userId + ",info:" + info);
        HashMap<String, Object> params = new HashMap<>(4);
        params.put("code", result);
        params.put("key", userId);
        params.put("info", info);
        sendCallback("14", params);
    }

    public void onRankQueried(int resultCode, String json) {
        log("ranklistQueryRankCallback(34), code:" + resultCode + ",result:" + json);
        HashMap<String, Object> params = new HashMap<>(4);
        params.put("code", resultCode);
        params.put("result", json);
        sendCallback("34", params);
    }

    /**
     * Unlike the other no-data events, this one sends an empty map instead of null for id 65.
     */
    public void onInterstitialClosed() {
        log("插屏广告关闭回调 showInterstitialCloseCallback(65)");
        HashMap<String, Object> params = new HashMap<>(2);
        sendCallback("65", params);
    }

    public void onAdEcpm(int resultCode, double price) {
        log("adECPMCallBack(69), adzType:" + resultCode + " ecpm:" + price);
        HashMap<String, Object> params = new HashMap<>(4);
        params.put("adzType", resultCode);
        params.put("ecpm", price);
        sendCallback("69", params);
    }

    public void onUnzipPathToPath(int code, String msg, String result) {
        log("unZipPathToPathCallback(90), mark: " + result);
        HashMap<String, Object> params = new HashMap<>(4);
        params.put("code", code);
        params.put("info", msg);
        params.put("mark", result);
        sendCallback("90", params);
    }

    /**
     * The caller's map is handed to sendCallback as is, not rebuilt, so its keys are whatever the
     * caller put in. A null argument arrives as null params.
     */
    public void onGameAdsConfigSet(HashMap<String, Object> result) {
        log(" setGameAdsConfig(72) gameAdsConfig " + result);
        sendCallback("72", result);
    }

    /**
     * Although deprecated, it still sends id 20 with a single result entry, the same shape as ids
     * 21 and 22.
     */
    @Deprecated
    public void onCertificationNeeded(int result) {
        log("needCertificationCallback(20)---result:" + result);
        HashMap<String, Object> params = new HashMap<>(2);
        params.put("result", result);
        sendCallback("20", params);
    }

    public void onRewardedVideoButtonStatus(int status) {
        log("设置激励视频按钮状态(66), status:" + status);
        HashMap<String, Object> params = new HashMap<>(2);
        params.put("status", status);
        sendCallback("66", params);
    }

    public void onExchangeCodeConfirmed(String code, String message) {
        log("exchangeCodeConfirmCallback(54)---code:" + code + ",msg:" + message);
        HashMap<String, Object> params = new HashMap<>(4);
        params.put("code", code);
        params.put("msg", message);
        sendCallback("54", params);
    }

    public void onCloudArchiveDeleted(int resultCode, String message, String value) {
        log("deleteCloudArchiveCallback(51)");
        HashMap<String, Object> params = new HashMap<>(4);
        params.put("code", resultCode);
        params.put("msg", message);
        params.put("keys", value);
        sendCallback("51", params);
    }

    public void onGameOverBigAdsRequested(int status) {
        log("requestGameOverBigAdsCallback(70),result:" + status);
        HashMap<String, Object> params = new HashMap<>(2);
        params.put("result", status);
        sendCallback("70", params);
    }

    /**
     * The boolean is autoboxed to Boolean under result, as in ids 91 and 95.
     */
    public void onRecordAudioPermissionRequested(boolean success) {
        log("requestRecordAudioPermissionCallback(119), success:" + success);
        HashMap<String, Object> params = new HashMap<>(2);
        params.put("result", success);
        sendCallback("119", params);
    }

    /**
     * The argument named token goes under key and version under value.
     */
    public void onCloudArchivePulled(int resultCode, String message, String token, String version) {
        log("pullCloudArchiveCallback(50)");
        HashMap<String, Object> params = new HashMap<>(4);
        params.put("code", resultCode);
        params.put("msg", message);
        params.put("key", token);
        params.put("value", version);
        sendCallback("50", params);
    }

    /**
     * The devId argument is sent under code and info under msg, matching the log labels.
     */
    public void onLocationByIp(String devId, String info) {
        log("locationByIpCallback(62)---code:" + devId + ",msg:" + info);
        HashMap<String, Object> params = new HashMap<>(4);
        params.put("code", devId);
        params.put("msg", info);
        sendCallback("62", params);
    }

    public void onEeaLocationChecked(boolean isEea) {
        log("isRequestLocationInEeaOrUnknownCallback(91)，result：" + isEea);
        HashMap<String, Object> params = new HashMap<>(2);
        params.put("result", isEea);
        sendCallback("91", params);
    }

    public void onGalleryPermission(boolean success) {
        log("图片相册和拍照获取成功的回调(44), permission:" + success);
        HashMap<String, Object> params = new HashMap<>(2);
        params.put("permission", success);
        sendCallback("44", params);
    }

    /**
     * The failed-order list is forwarded unchanged under id 27.
     */
    public void onFailedOrdersByPlat(List<Map<String, String>> failedOrdersList) {
        log("getFailedOrdersByPlatCallback(27)");
        dispatchListCallback("27", failedOrdersList);
    }

    public void onAfterShareApp(int type) {
        log("afterShareApp(84)，platType：" + type);
        HashMap<String, Object> params = new HashMap<>(2);
        params.put("platType", type);
        sendCallback("84", params);
    }

    public void onCopyToSystemDcim(int status) {
        log("copy2SystemDCIMCallback(40)---status:" + status);
        HashMap<String, Object> params = new HashMap<>(2);
        params.put("status", status);
        sendCallback("40", params);
    }

    /**
     * Shares id 67 with onVideoPlayed but sends only videoFlag and result, without actionTime.
     */
    public void onVideoPlayResult(int pVideoFlag, int pResult) {
        log("视频播放回调(67), videoFlag:" + pVideoFlag + ",result:" + pResult);
        HashMap<String, Object> params = new HashMap<>(2);
        params.put("videoFlag", pVideoFlag);
        params.put("result", pResult);
        sendCallback("67", params);
    }

    /**
     * A capacity of 16 holds the seven entries without resizing. Latitude and longitude are boxed
     * to Double, and province and district go out under state and subLocality.
     */
    public void onLocation(int errorCode, String country, String province, String city, String district, double latitude, double longitude) {
        log("locationCallback(63), code:" + errorCode + ",country:" + country + ",state:" + province + ",city:" + city + ",subLocality:" + district + ",lat:" + latitude + ",lng:" + longitude);
        HashMap<String, Object> params = new HashMap<>(16);
        params.put("code", errorCode);
        params.put("country", country);
        params.put("state", province);
        params.put("city", city);
        params.put("subLocality", district);
        params.put("lat", latitude);
        params.put("lng", longitude);
        sendCallback("63", params);
    }

    public void onLoginUserDataWithId(int resultCode, String userId, String channel, String json) {
        log("loginGetUserDataCallback(52), code:" + resultCode + ",userId:" + userId + ",key:" + channel + ",info:" + json);
        HashMap<String, Object> params = new HashMap<>(8);
        params.put("code", resultCode);
        params.put("userId", userId);
        params.put("key", channel);
        params.put("info", json);
        sendCallback("52", params);
    }

    /**
     * Ids 39, 43 and 44 all log as a gallery or photo callback but send different keys: type with
     * result, path, and permission.
     */
    public void onGalleryResult(int imageType, int resultCode) {
        log("图片相册和拍照获取成功的回调(39), type:" + imageType + "result:" + resultCode);
        HashMap<String, Object> params = new HashMap<>(4);
        params.put("type", imageType);
        params.put("result", resultCode);
        sendCallback("39", params);
    }

    /**
     * Id "1" is the lowest id used; status goes under type and code under serverCode.
     */
    public void onServerLoginResult(int status, String code) {
        log("serverLoginResultCallBack(1)---type:" + status + " serverCode:" + code);

        HashMap<String, Object> params = new HashMap<>(4);
        params.put("type", status);
        params.put("serverCode", code);

        sendCallback("1", params);
    }

    /**
     * Uses the default map capacity with two entries, code and message.
     */
    public void onGameServiceSignIn(int code, String message) {
        log("gameServiceSignInCallback(118)---code:" + code + "---message:" + message);
        HashMap<String, Object> params = new HashMap<>();
        params.put("code", code);
        params.put("message", message);
        sendCallback("118", params);
    }

    public void onRedeemCodeReceived(String code, String msg) {
        log("redeemGetCodeCallback(56)---code:" + code + ",msg:" + msg);
        HashMap<String, Object> params = new HashMap<>(4);
        params.put("code", code);
        params.put("msg", msg);
        sendCallback("56", params);
    }

    /**
     * Sends keysAndValues (key, value, key, value ...) as one payload under callbackId.
     */
    private void sendPairs(String callbackId, Object... keysAndValues) {
        // The capacity equals the argument count. For id 128 that is eight arguments, so capacity
        // 8 and threshold 6, and the four pairs fit without a resize.
        HashMap<String, Object> params = new HashMap<>(keysAndValues.length);
        // The i + 1 bound drops an unpaired trailing key. With three arguments, the pair at 0 and
        // 1 is stored, then i becomes 2 and 3 < 3 stops the loop. With zero arguments, an empty
        // map is sent rather than null.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            // Each even position is cast to String, so a non-String key throws ClassCastException
            // before anything is sent. Values are whatever was autoboxed at the call site, for
            // example an int becomes Integer.
            params.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        sendCallback(callbackId, params);
    }

    /**
     * Ids 127 and 130 send null params, as do the other no-data events.
     */
    public void onFeedAdShow() {
        log("onFeedAdShow(127)");
        sendCallback("127", null);
    }

    public void onPayResultTracked(String orderSN, String productID, String orderId, long payTime) {
        log("trackPayResultToServer(128)---orderSN:" + orderSN + ",productID:" + productID + ",orderID:" + orderId + ",payTime:" + payTime);
        // payTime is a long, so it is boxed to Long; the other three values are strings.
        sendPairs("128", "orderSN", orderSN, "productID", productID, "orderID", orderId, "payTime", payTime);
    }

    public void onBannerShow() {
        log("onBannerShow(130)");
        sendCallback("130", null);
    }

    /**
     * Sends only videoFlag under id 131, with no result or actionTime as in id 67.
     */
    public void onVideoShow(int videoFlag) {
        log("videoShow(131)---videoFlag:" + videoFlag);
        sendPairs("131", "videoFlag", videoFlag);
    }

    public void onSensitiveWordChecked(String result) {
        log("checkSensitiveWordCallback(132)---result:" + result);
        sendPairs("132", "result", result);
    }

    public void onAigcAnswer(String code, String msg) {
        log("aigcAskCallback(133)---code:" + code + ",msg:" + msg);
        sendPairs("133", "code", code, "msg", msg);
    }

    /**
     * Ids 134 to 138 and 141 share the shape of one state string sent through sendPairs.
     */
    public void onServerNoUiUpdatePhoneMail(String state) {
        log("serverNoUiLoginUpdatePhoneMailCallBack(134)---state:" + state);
        sendPairs("134", "state", state);
    }

    public void onServerNoUiUnionCode(String state) {
        log("serverNoUiLoginGetUnionCodeCallBack(135)---state:" + state);
        sendPairs("135", "state", state);
    }

    public void onServerNoUiUnBind(String state) {
        log("serverNoUiLoginUnBindCallBack(136)---state:" + state);
        sendPairs("136", "state", state);
    }

    public void onServerNoUiBind(String state) {
        log("serverNoUiLoginBindCallBack(137)---state:" + state);
        sendPairs("137", "state", state);
    }

    public void onServerNoUiLogout(String state) {
        log("serverNoUiLogoutCallBack(138)---state:" + state);
        sendPairs("138", "state", state);
    }

    /**
     * Ids 139, 140, 143, 144, 147 and 149 carry no payload and call sendCallback directly with
     * null.
     */
    public void onServerNoUiTokenInvalid() {
        log("serverNoUiLoginTokenInvalidCallBack(139)");
        sendCallback("139", null);
    }

    public void onServerNoUiAccountExit() {
        log("serverNoUiLoginAccountExitCallBack(140)");
        sendCallback("140", null);
    }

    public void onServerNoUiLogoutCancel(String state) {
        log("serverNoUiLogoutCancelCallBack(141)---state:" + state);
        sendPairs("141", "state", state);
    }

    /**
     * Sends three pairs for id 142: an int code and two strings.
     */
    public void onServerLoginData(int code, String key, String value) {
        log("serverLoginGetDataCallBack(142)---code:" + code + ",key:" + key + ",value:" + value);
        sendPairs("142", "code", code, "key", key, "value", value);
    }

    public void onServerLoginUserOver() {
        log("serverLoginUserOverCallBack(143)");
        sendCallback("143", null);
    }

    public void onServerLoginUserCenterClosed() {
        log("serverLoginUserCenterCloseCallBack(144)");
        sendCallback("144", null);
    }

    /**
     * cursorOffset and cursorSize arrive and are sent as strings, not numbers.
     */
    public void onServerNoUiCustomServerData(String state, String cursorOffset, String cursorSize) {
        log("serverNoUiGetCustomServerDataCallBack(145)---state:" + state + ",cursorOffset:" + cursorOffset + ",cursorSize:" + cursorSize);
        sendPairs("145", "state", state, "cursorOffset", cursorOffset, "cursorSize", cursorSize);
    }

    public void onServerNoUiCustomServerDataUploaded(String state, String playerData) {
        log("serverNoUiUploadCustomServerDataCallBack(146)---state:" + state + ",playerData:" + playerData);
        sendPairs("146", "state", state, "playerData", playerData);
    }

    public void onServerLoginStateExit() {
        log("serverLoginStateExitCallBack(147)");
        sendCallback("147", null);
    }

    public void onServerLoginDataUploaded(int code, String key) {
        log("serverLoginUploadDataCallBack(148)---code:" + code + ",key:" + key);
        sendPairs("148", "code", code, "key", key);
    }

    public void onServerLoginStateInvalid() {
        log("serverLoginStateInvalidCallBack(149)");
        sendCallback("149", null);
    }

    public void onTestModeChecked(String result) {
        log("checkTestModeCallback(150)---result:" + result);
        sendPairs("150", "result", result);
    }

    /**
     * Ids 151 to 155 share one shape, an int code with a result string, each built through
     * sendPairs.
     */
    public void onHongbaoLogin(int code, String result) {
        log("hongbaoLoginCallback(151)---code:" + code + ",result:" + result);
        sendPairs("151", "code", code, "result", result);
    }

    public void onHongbaoUserRule(int code, String result) {
        log("hongbaoGetUserRuleCallback(152)---code:" + code + ",result:" + result);
        sendPairs("152", "code", code, "result", result);
    }

    public void onHongbaoUserScore(int code, String result) {
        log("hongbaoGetUserScoreCallback(153)---code:" + code + ",result:" + result);
        sendPairs("153", "code", code, "result", result);
    }

    public void onHongbaoScoreExchanged(int code, String result) {
        log("hongbaoExchangeScoreCallback(154)---code:" + code + ",result:" + result);
        sendPairs("154", "code", code, "result", result);
    }

    public void onHongbaoThirdUserLogin(int code, String result) {
        log("hongbaoThirdUserLoginCallback(155)---code:" + code + ",result:" + result);
        sendPairs("155", "code", code, "result", result);
    }

    /**
     * Id 156 sends the url string under the key url as a single pair.
     */
    public void onInAppMsgUrl(String url) {
        log("setInAppMsgUrl(156)---url:" + url);
        sendPairs("156", "url", url);
    }
}
