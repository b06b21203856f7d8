/*
 * Native bidding callbacks, each receiving the BaseNativeAdapter involved: load success, load
 * failure with a message, close, show, click and bid price.
 */
package ads.callback;

import com.jh.mediation.adapters.BaseNativeAdapter;

public interface BiddingNativeListener {

    void onReceiveAdSuccess(BaseNativeAdapter adapter);

    void onReceiveAdFailed(BaseNativeAdapter adapter, String msg);

    void onCloseAd(BaseNativeAdapter adapter);

    void onShowAd(BaseNativeAdapter adapter);

    void onClickAd(BaseNativeAdapter adapter);

    void onBidPrice(BaseNativeAdapter adapter);
}
