package ads.callback;

import com.jh.mediation.adapters.InterstitialAdapter;

public interface BiddingInterstitialListener {
    void onReceiveAdSuccess(InterstitialAdapter adapter);

    void onReceiveAdFailed(InterstitialAdapter adapter, String msg);

    void onCloseAd(InterstitialAdapter adapter);

    void onShowAd(InterstitialAdapter adapter);

    void onClickAd(InterstitialAdapter adapter);

    void onBidPrice(InterstitialAdapter adapter);

}
