package ads.callback;

import com.jh.mediation.adapters.NativeAdapter;

public interface BiddingNativeListener {

    void onReceiveAdSuccess(NativeAdapter adapter);

    void onReceiveAdFailed(NativeAdapter adapter, String msg);

    void onCloseAd(NativeAdapter adapter);

    void onShowAd(NativeAdapter adapter);

    void onClickAd(NativeAdapter adapter);

    void onBidPrice(NativeAdapter adapter);
}
