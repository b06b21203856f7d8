// Stand-in for the Yandex Mobile Ads SDK (not served by any registry): a plain ad network that fills at once.
package com.yandex.mobile.ads.appopenad;

import com.yandex.mobile.ads.common.AdRequestError;

public interface AppOpenAdLoadListener {
    void onAdLoaded(AppOpenAd appOpenAd);

    void onAdFailedToLoad(AdRequestError error);
}
