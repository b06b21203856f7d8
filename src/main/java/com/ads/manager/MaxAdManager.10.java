package com.ads.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import app.analytics.StatisticManager;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.common.common.ActivityHelper;
import com.common.common.utils.NumberFormatUtils;
import com.jh.mediation.adapters.AppOpenAdManager;
import com.jh.report.ReportLevelHelper;
import com.jh.sdk.GamePlayParamProvider;
import com.jh.utils.FullScreenViewUtil;
import com.jh.utils.MaxNetworkUtils;
import com.jh.utils.MaxPriceUtils;
import com.jh.utils.StatisticReporter;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import ads.callback.RewardVideoListener2;
import config.AdConfig4;
import config.AdConfigBase;
import config.AdPlatConfig2;
import config.AdzConfig;

/*
 * Ad manager for the AppLovin MAX mediation: reports request, fill, show and
 * error events and shows the loaded interstitial, video and splash ads.
 */
public class MaxAdManager extends AdManagerBase {
	private static int PLATFORM = 760;
	private static int PLATFORM_EXCHANGE = 805;
	private String mSplashLoadName;
	private String mCustomVideoLoadName;
	private Context mContext;
	private MaxRewardedAd rewardedAd;
	private MaxRewardedAd customRewardedAd;
	private MaxInterstitialAd interstitialAd;
	private MaxInterstitialAd interstitialGamePlayAd;
	private AdConfig4 mDAUInterstitialConfig;
	private AdConfig4 mDAUInterstitialGamePlayConfig;
	private AdPlatConfig2 mDAUCustomVideoConfig;
	private AdPlatConfig2 mDAUVideoConfig;
	private AdConfigBase mDAUSplashConfig;
	private int reloadAdType = 1;
	private String mIntersGamePlayLoadName;
	private String mIntersLoadName;
	private ShowTimeoutHandler mShowTimeoutHandler;
	private String mVideoLoadName;
	private boolean canReportClick = false;
	private boolean canReportVideoCompleted = false;
	private boolean isVideoClose = false;
	private boolean isInterClose = false;
	private boolean isInterGamePlayClose = false;
	private boolean isCustomVideoClose = false;
	private boolean isVideoLoad;
	private double int1Ecpm;
	private double int5Ecpm;
	private double video1Ecpm;
	private double video3Ecpm;
	@Override
	public void showVideo(final RewardVideoListener2.TryShowListener tryShowListener) {
		video1Ecpm = 0;
		if(mDAUVideoConfig == null){
			notifyTryShowResult(tryShowListener,"VIDEO",false," showVideo false ",0);
			return;
		}
		// The rewarded ad may still show when it is not ready, as long as isVideoLoad is set; a
		// null ad always fails.
		if ((rewardedAd == null) || (!rewardedAd.isReady() && !isVideoLoad)) {
			notifyTryShowResult(tryShowListener,"VIDEO",false," showVideo isReady false ",0);
			return;
		}
		// The caller hears of success before the ad is shown, and the value passed is always 0
		// because video1Ecpm was just reset.
		notifyTryShowResult(tryShowListener,"VIDEO",true,"",video1Ecpm);
		((Activity)mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getFullScreenView().addFullScreenView(new FullScreenViewUtil.CloseAdListener() {
					@Override
					public void onTouchCloseAd() {
						log("video FullScreenView close");
						closeVideo(true);
					}
				});
				// The close flag and show timeout are set before showAd so that a close or timeout
				// raised by the show sees this attempt's state.
				isVideoClose = false;
				postShowTimeout(1,mVideoLoadName,mDAUVideoConfig);

				// isVideoLoad is cleared here, so the next showVideo needs isReady() or a fresh
				// load to pass the check above.
				isVideoLoad = false;
				// The activity may finish between posting and running this task, so it is checked
				// again on the UI thread.
				if(mContext != null && !((Activity) mContext).isFinishing()){
					rewardedAd.showAd((Activity) mContext);
				}
			}
		});
	}
	@Override
	public void showCustomVideo(final RewardVideoListener2.TryShowListener tryShowListener) {
		video3Ecpm = 0;
		if(mDAUCustomVideoConfig == null){
			notifyTryShowResult(tryShowListener,"VIDEO3",false," mDAUCustomVideoConfig null ",0);
			return;
		}
		if ((customRewardedAd == null) || (!customRewardedAd.isReady())) {
			notifyTryShowResult(tryShowListener,"VIDEO3",false,"  showCustomVideo isReady false ",0);
			return;
		}
		// Success is reported even when the activity check below then returns without showing
		// anything.
		notifyTryShowResult(tryShowListener,"VIDEO3",true,"",video3Ecpm);
		// mContext is cast to Activity, so startRquestAds must have been given an Activity before
		// any show call.
		if(mContext == null || ((Activity)mContext).isFinishing()){
			return;
		}
		((Activity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getFullScreenView().addFullScreenView(new FullScreenViewUtil.CloseAdListener() {
					@Override
					public void onTouchCloseAd() {
						log("video FullScreenView close");
						closeCustomVideo(true);
					}
				});
				isCustomVideoClose = false;
				postShowTimeout(3,mCustomVideoLoadName,mDAUCustomVideoConfig);
				if(mContext != null && !((Activity) mContext).isFinishing()){
					customRewardedAd.showAd((Activity) mContext);
				}
			}
		});
	}

	@Override
	public void showInterstitial(final RewardVideoListener2.TryShowListener tryShowListener) {
		log(" showInterstitial location : ");
		int1Ecpm = 0;
		if(mDAUInterstitialConfig == null){
			notifyTryShowResult(tryShowListener,"INTERSTITAL",false," showInterstitial false ",0);
			return;
		}
		if ((interstitialAd == null) || (!interstitialAd.isReady())) {
			notifyTryShowResult(tryShowListener,"INTERSTITAL",false," showInterstitial isAdReady false ",0);
			return;
		}
		notifyTryShowResult(tryShowListener,"INTERSTITAL",true,"",int1Ecpm);
		// Unlike the video paths, this runs on the calling thread, so callers must already be on
		// the UI thread.
		getFullScreenView().addFullScreenView(new FullScreenViewUtil.CloseAdListener() {
			@Override
			public void onTouchCloseAd() {
				closeInter(mDAUInterstitialConfig,mIntersLoadName,true);
			}
		});
		isInterClose = false;
		// The first argument to postShowTimeout tells the slots apart: 1 video, 3 custom video, 6
		// interstitial, 10 game play interstitial, 14 hot splash.
		postShowTimeout(6,mIntersLoadName,mDAUInterstitialConfig);
		// The overlay and timeout are already posted when this returns early, so they are left to
		// the close listener or the timeout.
		if(mContext == null || ((Activity)mContext).isFinishing()){
			return;
		}
		interstitialAd.showAd((Activity) mContext);
	}
	@Override
	public void showGamePlayInterstitial(RewardVideoListener2.TryShowListener tryShowListenere) {
		int5Ecpm = 0;
		if(mDAUInterstitialGamePlayConfig == null){
			notifyTryShowResult(tryShowListenere,"INTERSTITAL5",false," showGamePlayInterstitial false ",0);
			return;
		}

		if ((interstitialGamePlayAd == null) || (!interstitialGamePlayAd.isReady())) {
			notifyTryShowResult(tryShowListenere,"INTERSTITAL5",false," showGamePlayInterstitial isAdReady false ",0);
			return;
		}
		notifyTryShowResult(tryShowListenere,"INTERSTITAL5",true,"",int5Ecpm);
		getFullScreenView().addFullScreenView(new FullScreenViewUtil.CloseAdListener() {
			@Override
			public void onTouchCloseAd() {
				closeInterGamePlay(mDAUInterstitialGamePlayConfig,mIntersGamePlayLoadName,true);
			}
		});
		isInterGamePlayClose = false;
		postShowTimeout(10,mIntersGamePlayLoadName,mDAUInterstitialGamePlayConfig);
		if(mContext == null || ((Activity)mContext).isFinishing()){
			return;
		}
		interstitialGamePlayAd.showAd((Activity) mContext);
	}

	public void showBanner(int mBannerPosition) {
		showBanner(mBannerPosition,false);

	}

	@Override
	public void reportGameAdsRequest(String key) {
		switch (key){
			case "VIDEO":

				break;
			case "INTERSTITAL":
				if(mDAUInterstitialConfig == null){
					return;
				}
				reportPlatformRequest(mDAUInterstitialConfig);
				break;
			case "VIDEO3":

				break;
			case "INTERSTITAL5":
				if(mDAUInterstitialGamePlayConfig == null){
					return;
				}
				reportPlatformRequest(mDAUInterstitialGamePlayConfig);
				break;
		}
	}

	/**
	 * Exchange traffic is reported under PLATFORM_EXCHANGE with PLATFORM as the parent, and direct
	 * traffic under PLATFORM alone.
	 */
	protected void reportRequestAd(AdzConfig config,boolean isExchange) {
		HashMap<String, Object> hashMap = getReportMap(config);
		if(isExchange){
			hashMap.put("platformId", PLATFORM_EXCHANGE);
			hashMap.put("isSubPlat", 3);
			hashMap.put("pPlatId", PLATFORM);
		}else {
			hashMap.put("platformId", PLATFORM);
		}
		setNumCount(config.adzId, 1);
		hashMap.put("upType", 1);
		reportEventSever(hashMap);
	}

	protected void reportRequestAdScucess(AdzConfig config, boolean isExchange, double sTime) {
		HashMap<String, Object> hashMap = getReportMap(config);
		if(isExchange){
			hashMap.put("platformId", PLATFORM_EXCHANGE);
			hashMap.put("isSubPlat", 3);
			hashMap.put("pPlatId", PLATFORM);
		}else {
			hashMap.put("platformId", PLATFORM);
		}
		// Fill time is in seconds, clamped to -1 for a clock going backwards and to 300 at most;
		// for example sTime 1000 and now 4500 give 3.5.
		double currentTim = System.currentTimeMillis();
		double fillTime = currentTim - sTime;
		// An exact zero difference leaves fillTime out of the report.
		if (fillTime != 0) {
			fillTime = fillTime / 1000.0;
			if (fillTime < 0) {
				fillTime = -1;
			}
			if (fillTime > 300.0) {
				fillTime = 300.0;
			}
			hashMap.put("fillTime", fillTime);
		}
		setNumCount(config.adzId, 2);
		hashMap.put("upType", 2);
		reportEventSever(hashMap, config.adzUnionIdVals, 2);
	}

	@Override
	public void resume(Context context) {
		setBannerVisibility(true);
	}

	@Override
	public void stop(Context context) {
	}

	@Override
	public void startRquestAds(Context context) {
		log("startRquestAds");
		this.mContext = context;
		// A new handler is made on every call, so timeouts posted to an earlier handler are no
		// longer reached through this field.
		mShowTimeoutHandler = new ShowTimeoutHandler();

		// Reads the fail reload type from launch online params and falls back to 2 when it is
		// missing or not a number.
		reloadAdType = NumberFormatUtils.convertInt(StatisticReporter.getOnlineParamsFormLaunch("max_fail_reload_type"),2);
	}


	@Override
	public boolean showHotSplash() {
		if(mDAUSplashConfig == null){
			return false;
		}
		// The platform request is counted before knowing whether a hot splash can be shown at all.
		reportPlatformRequest(mDAUSplashConfig);
		if (!AppOpenAdManager.getInstance().showHotSplash()){
			return false;
		}else {
			// The timeout is only posted once the app open ad manager has accepted the show.
			postShowTimeout(14,mSplashLoadName,mDAUSplashConfig);
			return true;
		}
	}

	public void reportRequestAdError(AdzConfig config, boolean isExchange,int errorCode, String errorMsg,double sTime) {
		HashMap<String, Object> hashMap = getReportMap(config);
		if(isExchange){
			hashMap.put("platformId", PLATFORM_EXCHANGE);
			hashMap.put("isSubPlat", 3);
			hashMap.put("pPlatId", PLATFORM);
		}else {
			hashMap.put("platformId", PLATFORM);
			// Direct failures set pPlatId to 0 as well, unlike the success and request reports.
			hashMap.put("pPlatId", 0);
		}
		double currentTim = System.currentTimeMillis();
		double fillTime = currentTim - sTime;
		// The detailed failure report is sent only when REPORT_REQUEST_AD_FAIL is on. It is sent
		// twice: once as is, then with mediationType 3 added to the same map.
		if(NumberFormatUtils.convertBoolean(ActivityHelper.getOnlineConfigParams("REPORT_REQUEST_AD_FAIL"),false)){
			fillTime = fillTime / 1000.0;
			if (fillTime < 0) {
				fillTime = -1;
			}
			if (fillTime > 300.0) {
				fillTime = 300.0;
			}
			hashMap.put("backTime", fillTime);
			hashMap.put("upType", 23);
			hashMap.put("error_code", "" + errorCode);
			hashMap.put("error_msg", errorMsg);
			reportEventSever(hashMap);

			hashMap.put("mediationType", 3);

			reportEventSever(hashMap);
		}

		// The new event error is sent only when ad reporting is allowed, whatever the online flag
		// above says.
		boolean isAdReportAllowed = StatisticManager.getInstance().isAdReportAllowed();
		if(!isAdReportAllowed){
			return;
		}
		adsOnNewEventError(6,config,errorCode,errorMsg);
	}

	protected void reportShowAd(AdzConfig config,boolean isExchange) {
		// Re-arms the one-shot click and completion reports for the ad now showing.
		canReportClick = true;
		canReportVideoCompleted = true;

		HashMap<String, Object> hashMap = getReportMap(config);
		if(isExchange){
			hashMap.put("platformId", PLATFORM_EXCHANGE);
			hashMap.put("isSubPlat", 3);
			hashMap.put("pPlatId", PLATFORM);
		}else {
			hashMap.put("platformId", PLATFORM);
		}
		hashMap.put("upType", 3);
		MaxPriceUtils.getInstance().updateSceneAdzCode(hashMap,3,config.adzCode);
		hashMap.putAll(GamePlayParamProvider.getInstance().getGameValueParam(config.adzCode));
		reportEventSeverRealTime(hashMap, config.adzUnionIdVals, 3);
		if(canReportInterLevel(config)){
			ReportLevelHelper.handleAdsLevel("inters_show_level");
		}
		int adzType = config.adzType;
		if(adzType != 0){
			// interstitials and the second splash slot count as insert shows
			if(adzType == 1 || (!TextUtils.isEmpty(config.adzCode) && config.adzCode.startsWith("SPLASH2"))){
				adsOnInsertShowNewEvent(config);
			}else {
				adsOnAdShowNewEvent(config);
			}
		}
		setNumCount(config.adzId, 3);
	}

	public void reportMaxBidPriceRequestSuccess(List<HashMap<String, Object>> results,String winPriceNetworkPlacement, AdzConfig adzConfig) {
		// Bid price reports are off unless the slot's custom param maxbid_report is exactly 1.
		long maxbid_report_on = NumberFormatUtils.convertLong(adzConfig.customParams.get("maxbid_report"),0L);
		if(maxbid_report_on != 1){
			return;
		}
		String adzUnionIdVals = adzConfig.adzUnionIdVals;
		if(results == null || results.isEmpty() || TextUtils.isEmpty(winPriceNetworkPlacement) || TextUtils.isEmpty(adzUnionIdVals)){
			return;
		}
		for (HashMap<String, Object> item : results) {
			if (item != null && !item.isEmpty()) {
				String networkPlacement = NumberFormatUtils.convertString(item.get("network_placement"),"");
				String networkName = NumberFormatUtils.convertString(item.get("network_name"),"");
				if(TextUtils.isEmpty(networkPlacement) || TextUtils.isEmpty(networkName)){
					continue;
				}
				// A missing or unparsable revenue becomes -1 and the entry is skipped, while a
				// revenue of 0 is still reported.
				double currently = NumberFormatUtils.convertDouble(item.get("revenue"),-1.0);
				if(currently<0){
					continue;
				}
				HashMap<String, Object> maxOtherMessage = getMaxPriceExtraMessage(networkName,networkPlacement,adzUnionIdVals);
				if(maxOtherMessage == null){
					continue;
				}
				HashMap<String, Object> hashMap = getReportMap(adzConfig);
				hashMap.putAll(maxOtherMessage);

				// Each bid goes out as its own report: the one whose placement matches the winning
				// placement as winPrice, all others as losePrice, each with 8 decimals in US
				// locale.
				if(TextUtils.equals(networkPlacement,winPriceNetworkPlacement)){
					hashMap.put("winPrice", String.format(Locale.US, "%.8f", currently));
				}else {
					hashMap.put("losePrice", String.format(Locale.US, "%.8f", currently));
				}
				hashMap.put("upType", 18);
				reportEventSever(hashMap);

			}

		}
	}

	public void reportPrice(AdzConfig config,String networkName,int levelType, boolean isExchange,String creativeId) {
		HashMap<String, Object> hashMap = getReportMap(config);
		if(isExchange){
			hashMap.put("platformId", PLATFORM_EXCHANGE);
			hashMap.put("isSubPlat", 3);
			hashMap.put("pPlatId", PLATFORM);
		}else {
			hashMap.put("platformId", PLATFORM);
		}
		// showPrice is derived from the networkName argument through convertPrice.
		hashMap.put("showPrice", NumberFormatUtils.convertPrice(networkName));

		hashMap.put("priceType", levelType);
		hashMap.put("upType", 22);
		// An empty or null creative id is reported as UNKNOWN.
		if(TextUtils.isEmpty(creativeId)){
			creativeId = "UNKNOWN";
		}
		hashMap.put("creative_id_third",creativeId);
		MaxPriceUtils.getInstance().updateSceneAdzCode(hashMap,22,config.adzCode);
		hashMap.putAll(GamePlayParamProvider.getInstance().getGameValueParam(config.adzCode));
		reportEventSever(hashMap, config.adzUnionIdVals, 22);

	}

	public void reportShowAdAdError(AdzConfig config, int errorCode, String errorMsg, String networkName) {
		boolean isMainNetWorkName = MaxNetworkUtils.isMaxMainNetWorkName(networkName);
		boolean isMaxSubPlat = MaxNetworkUtils.isMaxApplovinExchange(networkName);
		// A main network error gets an extra report with the exchange or direct platform fields.
		// The report below is always sent with PLATFORM and mediationType 3.
		if(isMainNetWorkName){
			HashMap<String, Object> hashMap = getReportMap(config);
			if(isMaxSubPlat){
				hashMap.put("platformId", PLATFORM_EXCHANGE);
				hashMap.put("isSubPlat", 3);
				hashMap.put("pPlatId", PLATFORM);
			}else {
				hashMap.put("platformId", PLATFORM);
				hashMap.put("pPlatId", 0);
			}
			hashMap.put("upType", 26);
			hashMap.put("error_code", "" + errorCode);
			hashMap.put("error_msg", errorMsg);
			MaxPriceUtils.getInstance().updateSceneAdzCode(hashMap,26,config.adzCode);
			reportEventSever(hashMap, config.adzUnionIdVals, 26);
		}

		HashMap<String, Object> hashMap = getReportMap(config);

		hashMap.put("platformId", PLATFORM);
		hashMap.put("pPlatId", 0);

		hashMap.put("upType", 26);

		hashMap.put("error_code", "" + errorCode);
		hashMap.put("error_msg", errorMsg);

		hashMap.put("mediationType", 3);

		MaxPriceUtils.getInstance().updateSceneAdzCode(hashMap,26,config.adzCode);

		reportEventSever(hashMap);

		adsOnNewEventError(7,config,errorCode,errorMsg,isMainNetWorkName);
	}


	public void reportIntersClose(AdzConfig config,int interCloseTime) {
		HashMap<String, Object> hashMap = getReportMap(config);
		hashMap.put("platformId", PLATFORM);
		hashMap = getReportMap(config);
		hashMap.put("platformId", PLATFORM);
		hashMap.put("itstCloseTime", interCloseTime);
		hashMap.put("upType", 13);
		MaxPriceUtils.getInstance().updateSceneAdzCode(hashMap,13,config.adzCode);
		reportEventSever(hashMap, config.adzUnionIdVals, 13);
	}

	@Override
	public void reportVideoClick() {
		if(mDAUVideoConfig == null){
			return;
		}
		reportPlatformClick(mDAUVideoConfig);
	}

	public void reportPlatformBack(AdzConfig config) {
		HashMap<String, Object> hashMap = getReportMap(config);
		hashMap.put("platformId", PLATFORM);
		hashMap.put("upType", 6);
		if(config != null && config.adzType == 1){
			hashMap.putAll(GamePlayParamProvider.getInstance().getGameValueParam(config.adzCode));
		}
		reportEventSever(hashMap);
	}

	public void reportPlatformClick(AdzConfig config) {
		reportAdsUpEvent(config,12,PLATFORM);
	}

	public void reportPlatformRequest(AdzConfig config) {
		HashMap<String, Object> hashMap = getReportMap(config);
		hashMap.put("platformId", PLATFORM);
		hashMap.put("upType", 5);
		if(config != null && config.adzType == 1){
			hashMap.putAll(GamePlayParamProvider.getInstance().getGameValueParam(config.adzCode));
		}
		reportEventSever(hashMap);
	}

	public void reportRotaRequestAd(AdzConfig config) {
		reportAdsUpEvent(config,7, PLATFORM);
	}

	public void reportRotaRequestAdFail(AdzConfig config,double sTime) {
		// No lower clamp is applied here, so a start time in the future gives a negative backTime.
		double adLoadTime = (System.currentTimeMillis() - sTime)/1000.0;
		if(adLoadTime > 300.0){
			adLoadTime = 300.0;
		}
		HashMap<String, Object> hashMap = getReportMap(config);
		hashMap.put("platformId", PLATFORM);
		hashMap = getReportMap(config);
		hashMap.put("platformId", PLATFORM);
		hashMap.put("backTime", adLoadTime);
		hashMap.put("upType", 9);
		reportEventSever(hashMap);
	}

	public void reportRotaRequestAdSuccess(AdzConfig config,double sTime) {
		double currentTim = System.currentTimeMillis();
		double adLoadTime = (currentTim - sTime)/1000.0;
		if(adLoadTime < 0){
			adLoadTime = -1;
		}
		if(adLoadTime > 300.0){
			adLoadTime = 300.0;
		}

		HashMap<String, Object> hashMap = getReportMap(config);
		hashMap.put("platformId", PLATFORM);
		hashMap = getReportMap(config);
		hashMap.put("platformId", PLATFORM);
		hashMap.put("fillTime", adLoadTime);
		hashMap.put("upType", 21);
		reportEventSever(hashMap);
	}

	public void reportTimeOutFail(AdzConfig config) {
		HashMap<String, Object> hashMap = getReportMap(config);
		hashMap.put("platformId", PLATFORM);
		hashMap.put("upType", 10);
		reportEventSever(hashMap);
	}



	protected void reportVideoCompleted(AdzConfig config, boolean isExchange) {
		// Completion is reported at most once per show; reportShowAd re-arms it.
		if(!canReportVideoCompleted){
			return;
		}
		canReportVideoCompleted = false;

		HashMap<String, Object> hashMap = getReportMap(config);
		if(isExchange){
			hashMap.put("platformId", PLATFORM_EXCHANGE);
			hashMap.put("isSubPlat", 3);
			hashMap.put("pPlatId", PLATFORM);
		}else {
			hashMap.put("platformId", PLATFORM);
		}
		hashMap.putAll(GamePlayParamProvider.getInstance().getGameParam());
		hashMap.put("upType", 16);
		MaxPriceUtils.getInstance().updateSceneAdzCode(hashMap,16,config.adzCode);
		reportEventSever(hashMap);
		// adzType 4 or an interstitial treated as a video counts toward the video level.
		if(config.adzType == 4 || isIntToVideo(config)){
			ReportLevelHelper.handleAdsLevel("video_click_level");
		}
		adsOnNewEvent(5,config);
	}
}
