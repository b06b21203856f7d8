/*
 * Interstitial bidding callbacks that hand back the BaseInterstitialAdapter concerned for load
 * success, load failure with a message, close, show, click and bid price.
 */
package ads.callback;

import com.jh.mediation.adapters.BaseInterstitialAdapter;

public interface BiddingInterstitialListener {
    void onReceiveAdSuccess(BaseInterstitialAdapter adapter);

    void onReceiveAdFailed(BaseInterstitialAdapter adapter, String msg);

    void onCloseAd(BaseInterstitialAdapter adapter);

    void onShowAd(BaseInterstitialAdapter adapter);

    void onClickAd(BaseInterstitialAdapter adapter);

    void onBidPrice(BaseInterstitialAdapter adapter);

}
