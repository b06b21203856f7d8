/*
 * Collects one-shot listeners; notifyFirstSceneLoaded calls each registered listener once and then
 * forgets it.
 */
package appcore;

import com.common.common.utils.LogUtil;
import com.common.game.GameActHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 负责场景首帧加载完的通知
 *
 */
public class SceneLoadNotifier {
    private static List<Listener> listeners;

    public interface Listener {
        void onSceneLoaded();
    }

    public static synchronized void addListener(Listener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    public static void notifyFirstSceneLoaded() {
        if (listeners == null) return;
        LogUtil.log(GameActHelper.TAG, "notifyFirstSceneLoadEnd - 通知首帧加载完成");
        // Copying before clearing means each listener fires once. Listeners added during the
        // callbacks go into the cleared list and wait for the next notification.
        List<Listener> nowListeners = new ArrayList<>(listeners);
        listeners.clear();
        for (Listener listener: nowListeners) {
            // An exception from one listener is printed and the remaining listeners still run.
            try {
                listener.onSceneLoaded();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
