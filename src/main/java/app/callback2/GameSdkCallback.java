/*
 * Forwards SDK callbacks to the game through the host MainGameActivity that ActDispatcher returns.
 * Query methods call commonCallbackByMap synchronously on the calling thread with a numeric code
 * and an optional parameter map. They then turn the returned string into a boolean or an int.
 * Event methods build a map and pass it to sendCallback or dispatchListCallback, which queue
 * delivery on the game GL surface view's thread. If there is no host activity, queries get ""
 * back, which reads as false or 0, and events are dropped.
 */
package app.callback2;

import com.common.common.act.v2.ActDispatcher;
import com.common.game.MainGameActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 游戏内回调实现：在游戏GL线程上把回调转发给游戏
 */
public class GameSdkCallback extends GameCallbackHelper {
    /**
     * Synchronous round trip to the game: returns whatever string the game gives for the code, or
     * "" when no host activity exists yet.
     */
    private String callCommonByMap(String code, HashMap<String, Object> map) {
        MainGameActivity act = (MainGameActivity) ActDispatcher.getInstance().getHost();
        if (null == act) {
            return "";
        }
        return act.commonCallbackByMap(code, map);
    }

    private boolean parseBooleanResult(String resultStr) {
        log("getBooleanResult---before:" + resultStr);
        // Only the exact string "1" counts as true, so "", null, "true" or "0" all give false.
        boolean result = "1".equals(resultStr);
        log("getBooleanResult---result:" + result);
        return result;
    }

    private int parseIntResult(String resultStr) {
        int result;
        try {
            // Integer.parseInt throws NumberFormatException for "", null and non-numeric text, so
            // each of those maps to 0. For example, a missing host returns "", which is read as 0.
            result = Integer.parseInt(resultStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            result = 0;
        }
        return result;
    }

    private static void sendMapCallback(MainGameActivity act, String code, HashMap map) {
        act.commonCallbackByMap(code, map);
    }

    private static void sendListCallback(MainGameActivity act, String code, List list) {
        act.commonCallbackByList(code, list);
    }

    @Override
    public boolean isInstallVersion() {
        log("isInstallVersion(101)");
        String resultStr = callCommonByMap("101", null);
        boolean result = parseBooleanResult(resultStr);
        log("isInstallVersion(101)---result:" + result);
        return result;
    }

    @Override
    public int getWatchStatus(int number) {
        // The log tags carry the UserGameHelper name that calls this method; the numeric code is
        // what the game side dispatches on.
        log("changeUserGold(104)---number:" + number);
        HashMap<String, Object> map = new HashMap<>(2);
        map.put("number", number);
        String resultStr = callCommonByMap("104", map);
        int result = parseIntResult(resultStr);
        log("changeUserGold(104)---result:" + result);
        return result;
    }

    @Override
    public int getState() {
        log("getTotalUserGold(103)");
        String resultStr = callCommonByMap("103", null);
        int result = parseIntResult(resultStr);
        log("getTotalUserGold(103)---result:" + result);
        return result;
    }

    @Override
    public int getStatus() {
        log("getGameID(105)");
        String resultStr = callCommonByMap("105", null);
        int result = parseIntResult(resultStr);
        log("getGameID(105)---result:" + result);
        return result;
    }

    @Override
    public int handleIntResult(int code, String msg) {
        log("launcherMiniGameCallback(99)---code:" + code + ",msg:" + msg);
        HashMap<String, Object> map = new HashMap<>(4);
        map.put("code", code);
        map.put("msg", msg);
        String resultStr = callCommonByMap("99", map);
        int result = parseIntResult(resultStr);
        log("launcherMiniGameCallback(99)---result:" + result);
        return result;
    }

    @Override
    public String gameSocket(String aesKey, String rawData, short length) {
        log("gameSocket(129)---length:" + length);
        HashMap<String, Object> map = new HashMap<>(4);
        map.put("aesKey", aesKey);
        map.put("rawData", rawData);
        map.put("length", length);
        // The game's string is returned as is, without parsing; it is "" when there is no host
        // activity.
        String result = callCommonByMap("129", map);
        log("gameSocket(129)---result:" + result);
        return result;
    }

    @Override
    protected void dispatchListCallback(final String code, final List<Map<String, String>> list) {
        final MainGameActivity act = (MainGameActivity) ActDispatcher.getInstance().getHost();
        // Without an activity or its GL view, the list is dropped silently rather than delivered
        // on the wrong thread.
        if (null == act || null == act.getGameGLSurfaceView()) {
            return;
        }
        // The lambda holds the same list reference, so changes made to the list before the GL
        // thread runs the event are what the game receives.
        act.getGameGLSurfaceView().queueEvent(() -> sendListCallback(act, code, list));
    }

    @Override
    protected void sendCallback(final String code, final HashMap<String, Object> map) {
        final MainGameActivity act = (MainGameActivity) ActDispatcher.getInstance().getHost();
        // Same guard as the list path: map events are lost, not retried, when the GL view is not
        // available.
        if (null == act || null == act.getGameGLSurfaceView()) {
            return;
        }
        // Delivery happens later on the GL thread, so this method returns before the game has seen
        // the callback.
        act.getGameGLSurfaceView().queueEvent(() -> sendMapCallback(act, code, map));
    }

    @Override
    public void reset() {
        log("afterComment(85)");
        sendCallback("85", null);
    }

    @Override
    public void onServerAction(String orderId) {
        log("startNewOrderCallback(buyProductCallBack 32), orderId:" + orderId);
        HashMap<String, Object> map = new HashMap<>(4);
        // All three purchase events share code "32". The game tells them apart by "type": 2 for
        // this call, 3 for onServerMessage and 4 for onOrderResult.
        map.put("type", 2);
        map.put("orderID", orderId);
        map.put("errorMsg", "");
        sendCallback("32", map);
    }

    @Override
    public void onServerMessage(String orderId, String json) {
        log("platSucceedCallback(buyProductCallBack 32)---orderId:" + orderId + ",json:" + json);
        HashMap<String, Object> map = new HashMap<>(4);
        map.put("type", 3);
        map.put("orderID", orderId);
        map.put("errorMsg", json);
        sendCallback("32", map);
    }

    @Override
    public void onOrderResult(String orderId, int errorCode, String errorMsg) {
        log("payFailedCallback(buyProductCallBack 32)---orderId:" + orderId + ",errorMsg:" + errorMsg);
        HashMap<String, Object> map = new HashMap<>(4);
        map.put("type", 4);
        map.put("orderID", orderId);
        // An errorCode of -1 means no code: for -1 the map carries only type, orderID and
        // errorMsg, while for 5 it also has errorCode=5.
        if (errorCode != -1) {
            map.put("errorCode", errorCode);
        }
        map.put("errorMsg", errorMsg);
        sendCallback("32", map);
    }

    @Override
    public void onWatchStatus(int videoFlag) {
        log("afterVideoFailed(75)---videoFlag:" + videoFlag);
        HashMap<String, Object> map = new HashMap<>(2);
        map.put("videoFlag", videoFlag);
        sendCallback("75", map);
    }
}
