// Stand-in for the Fyber (Digital Turbine) Marketplace SDK (not served by any registry): events of a full-screen ad.
package com.fyber.inneractive.sdk.external;

public interface InneractiveFullscreenAdEventsListenerWithImpressionData {
    void onAdImpression(InneractiveAdSpot adSpot);

    void onAdImpression(InneractiveAdSpot adSpot, ImpressionData impressionData);

    void onAdClicked(InneractiveAdSpot adSpot);

    void onAdWillCloseInternalBrowser(InneractiveAdSpot adSpot);

    void onAdWillOpenExternalApp(InneractiveAdSpot adSpot);

    void onAdDismissed(InneractiveAdSpot adSpot);

    void onAdEnteredErrorState(InneractiveAdSpot adSpot, InneractiveUnitController.AdDisplayError error);
}
