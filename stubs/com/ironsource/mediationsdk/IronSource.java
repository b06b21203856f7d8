// Stand-in for the IronSource SDK (not served by any registry): a plain ad network that fills at once.
// Demand-only banners: one live banner per instance id; destroying one releases it without callbacks.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.view.ViewGroup;

import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerLayout;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerListener;
import com.ironsource.mediationsdk.logger.IronSourceError;

import java.util.HashMap;
import java.util.Map;

import standin.AdStandIn;

/**
 * Keeps the last layout loaded per instance id in a static map and answers each load through
 * AdStandIn instead of the network; unlike the real SDK, onPause and onResume do nothing here.
 */
public class IronSource {
    private static final Map<String, ISDemandOnlyBannerLayout> banners = new HashMap<>();

    /** The stand-in plays nothing, so there is nothing to pause. */
    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static ISDemandOnlyBannerLayout createBannerForDemandOnly(Activity activity, ISBannerSize size) {
        return new ISDemandOnlyBannerLayout(activity, size);
    }

    public static void loadISDemandOnlyBanner(Activity activity, final ISDemandOnlyBannerLayout layout,
                                              final String instanceId) {
        synchronized (banners) {
            banners.put(instanceId, layout);
        }
        AdStandIn.answerLoad(new Runnable() {
            @Override
            public void run() {
                ISDemandOnlyBannerListener l = layout.getBannerDemandOnlyListener();
                if (l != null) l.onBannerAdLoaded(instanceId);
                layout.onLoaded(instanceId);
            }
        }, new Runnable() {
            @Override
            public void run() {
                ISDemandOnlyBannerListener l = layout.getBannerDemandOnlyListener();
                if (l != null) l.onBannerAdLoadFailed(instanceId, new IronSourceError(204, "no fill"));
            }
        });
    }

    public static void destroyISDemandOnlyBanner(String instanceId) {
        ISDemandOnlyBannerLayout layout;
        synchronized (banners) {
            layout = banners.remove(instanceId);
        }
        if (layout == null) return;
        layout.setBannerDemandOnlyListener(null);
        if (layout.getParent() != null) ((ViewGroup) layout.getParent()).removeView(layout);
    }
}
