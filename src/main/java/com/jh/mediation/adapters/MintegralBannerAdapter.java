/*
 * Loads a Mintegral banner view and hands it to the banner adapter base, which attaches it when
 * asked to show. startRequestAd checks the ids and the SDK state, then loadAd builds and loads an
 * MBBannerView on the UI thread with a size chosen by screen orientation. bannerListener turns SDK
 * callbacks into the base class notifications, and startShowAd adds the loaded view to the layout.
 * onFinishClearCache detaches and releases the view, after which callbacks and shows become
 * no-ops.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.common.common.utils.CommonUtil;
import com.common.common.UserAppHelper;
import com.jh.utils.LogUtil;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;

import config.AdConfig3;
import config.AdPlatConfig;
import ads.callback.BiddingTimeoutListener;

/**
 *  Mintegral banner 广告
 */
public class MintegralBannerAdapter extends BannerAdapterBase {
    private MBBannerView mMBBannerView;
	public final static int ADPLAT_ID = 661;
	/**
	 * Static and rebuilt by every log call from the current adapter's platId.
	 */
	private static String TAG = ADPLAT_ID+"------Mintegral Banner ";

	public MintegralBannerAdapter(ViewGroup adsContentView, Context context, AdConfig3 aConfigBeanD, 
			AdPlatConfig adPlatConfig, BiddingTimeoutListener reportRequestListener) {
		super(adsContentView, context, aConfigBeanD, adPlatConfig, reportRequestListener);
	}

	@Override
	public boolean startRequestAd() {
		// adIdVals must hold at least three comma-separated fields in the order appKey, appId,
		// unitId; appId is read but not checked for emptiness.
		String[] adIdVals = adPlatConfig.adIdVals.split(",");
		if (adIdVals.length < 3)
			return false;
		String appKey = adIdVals[0];
		String appId = adIdVals[1];
		String unitId = adIdVals[2];
		log(" unitid: "+unitId);
		if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(unitId)) {
			return false;
		}

		if (ctx != null && !((Activity)ctx).isFinishing()) {
			MintegralSdkManager sdkManager = MintegralSdkManager.getInstance();
			// When the SDK is not yet initialised this request fails after starting init, so only
			// a later request can load.
			if (!sdkManager.isInit()) {
				sdkManager.initSDK(ctx, adPlatConfig.adIdVals,null);
				return false;
			}
			loadAd(unitId);
			return true;
		}else {
			return false;
		}
	}

	private void loadAd(String unitId){
		((Activity) ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {

				int w = CommonUtil.getScreenWidth(UserAppHelper.getApplication());
				int h = CommonUtil.getScreenHeight(UserAppHelper.getApplication());
				// Landscape when the screen is wider than tall: a fixed 320x50 dp view; otherwise
				// full width at 56 dp height.
				boolean isLand = w > h;
				mMBBannerView = new MBBannerView(ctx);
				RelativeLayout.LayoutParams mBillingWindowParams;
				if (isLand){
					mBillingWindowParams = new RelativeLayout.LayoutParams(CommonUtil.dpToPx(UserAppHelper.getApplication(),320),
							CommonUtil.dpToPx(UserAppHelper.getApplication(),50));
				}else {
					mBillingWindowParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							CommonUtil.dpToPx(UserAppHelper.getApplication(),56));
				}
				mBillingWindowParams.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
				mMBBannerView.setLayoutParams(mBillingWindowParams);
				if (isLand){
					// The BannerSize here is given in plain 320 and 50, unlike the layout params
					// above which convert them to pixels.
					mMBBannerView.init(new BannerSize(4, 320, 50), "", unitId);
				}else {
					mMBBannerView.init(new BannerSize(5, CommonUtil.getScreenWidth(UserAppHelper.getApplication()),
							CommonUtil.dpToPx(UserAppHelper.getApplication(),56)), "", unitId);
				}
				mMBBannerView.setAllowShowCloseBtn(false);
				// A refresh time of 0 and no close button are set so the banner shows one ad per
				// load.
				mMBBannerView.setRefreshTime(0);
				mMBBannerView.setBannerAdListener(bannerListener);
				// The view is only loaded here; it is not attached to the layout until
				// startShowAd.
				mMBBannerView.load();

			}
		});
	}


	BannerAdListener bannerListener = new BannerAdListener() {

		/**
		 *
		 * Banner广告请求成功
		 *
		 */
		@Override
		public void onLoadSuccessed(MBridgeIds mbridgeIds) {
			// Guards against callbacks arriving after onFinishClearCache released the view.
			if (mMBBannerView == null) {
				return;
			}
			log("id: " + mbridgeIds + " onAdLoadSuccess 请求成功");
			// The request id of the view is used as the creative id.
			String requestId = mMBBannerView.getRequestId();
			log("creativeId:" + requestId);
			setCreativeId(requestId);
			notifyRequestAdSuccess();
		}

		/**
		 *
		 * Banner广告请求失败
		 *
		 */
		@Override
		public void onLoadFailed(MBridgeIds mbridgeIds,String error) {
			log("id: " + mbridgeIds + " onAdLoadFailed 请求失败  msg:"+error);
			// The SDK gives only a message, so a fixed error code is passed with it.
			notifyRequestAdFail(-999,error);
		}

		/**
		 *
		 * Banner广告被点击
		 *
		 */
		@Override
		public void onClick(MBridgeIds mbridgeIds) {
			log("id: " + mbridgeIds + " onAdClicked 点击广告");
			notifyClickAd();
		}

		/**
		 *
		 * Banner广告被关闭
		 *
		 */
		@Override
		public void onCloseBanner(MBridgeIds mbridgeIds) {
			log("id: " + mbridgeIds + " onAdDismissed 关闭广告");
			notifyCloseAd();
		}

		@Override
		public void onLeaveApp(MBridgeIds mbridgeIds) {
			log("id: " + mbridgeIds + " ==onLeaveApp==");
		}

		/**
		 *
		 * Banner广告跳转到内置浏览器
		 *
		 */
		@Override
		public void showFullScreen(MBridgeIds mbridgeIds) {
			log("id: " + mbridgeIds + " ==showFullScreen==");

		}

		/**
		 *
		 * Banner广告关闭内置浏览器
		 *
		 */
		@Override
		public void closeFullScreen(MBridgeIds mbridgeIds) {
			log("id: " + mbridgeIds + " ==showFullScreen==");

		}

		/**
		 *
		 * 统计banner广告曝光
		 *
		 */
		@Override
		public void onLogImpression(MBridgeIds mbridgeIds) {
			log("id: " + mbridgeIds + " ==onLogImpression==");
			// Shows are counted on the SDK impression callback, not when the view is added.
			notifyShowAd();
		}
	};

	@Override
	public void onResume() {
		if(mMBBannerView != null){
			mMBBannerView.onResume();
		}
	}

	@Override
	public void onPause() {
		if(mMBBannerView != null){
			mMBBannerView.onPause();
		}
	}

	@Override
	public void onFinishClearCache() {
		// Dropping the listener field and the view's listener keeps late callbacks from reaching
		// this adapter.
		if (bannerListener != null){
			bannerListener = null;
		}
		// The view is removed from its parent before release so no released view stays in the
		// layout.
		if(rootView != null && mMBBannerView != null){
			rootView.removeView(mMBBannerView);
		}

		if(mMBBannerView != null){
			mMBBannerView.setBannerAdListener(null);
			mMBBannerView.release();
			mMBBannerView = null;
		}
	}

	@Override
	public void startShowAd() {
		log(" startShowAd ");
		if(ctx == null || ((Activity)ctx).isFinishing()){
            return;
        }
		((Activity) ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Nothing is added if no view was created or it was already cleared.
				if(mMBBannerView != null){
					addAdView(mMBBannerView);
				}
			}
		});
	}

	private void log(String msg){
		TAG = adPlatConfig.platId + "------Mintegral Banner ";
		LogUtil.LogDByDebug(TAG + msg);
	}
}
