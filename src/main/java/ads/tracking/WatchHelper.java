/*
 * Singleton that fetches the WatchProvider once, at the first getInstance, and forwards watch
 * connection, file transfer, progress queries and messaging to it. When no provider was found,
 * each callback-taking method answers a non-null callback at once with 0 and the progress query
 * returns 0, so callers get a reply either way.
 */
package ads.tracking;

import com.common.route.watch.WatchProvider;
import com.common.route.watch.callback.CancelFileTransferCallback;
import com.common.route.watch.callback.InitWatchConnectCallback;
import com.common.route.watch.callback.ReceiveDataFromWatchCallBack;
import com.common.route.watch.callback.SendDataToWatchCallback;

import router.ProviderRegistry;

public class WatchHelper {

    private static volatile WatchHelper instance;
    /**
     * Set only in the constructor; a provider registered after the singleton is built is never
     * seen.
     */
    private WatchProvider watchProvider;

    private WatchHelper() {
        watchProvider = ProviderRegistry.getInstance().getProvider(WatchProvider.class);
    }

    public static WatchHelper getInstance() {
        if (instance == null) {
            synchronized (WatchHelper.class) {
                if (instance == null) {
                    instance = new WatchHelper();
                }
            }
        }
        return instance;
    }

    //连接手表
    public void initWatchConnect(InitWatchConnectCallback callback) {
        if (watchProvider != null) watchProvider.initWatchConnect(callback);
        else if (callback != null) callback.onConnected(0);
    }

    //取消 文件发送
    public void cancelFileToWatch(String taskId, CancelFileTransferCallback callback) {
        if (watchProvider != null) watchProvider.cancelFileToWatch(taskId, callback);
        else if (callback != null) callback.onCancelResult(0);
    }

    //发送文件给手表
    public void sendFileToWatch(String path, SendDataToWatchCallback callback) {
        if (watchProvider != null) watchProvider.sendFileToWatch(path, callback);
        else if (callback != null) callback.onSendResult(0);
    }

    /**
     * Returns the provider's progress for taskId, or 0 with no provider, which callers cannot tell
     * apart from a transfer that has not progressed.
     */
    public long querySendFileToWatchProgress(String taskId) {
        if (watchProvider != null) return watchProvider.querySendFileToWatchProgress(taskId);
        else {
            return 0;
        }
    }

    //接收手表数据 数据列表
    public void receiveMessageFromWatch(ReceiveDataFromWatchCallBack back) {
        // With no provider the receive callback gets onConnect(0) rather than any data.
        if (watchProvider != null) watchProvider.receiveMessageFromWatch(back);
        else if (back != null) back.onConnect(0);
    }

    //发送传给手表
    public void sendMessageToWatch(String message, SendDataToWatchCallback callback) {
        if (watchProvider != null) watchProvider.sendMessageToWatch(message, callback);
        else if (callback != null) callback.onSendResult(0);
    }
}
