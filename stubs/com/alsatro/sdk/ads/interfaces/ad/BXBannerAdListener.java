// Stand-in for the BlueX ad SDK (com.alsatro.sdk, not served by any registry): how a banner load ended.
package com.alsatro.sdk.ads.interfaces.ad;

public interface BXBannerAdListener {
    void onSuccess(BXTemplateAd ad);

    void onFailed(int code, String message);
}
