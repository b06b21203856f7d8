// Stand-in for the Vungle SDK (not served by any registry): a full-screen ad; play runs through
// start, impression, click (reward) and end, each on the main looper.
package com.vungle.ads;

import android.content.Context;

public abstract class BaseFullscreenAd extends BaseAd {
    BaseFullscreenAd(Context context, String placementId) {
        super(context, placementId);
    }

    public boolean canPlayAd() {
        return loaded;
    }

    public void play(Context context) {
        if (!loaded) {
            post(l -> l.onAdFailedToPlay(this, new VungleError(VungleError.NOT_LOADED, "ad not loaded")));
            return;
        }
        loaded = false;
        post(l -> l.onAdStart(this));
        post(l -> l.onAdImpression(this));
        // Always clicks here; Vungle clicks only on taps.
        post(l -> l.onAdClicked(this));
        post(l -> {
            if (l instanceof RewardedAdListener) ((RewardedAdListener) l).onAdRewarded(this);
        });
        post(l -> l.onAdEnd(this));
    }
}
