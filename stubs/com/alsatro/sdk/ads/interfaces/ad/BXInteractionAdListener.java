// Stand-in for the BlueX ad SDK (com.alsatro.sdk, not served by any registry): how a full-screen ad's load and
// render ended.
package com.alsatro.sdk.ads.interfaces.ad;

public interface BXInteractionAdListener {
    void onLoadSuccess(BXTemplateAd ad);

    void onLoadFailed(int code, String message);

    void onRenderSuccess(BXTemplateAd ad);

    void onRenderFailed(int code, String message);
}
