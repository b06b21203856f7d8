// Stand-in for the Pangle SDK (not served by any registry): a plain ad network that fills at once.
package com.bytedance.sdk.openadsdk.api.banner;

import com.bytedance.sdk.openadsdk.api.model.PAGAdEcpmInfo;
import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel;

public interface PAGBannerAdInteractionCallback {
    void onAdShowed();

    void onAdDismissed();

    void onAdShowFailed(PAGErrorModel error);

    void onAdClicked();

    void onAdReturnRevenue(PAGAdEcpmInfo adEcpmInfo);
}
