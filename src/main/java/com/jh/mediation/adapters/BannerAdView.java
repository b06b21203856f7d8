/*
 * Wraps a MAX banner view so that each load arms a main-thread timeout, and keeps per-load
 * bookkeeping beside the view. loadAd posts timeOutRunnable on the handler before asking MAX. The
 * wrapper installed by setListener cancels it when MAX answers with a fill or a failure, and
 * destroy cancels it along with any delayed reload from postLoadRunnable. The other fields are
 * plain values the caller sets and reads back. The class derives only ecpm and metaErrorPrice
 * itself, in setEcpm.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxAdViewConfiguration;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.jh.bean.MaxPriceBean;

import config.AdConfig3;

/**
 * The MAX banner of a slot (MaxAdManager runs two: the slot's banner and, while exploring, a second
 * one that bids against it). Besides the MAX view it keeps what the manager knows of its last load:
 * the network and eCPM, the floor it was asked with, the show and revenue callbacks, and a request
 * that gets no answer within {@link AdapterBase#DEFAULT_REQ_OUT_TIME} is told to the RequestListener.
 */
public class BannerAdView extends MaxAdView {
    /**
     * Compared exactly, case included, with MaxAd.getNetworkName() in setEcpm.
     */
    private static final String META_NETWORK_NAME = "Facebook";

    /**
     * Told when a load has had no answer within the timeout; nothing here cancels or retries the
     * load itself.
     */
    public interface RequestListener {
        void requestTimeOut();
    }

    /**
     * Bound to the main looper, so the timeout and delayed reloads run on the main thread
     * whichever thread posted them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RequestListener requestListener;
    private int platId;
    private boolean exploreBanner;
    private String creativeId = "";
    private boolean loadBanner;
    private int requestFailureCount;
    private long bannerStartTime;
    private String mBannerLoadName;
    private double ecpm;
    private boolean metaErrorPrice;
    private double currentShowBannerEcpm;
    private double floorPrice;
    private int showType = -1;
    private MaxPriceBean bannerShowPlatJhPriceBean;
    private boolean refreshNeedReportAdsRevenue;
    private boolean bannerShowCallback;
    private boolean bannerRevenueCallback;
    private MaxAd maxBannerRevenueAd;

    /**
     * Calls the overridden loadAd, so a delayed reload arms its timeout just as a direct call
     * does.
     */
    private final Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            loadAd();
        }
    };

    /**
     * With no RequestListener set, the timeout passes silently.
     */
    private final Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            if (requestListener != null) {
                requestListener.requestTimeOut();
            }
        }
    };

    public BannerAdView(String adUnitId, Activity activity, AdConfig3 adzConfig, MaxAdViewConfiguration configuration) {
        super(adUnitId, configuration, activity);
    }

    @Override
    public void loadAd() {
        // Clearing first leaves at most one timeout pending: a second loadAd before an answer
        // restarts the count from zero rather than firing twice.
        removeTimeOutRunnable();
        handler.postDelayed(timeOutRunnable, AdapterBase.DEFAULT_REQ_OUT_TIME);
        super.loadAd();
    }

    /** The listener hears the load's answer after the request's timeout is cancelled. */
    @Override
    public void setListener(final MaxAdViewAdListener listener) {
        // The caller's listener is wrapped, not set directly. Only through this wrapper does an
        // answer cancel the timeout.
        super.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd ad) {
                listener.onAdExpanded(ad);
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
                listener.onAdCollapsed(ad);
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                // Cancelled before the caller hears of the fill: if its handler calls loadAd
                // again, that new timeout is armed after this cancel and survives, whereas
                // cancelling afterwards would wipe it.
                removeTimeOutRunnable();
                listener.onAdLoaded(ad);
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                // Same order as onAdLoaded, so a retry started from the failure callback keeps its
                // own timeout.
                removeTimeOutRunnable();
                listener.onAdLoadFailed(adUnitId, error);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                listener.onAdDisplayed(ad);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                listener.onAdDisplayFailed(ad, error);
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                listener.onAdHidden(ad);
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                listener.onAdClicked(ad);
            }
        });
    }

    @Override
    public void destroy() {
        // Both pending runnables are removed before the view goes, so neither a reload nor a
        // timeout reaches a destroyed view or its listener.
        removeLoadRunnable();
        removeTimeOutRunnable();
        super.destroy();
    }

    public void setBannerRequestListener(RequestListener requestListener) {
        this.requestListener = requestListener;
    }

    /** Loads again after loadTime ms (a load already waiting is replaced). */
    public void postLoadRunnable(long loadTime) {
        // Removing first keeps a single reload pending: calling with 5000 and then 1000 loads
        // once, 1000 ms after the second call.
        handler.removeCallbacks(loadRunnable);
        handler.postDelayed(loadRunnable, loadTime);
    }

    public void removeLoadRunnable() {
        // A load already sent keeps its timeout; only the waiting reload is dropped.
        handler.removeCallbacks(loadRunnable);
    }

    public void removeTimeOutRunnable() {
        handler.removeCallbacks(timeOutRunnable);
    }

    /** The floor the next load bids with (0 for none). */
    public void setBannerBackFloorPriceToMax(double floorPrice) {
        // Stored before forwarding, so getFloorPrice matches what MaxAdHelper was given.
        this.floorPrice = floorPrice;
        MaxAdHelper.setBannerBackFloorPriceToMax(this, floorPrice);
    }

    /**
     * The last value given to setBannerBackFloorPriceToMax, 0 until then.
     */
    public double getFloorPrice() {
        return floorPrice;
    }

    /** The eCPM of the loaded ad; Meta's network gives no price (0 or less) when its bid failed. */
    public void setEcpm(MaxAd maxAd) {
        // Recomputed on each call, so a later ad's values replace the previous ad's.
        ecpm = maxAd.getRevenue();
        // For example, network "Facebook" with revenue 0 gives true; "Facebook" at 0.4, or another
        // network at 0, gives false.
        metaErrorPrice = META_NETWORK_NAME.equals(maxAd.getNetworkName()) && ecpm <= 0;
    }

    public double getEcpm() {
        return ecpm;
    }

    public boolean isMetaErrorPrice() {
        return metaErrorPrice;
    }

    public int getPlatId() {
        return platId;
    }

    public void setPlatId(int platId) {
        this.platId = platId;
    }

    public boolean isExploreBanner() {
        return exploreBanner;
    }

    public void setExploreBanner(boolean exploreBanner) {
        this.exploreBanner = exploreBanner;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    public boolean isLoadBanner() {
        return loadBanner;
    }

    public void setLoadBanner(boolean loadBanner) {
        this.loadBanner = loadBanner;
    }

    public int getRequestFailureCount() {
        return requestFailureCount;
    }

    /**
     * The caller sets 0 here to restart the count; addRequestFailureCount adds one per call.
     */
    public void setRequestFailureCount(int requestFailureCount) {
        this.requestFailureCount = requestFailureCount;
    }

    public void addRequestFailureCount() {
        requestFailureCount++;
    }

    public long getBannerStartTime() {
        return bannerStartTime;
    }

    public void setBannerStartTime(long bannerStartTime) {
        this.bannerStartTime = bannerStartTime;
    }

    public String getmBannerLoadName() {
        return mBannerLoadName;
    }

    public void setmBannerLoadName(String mBannerLoadName) {
        this.mBannerLoadName = mBannerLoadName;
    }

    public double getCurrentShowBannerEcpm() {
        return currentShowBannerEcpm;
    }

    public void setCurrentShowBannerEcpm(double currentShowBannerEcpm) {
        this.currentShowBannerEcpm = currentShowBannerEcpm;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public MaxPriceBean getBannerShowPlatJhPriceBean() {
        return bannerShowPlatJhPriceBean;
    }

    public void setBannerShowPlatJhPriceBean(MaxPriceBean bannerShowPlatJhPriceBean) {
        this.bannerShowPlatJhPriceBean = bannerShowPlatJhPriceBean;
    }

    public boolean isRefreshNeedReportAdsRevenue() {
        return refreshNeedReportAdsRevenue;
    }

    public void setRefreshNeedReportAdsRevenue(boolean refreshNeedReportAdsRevenue) {
        this.refreshNeedReportAdsRevenue = refreshNeedReportAdsRevenue;
    }

    public boolean isBannerShowCallback() {
        return bannerShowCallback;
    }

    public void setBannerShowCallback(boolean bannerShowCallback) {
        this.bannerShowCallback = bannerShowCallback;
    }

    public boolean isBannerRevenueCallback() {
        return bannerRevenueCallback;
    }

    public void setBannerRevenueCallback(boolean bannerRevenueCallback) {
        this.bannerRevenueCallback = bannerRevenueCallback;
    }

    public MaxAd getMaxBannerRevenueAd() {
        return maxBannerRevenueAd;
    }

    public void setMaxBannerRevenueAd(MaxAd maxBannerRevenueAd) {
        this.maxBannerRevenueAd = maxBannerRevenueAd;
    }
}
