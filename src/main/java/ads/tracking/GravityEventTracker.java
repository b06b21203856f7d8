/*
 * Singleton that reports payment events to a GravityEngineProvider found once in its private
 * constructor. Each event call is dropped when that lookup returned null.
 */
package ads.tracking;

import com.common.route.ge.GravityEngineProvider;

import router.ProviderRegistry;

public class GravityEventTracker {
    private volatile static GravityEventTracker instance;
    /**
     * Assigned only when the singleton is built, so it reflects the registry at the first
     * getInstance call.
     */
    private static GravityEngineProvider provider;

    private GravityEventTracker() {
        provider = ProviderRegistry.getInstance().getProvider(GravityEngineProvider.class);
    }

    public static GravityEventTracker getInstance() {
        if (instance == null) {
            synchronized (GravityEventTracker.class) {
                if (instance == null) {
                    instance = new GravityEventTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Calls the provider's eight-argument onPayEvent overload, which takes payChannel as an int.
     */
    public void onPayEventFull(int payType, String orderId, String qId, String qName, String sId, int payChannel, String sName, String extra) {
        if (provider != null) provider.onPayEvent(payType, orderId, qId, qName, sId, payChannel, sName, extra);
    }

    /**
     * Calls the five-argument overload, which takes payChannel as a String and in a different
     * argument position than onPayEventFull.
     */
    public void onPayEventBasic(int payType, String orderId, String sId, String sName, String payChannel) {
        if (provider != null) provider.onPayEvent(payType, orderId, sId, sName, payChannel);
    }
}
