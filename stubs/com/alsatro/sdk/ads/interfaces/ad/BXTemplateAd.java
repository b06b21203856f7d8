// Stand-in for the BlueX ad SDK (com.alsatro.sdk, not served by any registry): a loaded ad. A banner's view
// tells of its show once the app has taken it; a full-screen show tells shown, the video's start and
// end, and closed, on the main looper; a second show is a video error.
package com.alsatro.sdk.ads.interfaces.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import standin.AdStandIn;

public class BXTemplateAd {
    public interface AdListener {
        void onAdClick();

        void onAdClose();

        void onAdShow();
    }

    public interface InteractionAdListener {
        void onAdShow();

        void onAdVideoStart();

        void onAdClose();

        void onAdClick();

        void onAdVideoEnd();

        void onVideoError();
    }

    private final Context context;
    private AdListener templateAdListener;
    private InteractionAdListener interactionAdListener;
    private View templateView;
    private boolean shown;
    private boolean destroyed;

    public BXTemplateAd(Context context) {
        this.context = context;
    }

    public double getBidPrice() {
        return AdStandIn.price;
    }

    public void biddingSuccess(double price) {
    }

    public void setTemplateAdListener(AdListener listener) {
        templateAdListener = listener;
    }

    public View getTemplateView() {
        if (templateView == null) {
            templateView = new FrameLayout(context);
            templateView.setBackgroundColor(Color.rgb(0x3f, 0x6f, 0xb5));
            AdStandIn.post(() -> {
                if (templateAdListener != null) templateAdListener.onAdShow();
            });
        }
        return templateView;
    }

    public void setInteractionAdListener(InteractionAdListener listener) {
        interactionAdListener = listener;
    }

    public boolean isReady() {
        return !shown && !destroyed;
    }

    public void showInteractionAd(Activity activity) {
        final InteractionAdListener listener = interactionAdListener;
        if (listener == null) {
            return;
        }
        if (shown) {
            AdStandIn.post(listener::onVideoError);
            return;
        }
        shown = true;
        AdStandIn.post(() -> {
            listener.onAdShow();
            listener.onAdVideoStart();
            listener.onAdVideoEnd();
        });
        AdStandIn.post(listener::onAdClose);
    }

    public void destroy() {
        destroyed = true;
    }
}
