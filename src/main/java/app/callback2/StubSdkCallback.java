/*
 * Implements the same callback interface without reaching the game for queries. isInstallVersion
 * always answers true, the int queries answer 0 and gameSocket answers "". Events still go to the
 * host activity, but they are delivered directly on the calling thread instead of being queued on
 * the GL thread. Purchase events use the separate codes 23, 24 and 25 with their own key names
 * instead of one typed code.
 */
package app.callback2;

import com.common.common.act.v2.ActDispatcher;
import com.common.game.MainGameActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StubSdkCallback extends GameCallbackHelper {
    @Override
    public boolean isInstallVersion() {
        return true;
    }

    @Override
    public int getWatchStatus(int number) {
        return 0;
    }

    @Override
    public int getState() {
        return 0;
    }

    @Override
    public int getStatus() {
        return 0;
    }

    @Override
    public int handleIntResult(int code, String msg) {
        return 0;
    }

    @Override
    public String gameSocket(String aesKey, String rawData, short length) {
        return "";
    }

    @Override
    protected void dispatchListCallback(String code, List<Map<String, String>> list) {
        MainGameActivity act = (MainGameActivity) ActDispatcher.getInstance().getHost();
        if (null == act) {
            return;
        }
        // Called directly on the current thread; unlike the GL-queued variant, it does not check
        // for a surface view.
        act.commonCallbackByList(code, list);
    }

    @Override
    protected void sendCallback(String code, HashMap<String, Object> map) {
        MainGameActivity act = (MainGameActivity) ActDispatcher.getInstance().getHost();
        if (null == act) {
            return;
        }
        // The map reaches the game synchronously before this method returns; a null map is passed
        // through as is.
        act.commonCallbackByMap(code, map);
    }

    @Override
    public void reset() {
        log("好评回调了");
        sendCallback("84", null);
    }

    @Override
    public void onServerAction(String orderId) {
        log("startNewOrderCallback(23), orderId:" + orderId);
        HashMap<String, Object> map = new HashMap<>(2);
        map.put("orderId", orderId);
        sendCallback("23", map);
    }

    @Override
    public void onServerMessage(String orderId, String json) {
        log("platSucceedCallback(24), orderId:" + orderId + ",json:" + json);
        HashMap<String, Object> map = new HashMap<>(4);
        map.put("orderId", orderId);
        map.put("json", json);
        sendCallback("24", map);
    }

    @Override
    public void onOrderResult(String orderId, int errorCode, String erroMsg) {
        log("payFailedCallback(25), orderId:" + orderId + ",erroMsg:" + erroMsg);
        HashMap<String, Object> map = new HashMap<>(4);
        map.put("orderId", orderId);
        // As in the queued variant, -1 leaves out the errorCode key; the message goes under "msg",
        // not "errorMsg".
        if (errorCode != -1) {
            map.put("errorCode", errorCode);
        }
        map.put("msg", erroMsg);
        sendCallback("25", map);
    }

    @Override
    public void onWatchStatus(int watchType) {
        // Delegates to the inherited onVideoPlayResult, always with 1 as the second argument.
        onVideoPlayResult(watchType, 1);
    }
}
