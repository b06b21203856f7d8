// Stand-in for the IronSource SDK (not served by any registry): a plain ad network that fills at once.
package com.ironsource.mediationsdk.demandOnly;

import com.ironsource.mediationsdk.logger.IronSourceError;

public interface ISDemandOnlyBannerListener {
    void onBannerAdLoaded(String instanceId);

    void onBannerAdLoadFailed(String instanceId, IronSourceError error);

    void onBannerAdShown(String instanceId);

    void onBannerAdClicked(String instanceId);

    void onBannerAdLeftApplication(String instanceId);
}
