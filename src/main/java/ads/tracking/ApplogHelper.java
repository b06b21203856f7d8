/*
 * Lazily creates one ApplogHelper, which fetches the ApplogProvider once in its constructor and
 * forwards online-time and purchase reports to it. Reports are dropped when no provider was found
 * at that moment, and a provider registered later is not picked up.
 */
package ads.tracking;

import com.common.route.applog.ApplogProvider;

import router.ProviderRegistry;

public class ApplogHelper {
    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile ApplogHelper instance;
    private static ApplogProvider applogProvider;

    public static ApplogHelper getInstance() {
        if (instance == null) {
            synchronized (ApplogHelper.class) {
                if (instance == null) {
                    instance = new ApplogHelper();
                }
            }
        }
        return instance;
    }

    private ApplogHelper() {
        applogProvider = ProviderRegistry.getInstance().getProvider(ApplogProvider.class);
    }

    // 汇报游戏时长
    public void reportOnlineTime(int onlineTime) {
        if (null != applogProvider) {
            applogProvider.onEventOnLineTimeNum(onlineTime);
        }
    }

    // 汇报游戏支付
    public void reportPayPurchase(String currencyType, String orderId, String id, int quantity, String str, boolean z, float currencyAmount) {
        if (null != applogProvider) {
            applogProvider.eventPayPurchase(currencyType, orderId, id, quantity, str, z, currencyAmount);
        }
    }
}
