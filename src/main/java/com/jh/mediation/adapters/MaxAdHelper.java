/*
 * Static helpers that write settings onto AppLovin MAX ad objects as extra parameters. Five
 * setters scale a back floor price by 1000, format it as a whole number and attach it under one
 * fixed key to a banner view, native loader, app-open, interstitial or rewarded ad. getShowType
 * packs two review flags into a small bit value for two platform ids. The interstitial and
 * rewarded retry methods act only when the cluster request rule is on for the ad id. They then
 * check, in order, the platform close flag, a lifetime show limit, a daily show limit and a global
 * flag from urlParamsMap, and the first match marks the ad with the disable-retries parameter.
 */
package com.jh.mediation.adapters;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.common.common.utils.NumberFormatUtils;
import com.jh.configmanager.ClusterConfigManager;
import com.jh.utils.ShowCountManager;
import config.AdPlatConfig;

import java.util.HashMap;

/**
 * Has no instance state; each call only writes extra parameters onto the ad object passed in.
 */
public class MaxAdHelper {

    private static final String TAG = "MaxAdsManager";

    /**
     * The first three keys are read from urlParamsMap by the retry checks; the last is written
     * onto ad objects to turn retries off.
     */
    private static final String KEY_AUTO_RETRY = "auto_retry";
    private static final String KEY_LIFETIME_AUTO_RETRY = "lifetime_auto_retry";
    private static final String KEY_DAILY_AUTO_RETRY = "daily_auto_retry";
    private static final String KEY_DISABLE_AUTO_RETRIES = "disable_auto_retries";

    private static void log(String msg){
    }

    /**
     * layout banner 竞价，设置backFloorPrice
     */
    public static void setBannerBackFloorPriceToMax(MaxAdView maxAdView, double backFloorPrice){
        // Only a negative price or a null view stops the call; a price of 0 is accepted and sent
        // as "0".
        if (backFloorPrice<0||maxAdView==null){
            log ( " setBannerBackFloorPriceToMax fail price <0 or bannerView null " );
            return;
        }
        // The price is multiplied by 1000 and formatted with pattern "0", so 1.5 becomes 1500.0
        // and then "1500".
        String s = NumberFormatUtils.formatDouble(backFloorPrice * 1000, "0");
        maxAdView.setExtraParameter("jC7Fp", s);
    }

    /**
     * 原生 竞价，设置backFloorPrice
     */
    public static void setNativeBackFloorPriceToMax(MaxNativeAdLoader maxNativeAdLoader,double backFloorPrice){
        if (backFloorPrice<0||maxNativeAdLoader==null){
            log ( " setNativeBackFloorPriceToMax fail price <0 or maxNativeAdLoader null " );
            return;
        }
        // Same conversion and key as the banner setter, written onto the native loader.
        String s = NumberFormatUtils.formatDouble(backFloorPrice * 1000, "0");
        maxNativeAdLoader.setExtraParameter("jC7Fp", s);
    }

    /**
     * 热启动开屏，设置backFloorPrice
     */
    public static void setHotSplashBackFloorPriceToMax(MaxAppOpenAd maxAppOpenAd,double backFloorPrice){
        if (backFloorPrice<0||maxAppOpenAd==null){
            log ( " setHotSplashBackFloorPriceToMax fail price <0 or maxAppOpenAd null " );
            return;
        }
        // Same conversion and key, written onto the app-open ad.
        String s = NumberFormatUtils.formatDouble(backFloorPrice * 1000, "0");
        maxAppOpenAd.setExtraParameter("jC7Fp", s);
    }

    /**
     * 插屏，设置backFloorPrice
     */
    public static void setIntBackFloorPriceToMax(MaxInterstitialAd maxInterstitialAd,double backFloorPriceF){
        if (backFloorPriceF<0||maxInterstitialAd==null){
            log ( " setIntBackFloorPriceToMax fail price <0 or maxInterstitialAd null " );
            return;
        }


        // Same conversion and key, written onto the interstitial.
        String s = NumberFormatUtils.formatDouble(backFloorPriceF * 1000, "0");
        maxInterstitialAd.setExtraParameter("jC7Fp", s);
    }

    /**
     * 激励视频，设置backFloorPrice
     */
    public static void setVideoBackFloorPriceToMax(MaxRewardedAd rewardedAd,double backFloorPriceF){
        if (backFloorPriceF<0||rewardedAd==null){
            log ( " setVideoBackFloorPriceToMax fail price <0 or rewardedAd null " );
            return;
        }
        // Same conversion and key, written onto the rewarded ad.
        String s = NumberFormatUtils.formatDouble(backFloorPriceF * 1000, "0");
        rewardedAd.setExtraParameter("jC7Fp", s);
    }

    /**
     * 获取showtype
     */
    public static int getShowType(int adPlatId,int showReviewNum,boolean isOpenReview){
        // Bit 1 marks a positive review count and bit 2 the open-review flag, so a count of 3 with
        // the flag set gives 1 + 2 = 3; any other platform id gives 0 whatever the inputs.
        int showType = 0;
        if (adPlatId==777||adPlatId==168){
            if (showReviewNum >0 ){
                // use review
                showType = showType + 1;
            }
            if (isOpenReview){
                showType = showType + 2;
            }
        }
        return showType;
    }

    /**
     * 设置插屏重连参数
     */
    public static void setInterstitialAutoRetry(int adId,
                                                HashMap<String, String> urlParamsMap, MaxInterstitialAd interstitialAd, AdPlatConfig adPlatConfig,String innerPlatformId) {
        // Nothing is set unless the cluster rule is on for adId. After that, the first matching
        // check disables retries and returns, so later checks and their show-count lookups are
        // skipped. adPlatConfig and urlParamsMap are read without null checks, so callers must
        // pass them non-null.
        boolean  isMaxRequest = isClusterReqRule(adId);
        if (isMaxRequest) {
            if ( adPlatConfig.closeAutoRetry == 1 ) {
                /** 当前渠道关闭自动重连 */
                setInterDisableRetry ( interstitialAd );
                return;
            }
            if (exceedShowLimitInLife(urlParamsMap,innerPlatformId)) {
                // 超过免补总次数
                setInterDisableRetry(interstitialAd);
                return;
            }

            if (exceedShowLimitInDay(urlParamsMap,innerPlatformId)) {
                // 超过每日免补次数
                setInterDisableRetry(interstitialAd);
                return;
            }

            if (isCloseGlobalAutoRetry(urlParamsMap)) {
                setInterDisableRetry(interstitialAd);
            }
        }
    }

    public static void setVideoAutoRetry(int adId,
                                         HashMap<String, String> urlParamsMap, MaxRewardedAd rewardedAd, AdPlatConfig adPlatConfig,String innerPlatformId) {
        // Same check sequence as the interstitial version, applied to a rewarded ad.
        boolean  isMaxRequest = isClusterReqRule(adId);
        if (isMaxRequest) {
            if ( adPlatConfig.closeAutoRetry == 1 ) {
                /** 当前渠道关闭自动重连 */
                setVideoDisableRetry ( rewardedAd );
                return;
            }

            if (exceedShowLimitInLife(urlParamsMap,innerPlatformId)) {
                // 超过免补总次数
                setVideoDisableRetry(rewardedAd);
                return;
            }

            if (exceedShowLimitInDay(urlParamsMap,innerPlatformId)) {
                // 超过每日免补次数
                setVideoDisableRetry(rewardedAd);
                return;
            }

            if (isCloseGlobalAutoRetry(urlParamsMap)) {
                setVideoDisableRetry(rewardedAd);
            }
        }
    }

    /**当前渠道 是否关闭自动重连*/
    private static boolean isCloseGlobalAutoRetry( HashMap<String, String> urlParamsMap) {
        // Only the exact string "1" counts as closed; a missing key or any other value leaves
        // retries on.
        String autoRetry = urlParamsMap.get(KEY_AUTO_RETRY);
        if ("1".equals(autoRetry)) {
            // 关闭自动重连
            return true;
        }
        return false;
    }

    /**
     * 超过免补总次数
     */
    private static boolean exceedShowLimitInLife( HashMap<String, String> urlParamsMap,String innerPlatformId){
        // The threshold is parsed with 0 as the fallback, so 0 or less means no lifetime limit.
        // With a threshold of 5, a recorded lifetime count of 5 already returns true.
        int clusterLifetimeludesShow = NumberFormatUtils.toInt(urlParamsMap.get(KEY_LIFETIME_AUTO_RETRY), 0);
        if ( clusterLifetimeludesShow > 0 ) {
            // 大于0 ，限制一生次数
            int clusterShowNumAllLife = ShowCountManager.getInstance().getClusterShowNumAllLife(innerPlatformId);
            if (clusterShowNumAllLife >= clusterLifetimeludesShow){
                return true;
            }
        }
        return false;
    }

    /**
     * 超过每日免补次数
     */
    private static boolean exceedShowLimitInDay( HashMap<String, String> urlParamsMap,String innerPlatformId){
        // Same rule as the lifetime check, but compared against the count kept for the current
        // day.
        int clusterLifetimeludesShow = NumberFormatUtils.toInt(urlParamsMap.get(KEY_DAILY_AUTO_RETRY), 0);
        if ( clusterLifetimeludesShow > 0 ) {
            // 大于0 ，限制一天次数
            int clusterShowNumAllLife = ShowCountManager.getInstance().getClusterShowNumInDay(innerPlatformId);
            if (clusterShowNumAllLife >= clusterLifetimeludesShow){
                return true;
            }
        }
        return false;
    }

    /**
     * Both disable helpers write the same key and value; only the ad type differs.
     */
    private static void setInterDisableRetry(MaxInterstitialAd  interstitialAd){
        interstitialAd.setExtraParameter(KEY_DISABLE_AUTO_RETRIES, "true");
    }

    private static void setVideoDisableRetry(MaxRewardedAd  rewardedAd){
        rewardedAd.setExtraParameter(KEY_DISABLE_AUTO_RETRIES, "true");
    }


    /**
     * Receives the adId from the retry methods and forwards it unchanged to the cluster config
     * lookup.
     */
    private static boolean isClusterReqRule(int innerPlatformId) {
        return ClusterConfigManager.getInstance().isClusterReqRule(innerPlatformId);
    }
}
