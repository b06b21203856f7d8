/*
 * Adapts Mintegral's server-to-server bidding native ads to a banner slot, rendering the first
 * returned campaign into a NativeAdView2. preLoadBid parses the comma-separated ad id config and
 * builds a BidRequest, then onBidResult stores the bid payload and reports its price.
 * startRequestAd builds an MBBidNativeHandler on the UI thread and loads with that payload. The
 * shared mNativeAdListener validates the campaign, renders the view and marks it loaded, and
 * startShowAd then registers and attaches that view. The payload must be stored before
 * startRequestAd runs, or no load is started.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.common.common.utils.NumberFormatUtils;
import com.jh.utils.LogUtil;
import com.jh.view.NativeAdView2;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.out.MBBidNativeHandler;
import com.mbridge.msdk.out.NativeListener;
import com.mbridge.msdk.widget.MBAdChoice;

import java.util.List;
import java.util.Map;

import config.AdConfig3;
import config.AdPlatConfig;
import bidding.BidRequest;
import bidding.BidResult;
import ads.callback.BiddingBannerListener;

public class MintegralS2SNativeBanner extends MediationAdapterBase 
{
	public final static int ADPLAT_S2S_ID = 136;

	private NativeAdView2 mNativeBannerView;
	private MBBidNativeHandler mMBNativeHandler;
	/**
	 * Set by onAdLoaded; startShowAd needs it to register the view, so showing before a successful
	 * load does nothing.
	 */
	private Campaign campaign;
	/**
	 * Holds the last bid result; receiveBidResult reads its win and loss URLs.
	 */
	private BidResult resultBidder;
	private String mUnitid;
	private String mPayload;
	private String mAppid;

	/**
	 * True only after render success; preLoadBid resets it for each new bid cycle.
	 */
	private boolean isloaded = false;
	/**
	 * Set by the impression callback and checked in onFinishClearCache to decide whether the
	 * handler gets released.
	 */
	private boolean isShowed = false;

	public MintegralS2SNativeBanner(ViewGroup parentView, Context context, AdConfig3 adzConfig,
			AdPlatConfig adPlatConfig, BiddingBannerListener listener) 
	{
		super(parentView, context, adzConfig, adPlatConfig, listener);
	}

	private void log(String msg)
	{
		String tag = adPlatConfig.platId + "------Mintegral S2S Native Banner";
		LogUtil.LogDByDebug(tag + " " + msg);
	}

	@Override
	public boolean isLoaded() 
	{
		return isloaded;
	}
	
	@Override
	public void onBidResult(BidResult bidding) {
		log(" onBidResult");
		this.resultBidder = bidding;
		mPayload = resultBidder.getPayLoad();
		notifyBidPrice(resultBidder.getPrice());
		log(" onBidResult mPayload " + mPayload);

	}
	
	@Override
	public void onFinishClearCache() {
		if (mNativeAdListener != null) {
			mNativeAdListener = null;
		}
		
		// Release and the close notification happen only after an impression was logged; a handler
		// that loaded but never showed is left in place.
		if(mMBNativeHandler !=null && isShowed){
			mMBNativeHandler.bidRelease();
			mMBNativeHandler.setAdListener(null);
			mMBNativeHandler = null;
			isShowed= false;
			notifyCloseAd();
		}
	}
	
	@Override
	protected BidRequest preLoadBid() {
		log(" preLoadBid");
		// Both flags are cleared so a fresh bid starts as not loaded and not shown.
		isloaded = false;
		isShowed = false;
		String adIdValue = null;
		String appId = null;
		String unitId = null;

		adIdValue = adPlatConfig.adIdVals;

		// For a config such as "a,b,c" the app id is "a" and the unit id is "c"; with fewer than
		// three entries no bid request is made.
		String[] adList = adIdValue.split(",");
		if (adList.length < 3) {
			return null;
		}
		appId = adList[0];
		unitId = adList[2];
		mUnitid = unitId;
		mAppid = appId;
		
		// The context must be an Activity, since it is cast to check whether it is finishing.
		if (TextUtils.isEmpty(unitId) || ctx == null || ((Activity) ctx).isFinishing()) {
			return null;
		}

		// If the SDK is not yet initialized, this round only starts initialization and returns no
		// request, so bidding can succeed on a later call.
		if (!MintegralSdkManager.getInstance().isInit() ) {
			MintegralSdkManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals,null);
			return null;
		}

		// The buyer id from Mintegral's BidManager is sent as the request token.
		String buyerid = BidManager.getBuyerUid(ctx);

		log(" preLoadBid buyerid " + buyerid);

		BidRequest request = new BidRequest()
				.setAppId(appId)
				.setPlacementId(unitId)
				.setPlatId(NumberFormatUtils.RN(15))
				.setAdzTag(NumberFormatUtils.RN(adPlatConfig.platId)).setInstl(0)
				.setToken(buyerid).setSdkVer("MAL_16.9.91")
				.setzKey(adzConfig.adzCode)
				.setAdzType(adzConfig.adzType);
		return request;
	}
	
	@Override
	public void receiveBidResult(boolean isWinner, double price,
			String reason, Map<String, Object> extInfo) {
		super.receiveBidResult(isWinner, price, reason, extInfo);
		if(resultBidder == null ){
			return;
		}
		
		// Win or loss is forwarded together with the stored notice and loss URLs; with no bid
		// result nothing is sent.
		notifyDisplayWinner(isWinner, resultBidder.getNurl(), resultBidder.getLurl(), price, reason);
	}

	@Override
	public void requestTimeOut() {
		log(" requestTimeOut 请求超时");
		// Only a view that has already been built is told about the timeout.
		if (mNativeBannerView != null) {
			mNativeBannerView.setTimeOut();
		}
	}

	@Override
	public boolean startRequestAd() {
		log(" 广告开始");
		String adIdValue = adPlatConfig.adIdVals;

		String[] adList = adIdValue.split(",");
		if (adList.length < 3) {
			return false;
		}
		final String appId = adList[0];
		String appKey = adList[1]; // not used
		final String unitId = adList[2];

		log(" unitid: " + unitId);

		if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(unitId)
				|| ctx == null || ((Activity) ctx).isFinishing()) {
			return false;
		}

		((Activity) ctx).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Map<String, Object> properties = MBBidNativeHandler.getNativeProperties("", unitId);
				// A single ad is requested, which matches onAdLoaded using only the first
				// campaign.
				properties.put("ad_num", 1);
		        properties.put("videoSupport", Boolean.TRUE);
		        mMBNativeHandler = new MBBidNativeHandler(properties, ctx);
		        mMBNativeHandler.setAdListener(mNativeAdListener);
		        // Without a payload from onBidResult, bidLoad is skipped and no load callback
		        // follows.
		        if(null != mMBNativeHandler && !TextUtils.isEmpty(mPayload))
				{
					mMBNativeHandler.bidLoad(mPayload);
				}
			}

		});

		return true;
	}

	@Override
	public void startShowAd() {
		log("startShowAd");

		// All three must exist, which means onAdLoaded must have built the view first.
		if(null != mMBNativeHandler && null!=mNativeBannerView && null!=campaign ){
			// Linking the view to the campaign lets the handler report impressions and clicks back
			// through onLoggingImpression and onAdClick.
			mMBNativeHandler.registerView(mNativeBannerView, campaign);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			addAdView(mNativeBannerView, params);
		}
	}

	private NativeListener.NativeAdListener mNativeAdListener = new NativeListener.NativeAdListener() {
		
		@Override
		public void onAdLoadError(String message) {
			log("onAdLoadError: " + message);
			// Failures after a timeout, or once the Activity is finishing, are not reported.
			if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {
				notifyRequestAdFail(-999, message);
			}
		}
		
		@Override
		public void onAdLoaded(List<Campaign> campaigns, int template) {
			log("onAdLoaded");
			// Results that arrive after the timeout or after the Activity begins finishing are
			// dropped.
			if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}

			if (campaigns == null || campaigns.isEmpty()) {
				log("素材加载错误");
				notifyRequestAdFail(-999, "素材加载错误");
				return;
			}

			// Only the first campaign is used, and it is rejected if it has no app name or no
			// image URL.
			campaign = campaigns.get(0);
			if (campaign == null
					|| TextUtils.isEmpty(campaign.getAppName())) {
				log("素材加载错误");
				notifyRequestAdFail(-999, "素材加载错误");
				return;
			}
			
			if(TextUtils.isEmpty(campaign.getImageUrl())) {	
				notifyRequestAdFail(-999, "url is null");
				return;
			}
			String title = campaign.getAppName();
			String des= campaign.getAppDesc();
			// A missing call-to-action falls back to a fixed English label.
			String cta= (null == campaign.getAdCall()) ? "look over now" : campaign.getAdCall();
			
			MBAdChoice choice = new MBAdChoice(ctx);
			choice.setCampaign(campaign);
			// The timeout and Activity state are checked again before any view is built.
			if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}
			
			NativeAdView2.Builder builder = new NativeAdView2.Builder();
			mNativeBannerView = builder.
					setRenderType(0).
					setNativeAdLayout(new RelativeLayout(ctx)).
					setTitle(title). 
					setMediaUrl(campaign.getImageUrl()).
					setDesc(des).setCtaText(cta).
					setAdOptionsView(choice). 
					setBannerType(((AdConfig3) adzConfig).bannerType).
					build(ctx);
			
			// Rendering is asynchronous: success notifies and then sets isloaded, while failure
			// reports code -999 with the render message.
			mNativeBannerView.render(new NativeAdView2.RenderCallback() {
				
				@Override
				public void onRenderSuccess(NativeAdView2 adView) {
					//渲染完成,回调广告成功
					log("onRenderSuccess");
					notifyRequestAdSuccess();
					isloaded = true;
				}

				@Override
				public void onRenderFail(String mes) {
					log("onRenderFail: " + mes);
					notifyRequestAdFail(-999, mes);
				}
			});
		}

		@Override
		public void onAdFramesLoaded(final List<Frame> campaigns) {
			log("onAdFramesLoaded");
		}

		@Override
		public void onLoggingImpression(int template) {
			// The impression marks the ad as shown, which makes onFinishClearCache release the
			// handler.
			log("onLoggingImpression");
			notifyShowAd();
			isShowed = true;
		}
		
		@Override
		public void onAdClick(Campaign campaign) {
			log("onAdClick");
			notifyClickAd();
		}
	};
}
