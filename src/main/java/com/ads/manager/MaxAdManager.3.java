package com.ads.manager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.common.common.utils.DebugConfig;
import com.common.common.utils.NumberFormatUtils;
import com.jh.mediation.adapters.BannerAdView;
import com.jh.bean.MaxPriceBean;
import com.jh.sdk.AdConfigManager;
import com.jh.utils.FullScreenViewUtil;
import com.jh.utils.LogUtil;
import com.jh.utils.MaxNetworkUtils;
import com.jh.utils.MaxPriceUtils;
import com.jh.utils.TimeTaskManager;

import ads.tracking.MaxFetcherHelper;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import config.AdConfig3;
import config.AdPlatConfig2;
import config.AdzConfig;
import config.OnlineTimeConfig;
import ads.callback.RewardVideoListener2;

public class MaxAdManager extends AdManagerBase {
    private Runnable showCacheBannerRunnable;
    private AdConfig3 mDAUBannerConfig;
    private RewardVideoListener2 mDAUInterstitialListener, mDAUInterstitialGamePlayListener;
    private OnlineTimeConfig mDAUInterstitialConfig, mDAUInterstitialGamePlayConfig;
    private AdPlatConfig2 mDAUVideoConfig;
    private RewardVideoListener2 mDAUVideoListener;
    private AdPlatConfig2 mDAUCustomVideoConfig;
    private RewardVideoListener2 mDAUCustomVideoListener;
    private ShowTimeoutHandler mShowTimeoutHandler;
    private FullScreenViewUtil fullScreenViewUtil;
    /**
     * All delayed reloads and banner refreshes run on the main thread through this handler.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private MaxInterstitialAd interstitialAd, interstitialGamePlayAd;

    private MaxRewardedAd rewardedAd;
    private MaxRewardedAd customRewardedAd; // 自定义 视频播放

    private int reloadInterCount, reloadVideoCount, reloadCustomVideoCount;
    /**
     * The in-flight flags are volatile because they are set in timer callbacks and read from ad
     * callbacks.
     */
    private volatile boolean isRequestInterstitial, isRequestGameInterstitial, isRequestVideo, isRequestVideo3;
    private boolean stopLoadInter, stopLoadVideo, stopLoadGameInter, stopLoadCusVideo;
    private boolean isEnterGame;
    private double video1Ecpm, video3Ecpm, int1Ecpm, int5Ecpm;
    private String interMediationUniqueId, gameInterMediationUniqueId, videoMediationUniqueId, customVideoMediationUniqueId;
    private double interStartTime = System.currentTimeMillis(), interGamePlayStartTime = System.currentTimeMillis(), videoStartTime = System.currentTimeMillis(), customVideoStartTime = System.currentTimeMillis();
    private static String TAG = "DAUAdsManagerMAX ";
    private static int PLATFORM = 760;
    private String bannerUnionId = "";

    private MaxPriceBean intShowPlatJhPriceBean, int5ShowPlatJhPriceBean, videoShowPlatJhPriceBean, video3ShowPlatJhPriceBean, hotSplashShowPlatJhPriceBean;

    private BannerAdView bannerAdView;
    private BannerAdView exploreBannerAdView;

    private boolean mGameShowBanner;
    private volatile boolean isNeedLoadOnceShow;
    private double exploreCoefficient;
    private boolean continueExplore;

    private void loadCustomVideoAds() {
        log("max load start cus video");
        if (mDAUCustomVideoConfig == null || mDAUCustomVideoListener == null || customRewardedAd == null || stopLoadCusVideo) {
            log(" custom video null");
            return;
        }
        TimeTaskManager.getInstance().addTimeTask("maxCusVideo", new TimeTaskManager.TimeTaskListener() {
            @Override
            public void taskTimeDown() {
                LogUtil.LogDByDebug("net controller time down : maxCusVideo");
                // State is checked again when the timer fires, because configs, listeners or the
                // stop flag can change between scheduling and firing.
                if (customRewardedAd == null || mDAUCustomVideoConfig == null || mDAUCustomVideoListener == null || stopLoadCusVideo) {
                    return;
                }
                // Each request gets a fresh id, set on the ad before loadAd() so later callbacks
                // can be matched to this request.
                customVideoMediationUniqueId = UUID.randomUUID().toString();
                customRewardedAd.setLocalExtraParameter("mediation_unique_id", customVideoMediationUniqueId);
                // The in-flight flag is raised before loadAd(), since the load callbacks read it.
                isRequestVideo3 = true;
                customRewardedAd.loadAd();
                customVideoStartTime = System.currentTimeMillis();
            }
        });
    }

    private void loadFailureRequest(@NonNull BannerAdView maxJhBannerView, boolean isLoadOnce) {
        if (!isStartExplore()) {
            return;
        }
        // Bid lead time is the configured seconds turned into milliseconds and capped at 10000; a
        // negative config falls back to 1000 ms.
        long bidAdvanceTime = NumberFormatUtils.minLong(mDAUBannerConfig.bidAdvanceTime * 1000, 10000);
        if (bidAdvanceTime < 0) {
            bidAdvanceTime = 1000;
        }
        // The retry delay and show type depend on whether a floor price is set. With no floor the
        // delay grows per failure: 1000 * 2^(failures + 1), so 0 failures gives 2000 ms and 2
        // failures give 8000 ms, capped at the bid lead time.
        long time;
        if (maxJhBannerView.getFloorPrice() <= 0) {
            maxJhBannerView.setShowType(-1);
            time = NumberFormatUtils.minLong(1000 * Math.pow(2, maxJhBannerView.getRequestFailureCount() + 1), bidAdvanceTime);
        } else {
            // While exploring, the first two failures (count 0 or 1) lower the floor to the
            // current banner eCPM times (1 - exploreCoefficient) and retry after 1 s. For example,
            // eCPM 10 with coefficient 0.2 gives a floor of 8.
            if (continueExplore && maxJhBannerView.getRequestFailureCount() <= 1) {
                maxJhBannerView.setShowType(0);
                maxJhBannerView.setBannerBackFloorPriceToMax(getEffectivePrice(maxJhBannerView.getCurrentShowBannerEcpm() * (1 - exploreCoefficient)));
                time = 1000;
            } else {
                // When exploring stops or failures pile up, the floor is cleared back to 0 and the
                // retry waits the full bid lead time.
                maxJhBannerView.setShowType(-1);
                if (maxJhBannerView.getFloorPrice() > 0) {
                    maxJhBannerView.setBannerBackFloorPriceToMax(0);
                }
                time = bidAdvanceTime;
            }
        }
        log(" loadFailureRequest maxJhBannerView " + maxJhBannerView);
        // A normal load stops auto refresh before posting the retry; a load-once request keeps it
        // running.
        putBannerLoadRunnable(maxJhBannerView, time, !isLoadOnce);
    }

    private void loadGamePlayInters() {
        // The game-play eCPM is reset even when the guard below returns, so a stale price never
        // outlives a load attempt.
        int5Ecpm = 0;
        log("max load start inter");
        if (interstitialGamePlayAd == null || mDAUInterstitialGamePlayConfig == null || mDAUInterstitialGamePlayListener == null || stopLoadGameInter) {
            log(" inter null");
            return;
        }
        TimeTaskManager.getInstance().addTimeTask("maxInter5", new TimeTaskManager.TimeTaskListener() {
            @Override
            public void taskTimeDown() {
                LogUtil.LogDByDebug("net controller time down : maxInter5");
                if (interstitialGamePlayAd == null || stopLoadGameInter) {
                    log("load error interstitialGamePlayAd is null");
                    return;
                }
                gameInterMediationUniqueId = UUID.randomUUID().toString();
                interstitialGamePlayAd.setLocalExtraParameter("mediation_unique_id", gameInterMediationUniqueId);
                isRequestGameInterstitial = true;
                interstitialGamePlayAd.loadAd();
                interGamePlayStartTime = System.currentTimeMillis();
            }
        });
    }

    private void loadInterAds() {
        // The eCPM is reset before the guard, as for the other formats.
        int1Ecpm = 0;
        log("max load start inter");
        if (interstitialAd == null || mDAUInterstitialConfig == null || mDAUInterstitialListener == null || stopLoadInter) {
            log(" inter null");
            return;
        }
        TimeTaskManager.getInstance().addTimeTask("maxInter", new TimeTaskManager.TimeTaskListener() {
            @Override
            public void taskTimeDown() {
                LogUtil.LogDByDebug("net controller time down : maxInter");
                if (interstitialAd == null || mDAUInterstitialConfig == null || mDAUInterstitialListener == null || stopLoadInter) {
                    return;
                }
                interMediationUniqueId = UUID.randomUUID().toString();
                interstitialAd.setLocalExtraParameter("mediation_unique_id", interMediationUniqueId);
                isRequestInterstitial = true;
                interstitialAd.loadAd();
                interStartTime = System.currentTimeMillis();
            }
        });
    }

    private void loadVideoAds() {
        // The eCPM is reset before the guard, as for the other formats.
        video1Ecpm = 0;
        log("max load start video");
        if (mDAUVideoConfig == null || mDAUVideoListener == null || rewardedAd == null || stopLoadVideo) {
            log(" video null");
            return;
        }
        TimeTaskManager.getInstance().addTimeTask("maxVideo", new TimeTaskManager.TimeTaskListener() {
            @Override
            public void taskTimeDown() {
                LogUtil.LogDByDebug("net controller time down : maxVideo");
                if (rewardedAd == null || mDAUVideoConfig == null || mDAUVideoListener == null || stopLoadVideo) {
                    return;
                }
                videoMediationUniqueId = UUID.randomUUID().toString();
                rewardedAd.setLocalExtraParameter("mediation_unique_id", videoMediationUniqueId);
                isRequestVideo = true;
                rewardedAd.loadAd();
                videoStartTime = System.currentTimeMillis();
            }
        });
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(TAG + "---" + msg);
    }

    /**
     * A null listener is ignored. On success it reports the bid price with this platform's id.
     */
    private void notifyTryShowResult(RewardVideoListener2.TryShowListener tryShowListener, String unitId, boolean loadSuccess, String errorInfo, double bidPrice) {
        if (tryShowListener == null) {
            return;
        }
        if (loadSuccess) {
            tryShowListener.onTryShowSuccess(unitId, bidPrice, PLATFORM, getLoadName(unitId));
        } else {
            tryShowListener.onTryShowFailed(unitId, errorInfo);
        }
    }

    private void postShowTimeout(int msgCode, String adzCode, AdzConfig adzConfig) {
        if (!MaxNetworkUtils.isMaxMainNetWorkName(adzCode)) {
            return;
        }
        if (mShowTimeoutHandler == null) {
            return;
        }
        // The timeout is only armed for MAX main network codes. It is 2000 ms by default, or the
        // config's showOutTime as mapped by MaxPriceUtils.
        int delay = 2000;
        if (adzConfig != null) {
            delay = MaxPriceUtils.getInstance().getShowOutTime(adzConfig.showOutTime);
        }
        mShowTimeoutHandler.sendEmptyMessageDelayed(msgCode, delay);
    }

    private void printPriceLog(String adzCode) {
        // Price logs are built only in debug builds.
        if (!DebugConfig.isDebug) {
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        List<HashMap<String, Object>> maxPriceSuccessPlat = null;

        if (TextUtils.isEmpty(adzCode)) {
            log(" printPriceLog adzCode null ");
            return;
        }
        // Banner codes match by substring; the other ad codes must match exactly.
        if (adzCode.contains("BANNER")) {
            if (bannerAdView.getBannerShowPlatJhPriceBean() == null) {
                log(" printPriceLog bannerShowPlatJhPriceBean null ");
                return;
            }
            maxPriceSuccessPlat = bannerAdView.getBannerShowPlatJhPriceBean().getMaxPriceSuccessPlat();
        } else if (TextUtils.equals("INTERSTITAL", adzCode)) {
            if (intShowPlatJhPriceBean == null) {
                log(" printPriceLog intShowPlatJhPriceBean null ");
                return;
            }
            maxPriceSuccessPlat = intShowPlatJhPriceBean.getMaxPriceSuccessPlat();
            log(" printPriceLog getSecondBidPrice " + intShowPlatJhPriceBean.getSecondBidPrice() + " getSecondBidPriceBackUp" + intShowPlatJhPriceBean.getSecondBidPriceBackUp() + " int1Ecpm " + int1Ecpm);
        } else if (TextUtils.equals("INTERSTITAL5", adzCode)) {
            if (int5ShowPlatJhPriceBean == null) {
                log(" printPriceLog int5ShowPlatJhPriceBean null ");
                return;
            }
            maxPriceSuccessPlat = int5ShowPlatJhPriceBean.getMaxPriceSuccessPlat();
            log(" printPriceLog getSecondBidPrice " + int5ShowPlatJhPriceBean.getSecondBidPrice() + " getSecondBidPriceBackUp" + int5ShowPlatJhPriceBean.getSecondBidPriceBackUp() + " int5Ecpm " + int5Ecpm);
        } else if (TextUtils.equals("VIDEO", adzCode)) {
            if (videoShowPlatJhPriceBean == null) {
                log(" printPriceLog videoShowPlatJhPriceBean null ");
                return;
            }
            maxPriceSuccessPlat = videoShowPlatJhPriceBean.getMaxPriceSuccessPlat();
            log(" printPriceLog getSecondBidPrice " + videoShowPlatJhPriceBean.getSecondBidPrice() + " getSecondBidPriceBackUp" + videoShowPlatJhPriceBean.getSecondBidPriceBackUp() + " video1Ecpm " + video1Ecpm);
        } else if (TextUtils.equals("VIDEO3", adzCode)) {
            if (video3ShowPlatJhPriceBean == null) {
                log(" printPriceLog video3ShowPlatJhPriceBean null ");
                return;
            }
            maxPriceSuccessPlat = video3ShowPlatJhPriceBean.getMaxPriceSuccessPlat();
            log(" printPriceLog getSecondBidPrice " + video3ShowPlatJhPriceBean.getSecondBidPrice() + " getSecondBidPriceBackUp" + video3ShowPlatJhPriceBean.getSecondBidPriceBackUp() + " video3Ecpm " + video3Ecpm);
        } else if (TextUtils.equals("SPLASH2", adzCode)) {
            if (hotSplashShowPlatJhPriceBean == null) {
                log(" printPriceLog hotSplashShowPlatJhPriceBean null ");
                return;
            }
            maxPriceSuccessPlat = hotSplashShowPlatJhPriceBean.getMaxPriceSuccessPlat();
            log(" printPriceLog getSecondBidPrice " + hotSplashShowPlatJhPriceBean.getSecondBidPrice() + " getSecondBidPriceBackUp" + hotSplashShowPlatJhPriceBean.getSecondBidPriceBackUp());
        } else {
            log(" printPriceLog adzCode 未知：" + adzCode);
            return;
        }
        if (maxPriceSuccessPlat == null) {
            log(" printPriceLog maxPriceSuccessPlat null ");
            return;
        }
        // Null entries are skipped; an empty list logs an empty price line.
        for (HashMap<String, Object> item : maxPriceSuccessPlat) {
            if (item != null) {
                stringBuilder.append(item).append(" ");
            }
        }
        log(" printPriceLog price adzCode " + adzCode + "==" + stringBuilder);
    }

    private void putBannerLoadRunnable(BannerAdView bannerAdView, long loadTime, boolean removeAutoRefreshRunnable) {
        // A null banner schedules nothing.
        if (bannerAdView == null) {
            return;
        }
        if (removeAutoRefreshRunnable) {
            stopAutoRefresh(bannerAdView);
        }
        bannerAdView.postLoadRunnable(loadTime);
    }

    private void putExtraCreativeInfo(HashMap<String, Object> to, String from, int place) {
        MaxFetcherHelper.getInstance().putExtraCreativeInfo(to, from, place);
    }

    /**
     * Removing first keeps at most one cached-banner show pending on the handler.
     */
    private void putRefreshBannerRunnable(long refreshTime) {
        log(" putRefreshBannerRunnable refreshTime " + refreshTime);
        removeShowCacheBannerRunnable();
        mHandler.postDelayed(showCacheBannerRunnable, refreshTime);
    }

    /**
     * Any union type other than 3, or a missing config, tears down both the main and the explore
     * banner.
     */
    private void reSetBannerConfig() {
        AdzConfig adzConfig = AdConfigManager.getInstance().getBannerConfig(0, 0);
        if (adzConfig == null || adzConfig.adzUnionType != 3) {
            // The cached-show runnable is cancelled and each view is detached before destroy, so
            // no pending task touches a destroyed view.
            removeShowCacheBannerRunnable();
            removeBannerParentView(bannerAdView);
            if (bannerAdView != null) {
                bannerAdView.removeTimeOutRunnable();
                bannerAdView.removeLoadRunnable();
                bannerAdView.destroy();
                bannerAdView = null;
                // Clearing the union id makes the next config compare unequal, which forces a
                // rebuild.
                bannerUnionId = "";
            }
            removeBannerParentView(exploreBannerAdView);
            if (exploreBannerAdView != null) {
                exploreBannerAdView.removeTimeOutRunnable();
                exploreBannerAdView.removeLoadRunnable();
                exploreBannerAdView.destroy();
                exploreBannerAdView = null;
            }
            return;
        }
        // When the configured union ids change after entering the game, both banners are rebuilt
        // and loaded again.
        if (!adzConfig.adzUnionIdVals.equals(bannerUnionId) && isEnterGame) {
            removeShowCacheBannerRunnable();
            removeBannerParentView(bannerAdView);
            if (bannerAdView != null) {
                bannerAdView.removeTimeOutRunnable();
                bannerAdView.removeLoadRunnable();
                bannerAdView.destroy();
                bannerAdView = null;
                bannerUnionId = "";
            }
            removeBannerParentView(exploreBannerAdView);
            if (exploreBannerAdView != null) {
                exploreBannerAdView.removeTimeOutRunnable();
                exploreBannerAdView.removeLoadRunnable();
                exploreBannerAdView.destroy();
                exploreBannerAdView = null;
            }
            // This asks the rebuilt banner to show as soon as it loads, but only while exploring
            // and while the game wants a banner shown.
            if (isStartExplore() && mGameShowBanner) {
                isNeedLoadOnceShow = true;
            }
            loadBanner();
        }
    }

    private void reloadCustomVideoDelay(long delayTime) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                log(" Video Runnable reloadCustomVideo");
                loadCustomVideoAds();
            }
        }, delayTime);
    }

    private void reloadCustomVideoForFailed() {
        reloadCustomVideoCount += 1;
        log(" reloadCustomVideoForFailed reloadCustomVideoCount " + reloadCustomVideoCount);
        // Backoff is 2^count seconds: count 1 gives 2000 ms and count 3 gives 8000 ms. The count
        // only grows here.
        int delay = (int) (Math.pow(2, reloadCustomVideoCount));
        long delaytime = delay * 1000;
        log(" reloadCustomVideoForFailed delaytime " + delaytime);
        reloadCustomVideoDelay(delaytime);
    }

    private void reloadInterDelay(long delayTime) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                log(" Inters Runnable reloadInter");
                loadInterAds();
            }
        }, delayTime);
    }

    private void reloadInterForFailed() {
        reloadInterCount += 1;
        log(" reloadInterForFailed reloadInterCount " + reloadInterCount);
        // Same backoff as custom video: 2^count seconds.
        int delay = (int) (Math.pow(2, reloadInterCount));
        long delaytime = delay * 1000;
        reloadInterDelay(delaytime);
    }

    private void reloadVideoDelay(long delayTime) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                log(" Video Runnable reloadVideo");
                loadVideoAds();
            }
        }, delayTime);
    }

    private void reloadVideoForFailed() {
        reloadVideoCount += 1;
        log(" reloadVideoForFailed reloadVideoCount " + reloadVideoCount);
        // Same backoff as custom video: 2^count seconds.
        int delay = (int) (Math.pow(2, reloadVideoCount));
        long delaytime = delay * 1000;
        log(" reloadVideoForFailed delaytime " + delaytime);
        reloadVideoDelay(delaytime);
    }

    private void removeBannerParentView(ViewGroup adView) {
        // The view is detached from its parent so it can be destroyed or attached again without a
        // parent conflict.
        if (adView != null && adView.getParent() != null) {
            ViewGroup parent = (ViewGroup) adView.getParent();
            if (parent != null) {
                parent.removeView(adView);
            }
        }
    }

    private void removeFullScreenView() {
        if (fullScreenViewUtil != null) {
            fullScreenViewUtil.removeFullScreenView();
        }
    }

    private void removeShowCacheBannerRunnable() {
        log("removeShowCacheBannerRunnable");
        mHandler.removeCallbacks(showCacheBannerRunnable);
    }

    /**
     * This cancels only messages with this code; other pending timeouts stay armed.
     */
    private void removeShowTimeout(int msgCode) {
        if (mShowTimeoutHandler != null) {
            mShowTimeoutHandler.removeMessages(msgCode);
        }
    }
}
