// Stand-in for the TradPlus SDK (not served by any registry): a plain ad network that fills at once.
package com.tradplus.ads.open.reward;

import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.interstitial.InterstitialAdListener;

/** The interstitial's callbacks (shared by the stand-in's ads) and the reward. */
public interface RewardAdListener extends InterstitialAdListener {
    void onAdReward(TPAdInfo tpAdInfo);
}
