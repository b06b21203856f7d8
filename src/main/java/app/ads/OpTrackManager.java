/*
 * Lazily creates one shared instance, using double-checked locking on the volatile field, that
 * looks up an OpTrackProvider from ProviderRegistry once. It relays game-info and purchase-revenue
 * reports to that provider, and every report is silently dropped when no provider was registered.
 */
package app.ads;

import com.common.route.ads.track.OpTrackProvider;

import router.ProviderRegistry;

public class OpTrackManager {

    private static volatile OpTrackManager instance;
    private static OpTrackProvider tracker;

    private OpTrackManager() {

        // Assigned only in this constructor, so the static tracker is null until getInstance has
        // first run.
        tracker = ProviderRegistry.getInstance().getProvider(OpTrackProvider.class);

    }

    public static OpTrackManager getInstance() {
        if (instance == null) {
            synchronized (OpTrackManager.class) {
                if (instance == null) {
                    instance = new OpTrackManager();
                }
            }
        }
        return instance;
    }


    public void reportGameInfo(String gameInfo) {
        if(tracker != null){
            tracker.reportGameInfo(gameInfo);
        }
    }


    public void reportMaxPurchase(double order, String currency){
        if(tracker !=null){
            tracker.reportMaxPurchase(order, currency);
        }
    }

    public void reportAdmobPurchase(double revenue2, String currency){
        if(tracker !=null){
            tracker.reportAdmobPurchase(revenue2, currency);
        }
    }

}
