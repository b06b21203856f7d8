// Stand-in for the Vungle SDK (not served by any registry): an ad for one placement; a load fills
// (or not) as standin.AdStandIn says and calls back on the main looper.
package com.vungle.ads;

import android.content.Context;

import java.util.function.Consumer;

import standin.AdStandIn;

public abstract class BaseAd {
    final String placementId;
    BaseAdListener adListener;
    boolean loaded;

    BaseAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    /** The markup of a won bid, or null for a waterfall load; the stand-in fills either alike. */
    public void load(String adMarkup) {
        AdStandIn.answerLoad(() -> {
            loaded = true;
            onLoaded();
            call(l -> l.onAdLoaded(this));
        }, () -> call(l -> l.onAdFailedToLoad(this, new VungleError(VungleError.NO_FILL, "no fill"))));
    }

    void onLoaded() {
    }

    public String getCreativeId() {
        return "";
    }

    /** Posts one callback to the listener set at the time it runs. */
    void post(Consumer<BaseAdListener> callback) {
        AdStandIn.post(() -> call(callback));
    }

    private void call(Consumer<BaseAdListener> callback) {
        BaseAdListener l = adListener;
        if (l != null) callback.accept(l);
    }
}
