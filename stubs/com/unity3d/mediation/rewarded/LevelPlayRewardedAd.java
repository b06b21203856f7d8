// Stand-in for the Unity LevelPlay mediation SDK (not served by any registry): a plain ad network that fills at once.
package com.unity3d.mediation.rewarded;

import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.LevelPlayFullscreenAd;

public class LevelPlayRewardedAd extends LevelPlayFullscreenAd {
    public LevelPlayRewardedAd(String adUnitId, Config config) {
        super(adUnitId, "REWARDED", config);
    }

    public void setListener(LevelPlayRewardedAdListener listener) {
        this.listener = listener;
    }

    /** A rewarded ad is watched to the end: clicked, rewarded, closed. */
    @Override
    protected void watched(LevelPlayAdInfo info) {
        listener.onAdClicked(info);
        ((LevelPlayRewardedAdListener) listener).onAdRewarded(new LevelPlayReward(), info);
        listener.onAdClosed(info);
    }
}
