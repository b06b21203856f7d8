// Stand-in for the AppLovin MAX SDK (not served by any registry): a rewarded ad, one per ad unit; a show
// rewards the user before the ad hides.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd extends MaxFullscreenAd {
    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();

    private MaxRewardedAd(String adUnitId) {
        super(adUnitId, MaxAdFormat.REWARDED);
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId) {
        MaxRewardedAd ad = INSTANCES.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId);
            INSTANCES.put(adUnitId, ad);
        }
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        show();
    }

    @Override
    void beforeHidden(MaxAd ad) {
        // Rewards on every show; the real SDK rewards only when the user earns it.
        tell(() -> ((MaxRewardedAdListener) listener).onUserRewarded(ad, new MaxReward()));
    }
}
