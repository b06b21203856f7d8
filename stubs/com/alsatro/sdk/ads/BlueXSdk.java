// Stand-in for the BlueX ad SDK (com.alsatro.sdk, not served by any registry): the ad network behind the AdMob
// custom event; it starts at once and answers loads through standin.AdStandIn.
package com.alsatro.sdk.ads;

import android.content.Context;

import com.alsatro.sdk.ads.config.InternalAdConfig;
import com.alsatro.sdk.ads.interfaces.ad.BXBannerAdListener;
import com.alsatro.sdk.ads.interfaces.ad.BXInteractionAdListener;
import com.alsatro.sdk.ads.interfaces.ad.BXTemplateAd;

import java.util.Map;

import standin.AdStandIn;

public class BlueXSdk {
    private static final BlueXSdk instance = new BlueXSdk();
    private Map<String, String> config;

    public static BlueXSdk getInstance() {
        return instance;
    }

    public void init(Context context, Map<String, String> config) {
        this.config = config;
    }

    public void loadBannerAd(Context context, InternalAdConfig adConfig, BXBannerAdListener listener) {
        AdStandIn.answerLoad(() -> listener.onSuccess(new BXTemplateAd(context)),
                () -> listener.onFailed(3, "no fill"));
    }

    public void loadInteractionAd(Context context, InternalAdConfig adConfig, BXInteractionAdListener listener) {
        AdStandIn.answerLoad(() -> {
            BXTemplateAd ad = new BXTemplateAd(context);
            listener.onLoadSuccess(ad);
            listener.onRenderSuccess(ad);
        }, () -> listener.onLoadFailed(3, "no fill"));
    }
}
