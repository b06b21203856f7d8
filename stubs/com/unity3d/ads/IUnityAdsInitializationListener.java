// Stand-in for the Unity Ads SDK (not served by any registry): a plain ad network that fills at once.
package com.unity3d.ads;

public interface IUnityAdsInitializationListener {
    void onInitializationComplete();

    void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message);
}
