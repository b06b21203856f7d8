// Stand-in for the Fyber (Digital Turbine) Marketplace SDK (not served by any registry): shows a ready spot: impression, the video played
// to its end, then dismissed.
package com.fyber.inneractive.sdk.external;

import android.app.Activity;

import standin.AdStandIn;

public final class InneractiveFullscreenUnitController extends InneractiveUnitController {
    private InneractiveFullscreenAdEventsListenerWithImpressionData listener;
    private InneractiveFullscreenVideoContentController content;

    public void setEventsListener(InneractiveFullscreenAdEventsListenerWithImpressionData listener) {
        this.listener = listener;
    }

    public void addContentController(InneractiveFullscreenVideoContentController content) {
        this.content = content;
    }

    public void show(Activity activity) {
        InneractiveAdSpot shown = spot;
        if (shown == null || !shown.ready) {
            AdStandIn.post(() -> {
                if (listener != null) listener.onAdEnteredErrorState(shown, new AdDisplayError("Ad is not ready"));
            });
            return;
        }
        shown.ready = false;
        AdStandIn.post(() -> {
            if (listener != null) listener.onAdImpression(shown, new ImpressionData());
        });
        // Completion and dismissal are posted right after the impression, with no playback or
        // close, whereas the real SDK reports them only after the video ends and the user closes.
        AdStandIn.post(() -> {
            if (content != null && content.listener != null) content.listener.onCompleted();
        });
        AdStandIn.post(() -> {
            if (listener != null) listener.onAdDismissed(shown);
        });
    }
}
