/*
 * Runs AppLovin MAX interstitials in client-to-server bidding mode, reporting the loaded ad's
 * revenue as this adapter's price and relaying display events as video start, completion and
 * close. startRequestAd validates the config and activity, initializes the SDK, then either takes
 * over an instance cached in MaxAdsCache under "pid_" plus the adzone key or creates and loads a
 * new one in loadAd. When a request times out mid-load, requestC2STimeOut parks the loading
 * instance under that same key, and isRequestingC2SInstanceAds reports whether such a parked
 * instance exists whose isLoadAds() is still false. Load results from either path go through
 * notifyAdLoad, which records the network name, price and bidding details half a second later on
 * the main thread.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.common.common.utils.NumberFormatUtils;
import com.jh.bean.MaxPriceBean;
import com.jh.utils.MaxNetworkUtils;
import com.jh.utils.MaxPriceUtils;

import ads.callback.BiddingVideoListener;
import config.AdPlatConfig;
import config.AdPlatConfig2;
import ads.tracking.MaxFetcherHelper;

import java.util.HashMap;

public class MaxC2SInterstitialAdapter extends BaseAdapter {

    public static final int ADPLAT_C2S_ID = 242;//C2S模式对应的id

    public static final String TAG = "------Max C2S Inters To Video ";//Log TAG 平台代码+模式+广告类型

    private MaxInterstitialAd interstitialAd;
    private String mPid, mIntersLoadName;
    /**
     * Set in loadAd; requestC2STimeOut parks the instance in the cache only once this is true.
     */
    private boolean isStartLoad;

    //record whether the ad has been displayed, so that closing it reports completion.
    private volatile boolean canReportVideoComplete = false;

    //ECPM
    private double ecpm = 0;

    /**
     * Cleared at the start of each request and filled only when the loaded network is the AppLovin
     * exchange; getExtraReportParameter returns this same map.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();

    /**
     * Holder parked by requestC2STimeOut before a creative id was known; loadAd's review listener
     * forwards a later creative id to it so a reused instance carries it.
     */
    private MaxAdReviewListener maxCreativeIdListener;
    private String loadNetWorkName = "";

    public MaxC2SInterstitialAdapter(Context context, AdPlatConfig2 adPlatConfig2, AdPlatConfig adPlatConfig,
                                     BiddingVideoListener videoListener) {
        super(context, adPlatConfig2, adPlatConfig, videoListener);
    }

    @Override
    public boolean isRequestingC2SInstanceAds() {
        log("isRequestingC2SInstanceAds");
        // Splitting an empty string yields one empty element, so the isEmpty check below, not the
        // length check, rejects a blank config.
        String[] idValArr = adPlatConfig.adIdVals.split(",");
        if (idValArr.length < 1) {
            return false;
        }
        String pid = idValArr[0];
        if (TextUtils.isEmpty(pid)) {
            return false;
        }
        // The key must match the one built in requestC2STimeOut and startRequestAd, or a parked
        // instance is never found.
        MaxCachedAd field = MaxAdsCache.getMaxAds(pid + "_" + getPlatAdzCodeAdzTypeKey());
        if (field == null) {
            return false;
        }
        boolean isLoadAds = field.isLoadAds();
        return !isLoadAds;
    }

    /**
     * 超时时缓存仍在加载的实例，供下次请求复用
     */
    @Override
    public void requestC2STimeOut() {
        log("requestC2STimeOut isStartLoad " + isStartLoad + " interstitialAd " + interstitialAd);
        // The creative id is copied now if already known; otherwise the holder becomes the
        // listener that loadAd's review callback feeds later.
        if (isStartLoad && interstitialAd != null) {
            String key = mPid + "_" + getPlatAdzCodeAdzTypeKey();
            MaxCachedAd maxAdHolder = new MaxCachedAd(key, interstitialAd);

            if (!TextUtils.isEmpty(creativeId)) {
                maxAdHolder.setCreativeId(creativeId);
            } else {
                maxCreativeIdListener = maxAdHolder;
            }

            MaxAdsCache.putMaxAds(key, maxAdHolder);
        }
    }

    /**
     * 开始请求广告
     *
     * @return
     */
    @Override
    public boolean startRequestAd() {
        // Drops exchange parameters left from a previous load so they aren't reported for this
        // one.
        if (extraReportParameter.size() > 0)
            extraReportParameter.clear();

        String[] idValArr = adPlatConfig.adIdVals.split(",");
        if (idValArr.length < 1) {
            return false;
        }
        mPid = idValArr[0];
        log("广告开始 pid : " + mPid);
        if (TextUtils.isEmpty(mPid)) {
            return false;
        }
        // ctx is cast to Activity, so a non-Activity context throws ClassCastException here.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        if (!ApplovinInitManager.getInstance().InitAtRequest()) return false;

        ApplovinInitManager.getInstance().setMediationProvider("max");
        // The callback repeats the activity check and honours isTimeOut, because initialization
        // can finish after the request's wait has already ended.
        ApplovinInitManager.getInstance().initSDK(ctx, "", new ApplovinBaseInitManager.SdkInitCallback() {
            @Override
            public void onInitSucceed(Object o) {

                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }

                if (isTimeOut)
                    return;

                log("onInitSucceed");
                String key = mPid + "_" + getPlatAdzCodeAdzTypeKey();
                MaxCachedAd holder = MaxAdsCache.getMaxAds(key);
                if (holder == null) {
                    //没有缓存的实例，重新加载
                    loadAd();
                } else {
                    // A holder whose isLoadAds() is false falls through both branches, so this
                    // request neither loads nor reports anything. A loaded holder is removed from
                    // the cache so no later request takes it too, rebound to adListener, and its
                    // stored ad info is reported directly instead of waiting for onAdLoaded.
                    boolean isLoadAds = holder.isLoadAds();
                    if (isLoadAds) {
                        MaxInterstitialAd interstitialAd = holder.getInterstitialAd();
                        if (interstitialAd != null) {
                            MaxAdsCache.removeMaxAds(key);
                            MaxC2SInterstitialAdapter.this.interstitialAd = interstitialAd;
                            MaxC2SInterstitialAdapter.this.interstitialAd.setListener(adListener);

                            if (!TextUtils.isEmpty(holder.getCreativeId())) {
                                setCreativeId(holder.getCreativeId());
                            } else {
                                holder.setMaxAdReviewListener(new MaxAdReviewListener() {
                                    @Override
                                    public void onCreativeIdGenerated(@NonNull String s, @NonNull MaxAd maxAd2) {
                                        setCreativeId(s);
                                    }
                                });
                            }

                            notifyAdLoad(holder.getAdInfo());
                        }
                    }
                }
            }

            @Override
            public void onInitFail(Object o) {
                log("onInitFail");
            }
        });

        // True only means initialization was started; the load outcome arrives later through
        // notifyAdLoad or notifyRequestAdFail.
        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reset before each show so onAdHidden reports completion only if onAdDisplayed
                // fired for this showing.
                canReportVideoComplete = false;
                // If the ad is not ready the show request is dropped without any error callback.
                if (interstitialAd != null && interstitialAd.isReady()) {
                    interstitialAd.showAd((Activity) ctx);
                }
            }
        });
    }

    /**
     * 判断bidding是否加载成功
     *
     * @return true 加载成功
     */
    @Override
    public boolean isLoaded() {
        if (interstitialAd == null
                || !interstitialAd.isReady()) {
            return false;
        }

        log(" isInterstitialReady true : ");
        return true;
    }

    @Override
    public double getSDKPrice() {
        // A negative revenue is reported as 0.
        return ecpm > 0 ? ecpm : 0;
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // Skipped after a timeout, leaving the instance and its listener intact, which matches
        // requestC2STimeOut parking it for reuse.
        if (interstitialAd != null && !isTimeOut) {
            interstitialAd.setListener(null);
            interstitialAd = null;
        }
    }

    private void loadAd() {
        isStartLoad = true;
        //进行广告加载
        interstitialAd = new MaxInterstitialAd(mPid);
        // Resets the price so getSDKPrice returns 0 until this load reports its revenue.
        ecpm = 0;
        interstitialAd.setListener(adListener);
        // Records the creative id on this adapter and passes it on to a parked holder, if one is
        // waiting for it.
        interstitialAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String creativeId1, @NonNull MaxAd ad) {
                log("creativeId:" + creativeId1);
                setCreativeId(creativeId1);

                if (maxCreativeIdListener != null) {
                    maxCreativeIdListener.onCreativeIdGenerated(creativeId1, ad);
                }
            }
        });

        //backFloorPriceToMax
        this.backFloorPriceToMax(interstitialAd);

        interstitialAd.loadAd();
    }

    public void backFloorPriceToMax(MaxInterstitialAd interstitialAd) {
        // The floor price is sent to MAX only when the SetMaxIdPrice custom parameter reads "1".
        if (TextUtils.equals(NumberFormatUtils.getString(adzConfig.customParams.get("SetMaxIdPrice"), "0"), "1")) {
            MaxAdHelper.setIntBackFloorPriceToMax(interstitialAd, getBidOrWfFloorPrice());
        }
    }

    /**
     * Shared by freshly loaded and reused instances; each callback registers the ad with
     * MaxFetcherHelper before relaying the event.
     */
    MaxAdListener adListener = new MaxAdListener() {
        @Override
        public void onAdLoaded(MaxAd ad) {
            log("onAdLoaded");

            MaxFetcherHelper.getInstance().registerMaxAd(ad);
            //回调 C2S 加载成功
            notifyAdLoad(ad);
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            log("onAdLoadFailed: " + error.getMessage());

            //回调C2S加载失败
            notifyRequestAdFail(error.getCode(), error.getMessage());
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            log("onAdDisplayed");

            MaxFetcherHelper.getInstance().registerMaxAd(ad);
            canReportVideoComplete = true;
            notifyVideoStarted();
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            MaxFetcherHelper.getInstance().registerMaxAd(ad);
            log(" onAdDisplayFailed :" + error.getMessage());
            notifyShowAdError(error.getCode(), error.getMessage());
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            log("onAdHidden");

            MaxFetcherHelper.getInstance().registerMaxAd(ad);
            // Completion and reward are reported only after a real display; the close event is
            // reported either way.
            if (canReportVideoComplete) {
                notifyVideoCompleted();
                notifyVideoRewarded("");
            }

            notifyCloseVideoAd();
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            log("onAdClicked");

            MaxFetcherHelper.getInstance().registerMaxAd(ad);
            notifyClickAd();
        }
    };

    /**
     * 返回网络平台 name
     *
     * @param maxAd
     */
    private void notifyAdLoad(MaxAd maxAd) {
        if (maxAd == null) {
            return;
        }
        // The network name, price and bidding details are recorded 500 ms after the call, on the
        // main thread, whichever path supplied the ad.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (maxAd.getNetworkName() != null) {
                    mIntersLoadName = maxAd.getNetworkName();
                    loadNetWorkName = maxAd.getNetworkName();
                }
                log(" Inter Loaded name : " + mIntersLoadName + " pid " + maxAd.getNetworkPlacement());
                // getSDKPrice returns this revenue, so the price is 0 until this delayed task has
                // run.
                ecpm = maxAd.getRevenue();

                setBidPlatformId(mIntersLoadName);
                notifyRequestAdSuccess(ecpm);

                // Builds the bidding price details from the ad's revenue and the adzone config;
                // its winning platform and second prices are stored and reported along with the
                // pid.
                MaxPriceBean maxPriceBean = MaxPriceUtils.getInstance().getMaxPriceBean(maxAd, adzConfig, isBidding(),
                        getMaxPricePlatId(null), getMaxPriceAdzPlat(null), maxAd.getRevenue());
                setMaxPriceSuccessPlat(maxPriceBean.getMaxPriceSuccessPlat());
                setSecondPriceMax(maxPriceBean.getSecondBidPrice(), maxPriceBean.getSecondBidPriceBackUp(), maxPriceBean.getPriceAdzPlat());
                reportMaxBidPriceRequestSuccess(maxPriceBean.getMaxPriceSuccessPlat(), maxAd.getNetworkPlacement(), mPid);

                log("id: " + adPlatConfig.platId + ", isBidding:" + isBidding());
            }
        }, 500);
    }


    private void setBidPlatformId(String loadAdapterName) {
        // Only ads served by the AppLovin exchange get the exchange platform id, sub-platform flag
        // 3 and this adapter's platId as parent.
        if (MaxNetworkUtils.isMaxApplovinExchange(loadAdapterName)) {
            extraReportParameter.put("platformId", getMaxExchangePlatId());
            extraReportParameter.put("isSubPlat", 3);
            extraReportParameter.put("pPlatId", adPlatConfig.platId);
        }
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override
    public Integer getMaxExchangePlatId() {
        return 248;
    }

    @Override
    public HashMap<String, Object> getExtraCreativeInfo(int chanelId) {
        HashMap<String, Object> creativeInfo = new HashMap<>();
        MaxFetcherHelper.getInstance().putExtraCreativeInfo(creativeInfo, this.mPid, chanelId);
        // An empty result is returned as null rather than an empty map.
        if (!creativeInfo.isEmpty()) {
            return creativeInfo;
        } else {
            return null;
        }
    }

    @Override
    public String getLoadNetWorkName() {
        return this.loadNetWorkName;
    }

    /**
     * Every log call in this class is a no-op, though its message string is still built by the
     * caller.
     */
    private void log(String msg) {
        // 日志输出已关闭
    }
}
