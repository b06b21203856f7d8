// Stand-in for the BidMachine SDK (not served by any registry): a banner bid whose auction is answered the way
// standin.AdStandIn says, at its price; a BannerView then loads the won ad.
package io.bidmachine.banner;

import android.content.Context;

import androidx.annotation.NonNull;

import io.bidmachine.models.AuctionResult;
import io.bidmachine.utils.BMError;
import standin.AdStandIn;

public final class BannerRequest {

    public interface AdRequestListener {
        void onRequestSuccess(@NonNull BannerRequest request, @NonNull AuctionResult result);

        void onRequestFailed(@NonNull BannerRequest request, @NonNull BMError error);

        void onRequestExpired(@NonNull BannerRequest request);
    }

    public static final class Builder {
        private final BannerRequest request = new BannerRequest();

        /**
         * Size and placement id are ignored here, unlike BidMachine, which sends them with the bid
         * request.
         */
        public Builder setSize(BannerSize size) {
            return this;
        }

        public Builder setPlacementId(String placementId) {
            return this;
        }

        public Builder setListener(AdRequestListener listener) {
            request.listener = listener;
            return this;
        }

        public BannerRequest build() {
            return request;
        }
    }

    private AdRequestListener listener;
    /** Set once the auction is won; a BannerView loads only a won request. */
    AuctionResult result;

    private BannerRequest() {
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
}
