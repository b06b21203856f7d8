// Stand-in for the Yandex Mobile Ads SDK (not served by any registry): a plain ad network that fills at once.
// An app-open ad shows once: shown, impression, clicked, dismissed; a second show fails to show.
package com.yandex.mobile.ads.appopenad;

import android.app.Activity;

import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.ImpressionData;

import standin.AdStandIn;

public class AppOpenAd {
    private AppOpenAdEventListener listener;
    private boolean shown;

    AppOpenAd() {
    }

    public void setAdEventListener(AppOpenAdEventListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        final AppOpenAdEventListener l = listener;
        final boolean again = shown;
        shown = true;
        if (l == null) return;
        AdStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (again) {
                    l.onAdFailedToShow(new AdError("ad was already shown"));
                    return;
                }
                l.onAdShown();
                l.onAdImpression(new ImpressionData());
                // Every show clicks here; Yandex reports clicks only on a tap.
                l.onAdClicked();
                l.onAdDismissed();
            }
        });
    }
}
