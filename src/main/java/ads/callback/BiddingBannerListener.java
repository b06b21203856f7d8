/*
 * Bidding banner callbacks, each passing the MediationAdapterBase that raised the event: load
 * success, load failure with a message, close, show, click and bid price.
 */
package ads.callback;

import com.jh.mediation.adapters.MediationAdapterBase;

public interface BiddingBannerListener {
    void onReceiveAdSuccess(MediationAdapterBase adapter);

    void onReceiveAdFailed(MediationAdapterBase adapter, String msg);

    void onCloseAd(MediationAdapterBase adapter);

    void onShowAd(MediationAdapterBase adapter);

    void onClickAd(MediationAdapterBase adapter);

    void onBidPrice(MediationAdapterBase adapter);

}
