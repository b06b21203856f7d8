// Stand-in for the Fyber (Digital Turbine) Marketplace SDK (not served by any registry): a spot whose request is answered the way
// standin.AdStandIn says; a bid below the request's floor does not fill.
package com.fyber.inneractive.sdk.external;

import standin.AdStandIn;

public final class InneractiveAdSpot {

    public interface RequestListener {
        void onInneractiveFailedAdRequest(InneractiveAdSpot adSpot, InneractiveErrorCode errorCode);

        void onInneractiveSuccessfulAdRequest(InneractiveAdSpot adSpot);
    }

    private RequestListener listener;
    private InneractiveUnitController controller;
    boolean ready;

    InneractiveAdSpot() {
    }

    public void setMediationName(InneractiveMediationName name) {
    }

    public void addUnitController(InneractiveUnitController controller) {
        this.controller = controller;
        controller.spot = this;
    }

    public InneractiveUnitController getSelectedUnitController() {
        return controller;
    }

    public void setRequestListener(RequestListener listener) {
        this.listener = listener;
    }

    public void requestAd(InneractiveAdRequest request) {
        Runnable failed = () -> {
            if (listener != null) listener.onInneractiveFailedAdRequest(this, InneractiveErrorCode.NO_FILL);
        };
        if (AdStandIn.price < request.floorPrice) {
            AdStandIn.post(failed);
            return;
        }
        AdStandIn.answerLoad(() -> {
            ready = true;
            if (listener != null) listener.onInneractiveSuccessfulAdRequest(this);
        }, failed);
    }

    public boolean isReady() {
        return ready;
    }

    public void destroy() {
        listener = null;
        ready = false;
    }
}
