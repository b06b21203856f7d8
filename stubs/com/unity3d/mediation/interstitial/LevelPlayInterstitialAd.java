// Stand-in for the Unity LevelPlay mediation SDK (not served by any registry): a plain ad network that fills at once.
package com.unity3d.mediation.interstitial;

import com.unity3d.mediation.LevelPlayFullscreenAd;

public class LevelPlayInterstitialAd extends LevelPlayFullscreenAd {
    public LevelPlayInterstitialAd(String adUnitId, Config config) {
        super(adUnitId, "INTERSTITIAL", config);
    }

    public void setListener(LevelPlayInterstitialAdListener listener) {
        this.listener = listener;
    }
}
