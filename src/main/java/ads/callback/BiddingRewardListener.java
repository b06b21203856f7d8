/*
 * Reward video bidding callbacks typed on BaseSplashAdapter: load success, load failure with a
 * message, close, show, click and bid price.
 */
package ads.callback;

import com.jh.mediation.adapters.BaseSplashAdapter;

/**
 * 竞价-激励视频广告
 */
public interface BiddingRewardListener {

	void onReceiveAdSuccess(BaseSplashAdapter adapter);

	void onReceiveAdFailed(BaseSplashAdapter adapter, String msg);

	void onCloseAd(BaseSplashAdapter adapter);

	void onShowAd(BaseSplashAdapter adapter);

	void onClickAd(BaseSplashAdapter adapter);

	void onBidPrice(BaseSplashAdapter adapter);
}
