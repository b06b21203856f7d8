// Stand-in for the Moloco SDK (not served by any registry): a native ad whose assets are its ad unit
// id as title and an empty media view; the caller reports impressions and clicks to it.
package com.moloco.sdk.publisher;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;

import standin.AdStandIn;

/**
 * Loading in this stub ignores the bid response JSON, and each fill uses the ad unit id as the
 * title, whereas the Moloco SDK builds the assets from the bid.
 */
public class NativeAd {
    public interface InteractionListener {
        void onGeneralClickHandled();

        void onImpressionHandled();
    }

    public static class Assets {
        private final String title;
        private final View mediaView;

        Assets(String title, View mediaView) {
            this.title = title;
            this.mediaView = mediaView;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Description, call-to-action and sponsor text are always empty, and rating, icon and main
         * image always null, in this stub.
         */
        public String getDescription() {
            return "";
        }

        public String getCallToActionText() {
            return "";
        }

        public String getSponsorText() {
            return "";
        }

        public Float getRating() {
            return null;
        }

        public View getMediaView() {
            return mediaView;
        }

        public Uri getIconUri() {
            return null;
        }

        public Uri getMainImageUri() {
            return null;
        }
    }

    private final Context context;
    private final MolocoAd ad;
    private Assets assets;
    private InteractionListener interactionListener;
    private boolean impressed;

    NativeAd(Context context, String adUnitId) {
        this.context = context;
        ad = new MolocoAd(adUnitId);
    }

    public void setInteractionListener(InteractionListener listener) {
        interactionListener = listener;
    }

    public void load(String bidResponseJson, AdLoad.Listener listener) {
        Moloco.answerLoad(ad, listener, () -> {
            assets = new Assets(ad.adUnitId, new FrameLayout(context));
            impressed = false;
        });
    }

    public Assets getAssets() {
        return assets;
    }

    public void handleImpression() {
        if (assets == null || impressed) return;
        impressed = true;
        AdStandIn.post(() -> {
            if (interactionListener != null) interactionListener.onImpressionHandled();
        });
    }

    public void handleGeneralAdClick() {
        AdStandIn.post(() -> {
            if (interactionListener != null) interactionListener.onGeneralClickHandled();
        });
    }

    public void destroy() {
        assets = null;
        interactionListener = null;
    }
}
