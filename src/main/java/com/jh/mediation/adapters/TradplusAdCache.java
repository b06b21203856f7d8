/*
 * Wraps a single TradPlus interstitial or rewarded ad while it loads, and evicts it from
 * TradplusAdsRegistry by adsKey if loading fails or takes too long. Each constructor posts a
 * 50-second deadline on the main-looper handler and attaches its own listener. A successful load
 * before the deadline cancels it and stores the ad info with isLoadAds set. A failure, null ad
 * info or the deadline removes the registry entry. Once the deadline fires, isDeadLine makes later
 * load callbacks be ignored, and only load success and failure are acted on by either listener.
 */
package com.jh.mediation.adapters;

import android.os.Handler;
import android.os.Looper;

import com.jh.utils.LogUtil;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.interstitial.InterstitialAdListener;
import com.tradplus.ads.open.interstitial.TPInterstitial;
import com.tradplus.ads.open.reward.RewardAdListener;
import com.tradplus.ads.open.reward.TPReward;

public class TradplusAdCache {

    private  final String TAG = "TradplusAds";
    /**
     * 1000 × 50 = 50,000 ms, so the deadline fires 50 seconds after construction.
     */
    private final int DEADLINE_TIMEOUT = 1000 * 50;
    /**
     * Only the deadline runnable sets this, and nothing clears it afterwards.
     */
    private boolean isDeadLine ;
    private String adsKey="" ;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True only after a load that carried non-null ad info.
     */
    private boolean isLoadAds = false ;//是否成功加载的广告
    private TPInterstitial tpInterstitial;
    private TPReward tpReward;
    /**
     * Initialized from the clock at construction and stored as a double; the setter can override
     * it.
     */
    private double startRotaRequestTime = System.currentTimeMillis() ;// 开始轮询的时间戳
    private TPAdInfo tpAdInfo;

    private void log(String msg) {
        LogUtil.LogDByDebug(TAG + msg);
    }
    public TradplusAdCache(String adskey, TPInterstitial tpInterstitial) {
        log(" create timeOut MaxAds  adsKey " + adskey);
        adsKey  = adskey;
        // The deadline is posted before the listener is attached, so the 50-second window starts
        // at construction.
        putDeadLineTimeOutRunnable();
        this.tpInterstitial = tpInterstitial;
        tpInterstitial.setAdListener(intListener);
    }
    public TradplusAdCache(String adskey, TPReward tpReward) {
        log(" create timeOut MaxAds  adsKey " + adskey);
        adsKey  = adskey;
        putDeadLineTimeOutRunnable();
        this.tpReward = tpReward;
        tpReward.setAdListener(videoListener);
    }

    /**
     * Only load success and failure matter here; the other callbacks are left empty.
     */
    private InterstitialAdListener intListener=new InterstitialAdListener() {
        @Override
        public void onAdLoaded(TPAdInfo tpAdInfo) {
            log("onAdLoaded intListener isDeadLine " + isDeadLine);
            if(isDeadLine){
                return;
            }
            onAdCache(tpAdInfo);
        }

        @Override
        public void onAdImpression(TPAdInfo tpAdInfo) {

        }

        @Override
        public void onAdFailed(TPAdError tpAdError) {
            log("onAdLoadFailed intListener isDeadLine " + isDeadLine);
            if(isDeadLine){
                return;
            }
            onAdCacheFail();
        }

        @Override
        public void onAdVideoStart(TPAdInfo tpAdInfo) {

        }

        @Override
        public void onAdVideoError(TPAdInfo tpAdInfo, TPAdError tpAdError) {

        }

        @Override
        public void onAdVideoEnd(TPAdInfo tpAdInfo) {

        }

        @Override
        public void onAdClicked(TPAdInfo tpAdInfo) {

        }

        @Override
        public void onAdClosed(TPAdInfo tpAdInfo) {

        }
    };

    /**
     * Mirrors intListener for rewarded ads, with the same deadline guard on load callbacks.
     */
    private RewardAdListener videoListener=new RewardAdListener() {

        @Override
        public void onAdLoaded(TPAdInfo tpAdInfo) {
            log("onAdLoaded videoListener isDeadLine " + isDeadLine);
            if(isDeadLine){
                return;
            }
            onAdCache(tpAdInfo);
        }

        @Override
        public void onAdImpression(TPAdInfo tpAdInfo) {

        }

        @Override
        public void onAdFailed(TPAdError tpAdError) {

            log("onAdLoadFailed videoListener isDeadLine " + isDeadLine);
            if(isDeadLine){
                return;
            }
            onAdCacheFail();
        }

        @Override
        public void onAdReward(TPAdInfo tpAdInfo) {

        }

        @Override
        public void onAdVideoStart(TPAdInfo tpAdInfo) {

        }

        @Override
        public void onAdVideoError(TPAdInfo tpAdInfo, TPAdError tpAdError) {

        }

        @Override
        public void onAdVideoEnd(TPAdInfo tpAdInfo) {

        }

        @Override
        public void onAdClicked(TPAdInfo tpAdInfo) {

        }

        @Override
        public void onAdClosed(TPAdInfo tpAdInfo) {

        }
    };

    /**
     * The deadline is cancelled first so its runnable cannot later evict an ad that has loaded.
     */
    private void onAdCache(TPAdInfo tpAdInfo){
        log("onAdCache adInfo "  + tpAdInfo);
        removeDeadLineTimeOutRunnable();

        // Null ad info counts as a failure: the entry is evicted and isLoadAds keeps its value.
        if(tpAdInfo == null){
            removeCacheInstance();
        }else{
            this.tpAdInfo = tpAdInfo;
            this.isLoadAds  = true;
        }
    }

    public TPInterstitial getTpInterstitial() {
        return tpInterstitial;
    }

    public TPReward getTpReward() {
        return tpReward;
    }

    protected boolean isLoadAds(){
        return isLoadAds;
    }
    protected TPAdInfo getAdInfo() {
        return tpAdInfo;
    }

    private void onAdCacheFail(){
        log ("onAdCacheFail") ;
        removeDeadLineTimeOutRunnable();
        // Cleared explicitly so a failure always reads as not loaded, even after an earlier
        // success.
        this.isLoadAds  = false;
        removeCacheInstance();
    }

    private void putDeadLineTimeOutRunnable(){
        // Posted on the main-looper handler, so the runnable runs on the main thread unless
        // removed first.
        handler.postDelayed(deanLineTimeOutRunnable , DEADLINE_TIMEOUT);
    }

    private  void removeCacheInstance(){
        log("removeCacheInstance ");
        TradplusAdsRegistry.removeTradplusAds(adsKey);
    }

    private Runnable deanLineTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            log("deanLineTimeOutRunnable");
            // The flag is set before eviction so any later load callback returns early.
            isDeadLine = true ;
            removeCacheInstance();
        }
    };


    private void removeDeadLineTimeOutRunnable(){
        log ("removeDeadLineTimeOutRunnable");
        // Removing the runnable after it has already run has no effect.
        handler.removeCallbacks(deanLineTimeOutRunnable);
    }

    public double getStartRotaRequestTime() {
        return startRotaRequestTime;
    }

    public void setStartRotaRequestTime(double time) {
        this.startRotaRequestTime = time;
    }



}
