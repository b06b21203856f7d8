// Stand-in for the Vungle SDK (not served by any registry): rewarded ad callbacks.
package com.vungle.ads;

public interface RewardedAdListener extends BaseAdListener {
    void onAdRewarded(BaseAd baseAd);
}
