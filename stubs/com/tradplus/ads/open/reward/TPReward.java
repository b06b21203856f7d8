// Stand-in for the TradPlus SDK (not served by any registry): a plain ad network that fills at once.
package com.tradplus.ads.open.reward;

import android.content.Context;

import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.TPFullscreenAd;

public class TPReward extends TPFullscreenAd {
    public TPReward(Context context, String adUnitId) {
        super(context, adUnitId);
    }

    public void setAdListener(RewardAdListener listener) {
        this.listener = listener;
    }

    /** A rewarded video watched to its end rewards before it closes. */
    @Override
    protected void videoEnded(TPAdInfo info) {
        ((RewardAdListener) listener).onAdReward(info);
    }
}
