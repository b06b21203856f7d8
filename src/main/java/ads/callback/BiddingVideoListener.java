package ads.callback;

import com.jh.mediation.adapters.BaseAdapter;

public interface BiddingVideoListener {


	/**
	 * Video视频广告开始播放
	 *
	 * @param adapter
	 */
	void onVideoStarted(BaseAdapter adapter);

	/**
	 * Video视频广告播放结束
	 *
	 * @param adapter
	 */
	void onVideoCompleted(BaseAdapter adapter);

	/**
	 * Video视频广告被点击
	 *
	 * @param adapter
	 */
	void onVideoAdClicked(BaseAdapter adapter);

	/**
	 * Video视频广告关闭
	 *
	 * @param adapter
	 */
	void onVideoAdClosed(BaseAdapter adapter);

	/**
	 * 请求广告成功
	 *
	 * @param adapter
	 */
	void onVideoAdLoaded(BaseAdapter adapter);

	/**
	 * 请求广告失败
	 *
	 * @param adapter
	 */
	void onVideoAdFailedToLoad(BaseAdapter adapter, String message);

	void onBidPrice(BaseAdapter adapter);

	/**
	 * 激励广告奖励回调
	 *
	 * @param adapter
	 * @param arg2
	 */
	void onVideoRewarded(BaseAdapter adapter, String arg2);

}
