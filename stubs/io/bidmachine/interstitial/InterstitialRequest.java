// Stand-in for the BidMachine SDK (not served by any registry): an interstitial bid whose auction is answered the
// way standin.AdStandIn says, at its price; an InterstitialAd then loads the won ad.
package io.bidmachine.interstitial;

import android.content.Context;

import androidx.annotation.NonNull;

import io.bidmachine.AdContentType;
import io.bidmachine.models.AuctionResult;
import io.bidmachine.utils.BMError;
import standin.AdStandIn;

public final class InterstitialRequest {

    public interface AdRequestListener {
        void onRequestSuccess(@NonNull InterstitialRequest request, @NonNull AuctionResult result);

        void onRequestFailed(@NonNull InterstitialRequest request, @NonNull BMError error);

        void onRequestExpired(@NonNull InterstitialRequest request);
    }

    public static final class Builder {
        private final InterstitialRequest request = new InterstitialRequest();

        /**
         * Content type and placement id are ignored here, unlike BidMachine, which sends them with
         * the bid request.
         */
        public Builder setAdContentType(AdContentType type) {
            return this;
        }

        public Builder setPlacementId(String placementId) {
            return this;
        }

        public Builder setListener(AdRequestListener listener) {
            request.listener = listener;
            return this;
        }

        public InterstitialRequest build() {
            return request;
        }
    }

    private AdRequestListener listener;
    /** Set once the auction is won; an InterstitialAd loads only a won request. */
    AuctionResult result;

    private InterstitialRequest() {
    }

    public void request(Context context) {
        AdStandIn.answerLoad(() -> {
            result = new AuctionResult(AdStandIn.price, "");
            if (listener != null) listener.onRequestSuccess(this, result);
        }, () -> {
            if (listener != null) listener.onRequestFailed(this, new BMError(204, "No fill"));
        });
    }

    // The stand-in has no auction server to tell the mediation's outcome to.
    public void notifyMediationWin() {
    }

    public void notifyMediationLoss() {
    }

    public void destroy() {
        listener = null;
        result = null;
    }
}
