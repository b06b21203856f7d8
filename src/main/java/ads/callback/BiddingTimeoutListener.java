/*
 * Banner bidding callbacks keyed by BannerAdapterBase: besides load success, load failure with a
 * message, close, show, click and bid price, they add onReceiveAdFailDeadLineTimeOut and
 * onExploreTimeOut.
 */
package ads.callback;

import com.jh.mediation.adapters.BannerAdapterBase;

public interface BiddingTimeoutListener {
    void onReceiveAdSuccess(BannerAdapterBase adapter);

    void onReceiveAdFailed(BannerAdapterBase adapter, String msg);

    //超过渠道配置的超时时间
    void onReceiveAdFailDeadLineTimeOut(BannerAdapterBase adapter);

    void onExploreTimeOut(BannerAdapterBase adapter);

    void onCloseAd(BannerAdapterBase adapter);

    void onShowAd(BannerAdapterBase adapter);

    void onClickAd(BannerAdapterBase adapter);

    void onBidPrice(BannerAdapterBase adapter);
}
