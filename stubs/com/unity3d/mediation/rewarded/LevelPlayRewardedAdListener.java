// Stand-in for the Unity LevelPlay mediation SDK (not served by any registry): a plain ad network that fills at once.
package com.unity3d.mediation.rewarded;

import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAdListener;

/** The interstitial's callbacks (shared by the stand-in's ads) and the reward. */
public interface LevelPlayRewardedAdListener extends LevelPlayInterstitialAdListener {
    void onAdRewarded(LevelPlayReward reward, LevelPlayAdInfo adInfo);
}
