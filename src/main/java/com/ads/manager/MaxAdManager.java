package com.ads.manager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.common.common.utils.AnalyticsFacade;
import com.jh.mediation.adapters.BannerAdView;
import com.jh.bean.MaxPriceBean;
import com.jh.sdk.AdConfigManager;
import com.jh.sdk.GamePlayParamProvider;
import com.jh.utils.FullScreenViewUtil;
import com.jh.utils.LogUtil;
import com.jh.utils.MaxNetworkUtils;
import com.jh.view.ViewClickTracker;

import java.util.HashMap;
import java.util.Map;

import app.analytics.StatisticManager;
import config.AdConfigBase;
import config.AdNetworkConfig;
import config.AdzConfig;
import config.AdConfig3;
import config.AdConfig4;
import config.AdPlatConfig2;
import ad.mediation.config.AdConstants;
import ads.callback.RewardVideoListener2;
import ads.callback.SplashAdListener;

public class MaxAdManager extends AdManagerBase {
    /**
     * Volatile so other threads see the instance only once it is fully built.
     */
    private static volatile MaxAdManager instance;

    // 避免直接初始化
    private MaxAdManager() {
    }

    private static int PLATFORM = 760;
    private static int PLATFORM_EXCHANGE = 805;
    private static String TAG = "DAUAdsManagerMAX ";
    private String ZMaticooNetWorkName = "ZMaticoo";
    private HashMap<AdzConfig, String> creativeIdMap = new HashMap<>();


    private MaxInterstitialAd interstitialAd;
    private MaxInterstitialAd interstitialGamePlayAd;
    private MaxRewardedAd rewardedAd;
    private MaxRewardedAd customRewardedAd;

    private Context mContext;

    private boolean mGameShowBanner;
    private int mBannerHeight;
    private int mBannerPosition;
    private volatile boolean isNeedLoadOnceShow;

    /**
     * 广告Listener
     */
    private SplashAdListener mDAUBannerListener;
    private RewardVideoListener2 mDAUInterstitialListener;
    private RewardVideoListener2 mDAUInterstitialGamePlayListener;
    private RewardVideoListener2 mDAUVideoListener;
    private RewardVideoListener2 mDAUCustomVideoListener;
    /**
     * 广告依赖的adUnitId
     */
    private String interMediationUniqueId;
    private String gameInterMediationUniqueId;
    private String videoMediationUniqueId;
    private String customVideoMediationUniqueId;

    /**
     * 广告依赖的配置
     */
    private AdConfigBase mDAUSplashConfig;

    private AdConfig3 mDAUBannerConfig;
    private AdConfig4 mDAUInterstitialConfig;
    private AdConfig4 mDAUInterstitialGamePlayConfig;
    private AdPlatConfig2 mDAUVideoConfig;
    private AdPlatConfig2 mDAUCustomVideoConfig;

    private String bannerUnionId = "";
    private String mSplashLoadName;
    private String mIntersLoadName;
    private String mIntersGamePlayLoadName;
    private String mVideoLoadName;

    private String mCustomVideoLoadName;
    private MaxPriceBean hotSplashShowPlatJhPriceBean;
    private MaxPriceBean intShowPlatJhPriceBean;
    private MaxPriceBean int5ShowPlatJhPriceBean;
    private MaxPriceBean videoShowPlatJhPriceBean;
    private MaxPriceBean video3ShowPlatJhPriceBean;

    /**
     * Bound to the main looper, so posted runnables touch views on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ShowTimeoutHandler mShowTimeoutHandler;
    private int DELAY_TIME = 30000;
    /** 广告点击首次上报 */
    private boolean canReportClick = false;
    private boolean canReportVideoCompleted = false;

    private boolean isVideoClose = false;
    private boolean isInterClose = false;
    private boolean isInterGamePlayClose = false;
    private boolean isCustomVideoClose = false;

    private int reloadAdType = 1;

    /**
     * Start times begin at construction, so the first elapsed-time check measures from when the
     * manager was created.
     */
    private double interStartTime = System.currentTimeMillis();
    private double interGamePlayStartTime = System.currentTimeMillis();
    private double videoStartTime = System.currentTimeMillis();
    private double splashStartTime = System.currentTimeMillis();
    private double customVideoStartTime = System.currentTimeMillis();

    /**
     * 5 * 60 = 300, compared against elapsed time.
     */
    private final double limitTime = 5 * 60;
    private FullScreenViewUtil fullScreenViewUtil = null;

    private int reloadInterCount = 0;
    private int reloadGamePlayInterCount = 0;

    private long videoShowTime = 0;
    private long interShowTime = 0;

    private boolean stopLoadInter = false;
    private boolean stopLoadVideo = false;
    private boolean stopLoadGameInter = false;
    private boolean stopLoadCusVideo = false;
    private boolean isVideoLoad = false;

    private boolean isEnterGame = false;

    private Map<AdzConfig, AdNetworkConfig> networkPlatConfigs = new HashMap<>();

    private ViewClickTracker bannerRootView;
    private RelativeLayout mBannerContainer;
    private BannerAdView bannerAdView;
    private BannerAdView exploreBannerAdView;
    private BannerAdView showBannerAdView;

    /** 是否已经发起请求中 */
    private volatile boolean isRequestInterstitial = false;
    private volatile boolean isRequestGameInterstitial = false;
    private volatile boolean isRequestVideo = false;
    private volatile boolean isRequestVideo3 = false;

    private double exploreCoefficient = 0;
    private boolean continueExplore = false;
    private double exploreFloor = -1;
    /**
     * Pause before a new explore request: 3000 after a show, 1000 after a failure.
     */
    private final int EXPLORE_SHOW_REQUEST_INTERVAL = 3000;
    private final int EXPLORE_FAILURE_REQUEST_INTERVAL = 1000;

    private double int1Ecpm = 0;
    private double int5Ecpm = 0;
    private double video1Ecpm = 0;
    private double video3Ecpm = 0;

    /**
     * It runs on the main handler and shows the explore banner only if exploring is still on and
     * the game still wants a banner.
     */
    private Runnable showCacheBannerRunnable = new Runnable() {
        @Override
        public void run() {
            log(" showCacheBannerRunnable isStartExplore " + isStartExplore() + " mGameShowBanner " + mGameShowBanner);
            if (isStartExplore() && mGameShowBanner) {
                showExploreBannerView(mBannerPosition);
            }
        }
    };

    private int reloadVideoCount = 0;

    private int reloadCustomVideoCount = 0;

    /**
     * It tolerates a null map or config, so it can be called before a slot is set up.
     */
    private void cleanCreativeId(AdzConfig adzConfig) {
        if (creativeIdMap != null && adzConfig != null) {
            creativeIdMap.remove(adzConfig);
        }
    }

    /**
     * Interstitial-to-video slots are checked first so they never count as interstitial level,
     * even when adzType is 1.
     */
    private boolean canReportInterLevel(AdzConfig adzConfig) {
        if (isIntToVideo(adzConfig)) {
            return false;
        }
        if (adzConfig.adzType == 1 || isVideoToInt(adzConfig)) {
            return true;
        }
        return false;
    }

    /**
     * Video slots that serve an interstitial are reported through the insert_show path instead of
     * the ad-show event.
     */
    private void adsOnAdShowNewEvent(AdzConfig adzConfig) {
        if (isVideoToInt(adzConfig)) {
            adsOnInsertShowNewEvent(adzConfig);
            return;
        }
        HashMap<String, Object> map = createBaseNewEvent(adzConfig);
        map.put("jhsdk", "max");
        map.put("adz_type", adzConfig.adzType);
        map.put("creative_id_sdk", getCreative(adzConfig));
        LogUtil.LogDByDebug("DAUAdsManagerAdmob app_ad_show creativeId: " + getCreative(adzConfig));
        map.putAll(GamePlayParamProvider.getInstance().getGameValueParam(adzConfig.adzCode));
        AnalyticsFacade.logParamsEventValues(AdConstants.excludedKeys[2], map, 1, 4);
    }

    private void adsOnClickNewEvent(AdzConfig adzConfig, int reClick) {
        HashMap<String, Object> map = createBaseNewEvent(adzConfig);
        map.put("jhsdk", "max");

        // While exploring, a click on the explore banner reports that banner's own creative id
        // instead of the slot's stored one.
        String creative = getCreative(adzConfig);
        if (isStartExplore()) {
            if (showBannerAdView != null && showBannerAdView.isExploreBanner()) {
                creative = showBannerAdView.getCreativeId();
            }
        }
        map.put("creative_id_sdk", creative);
        map.put("reClick", reClick);
        LogUtil.LogDByDebug("DAUAdsManagerMax app_ad_click creativeId: " + creative + " reClick(0 去重之后的点击，1 未去重部分点击) " + reClick);
        map.putAll(GamePlayParamProvider.getInstance().getGameValueParam(adzConfig.adzCode));
        AnalyticsFacade.logParamsEventValues(AdConstants.excludedKeys[3], map, 1, 4);
    }

    /**
     * Interstitial slots that serve video are reported as a normal ad show, not as insert_show.
     */
    private void adsOnInsertShowNewEvent(AdzConfig adzConfig) {
        if (isIntToVideo(adzConfig)) {
            adsOnAdShowNewEvent(adzConfig);
            return;
        }
        HashMap<String, Object> map = createBaseNewEvent(adzConfig);
        map.put("creative_id_sdk", getCreative(adzConfig));
        // -1 means no difficulty is set, so the key is left out.
        if (StatisticManager.getInstance().getModeDifficulty() != -1) {
            map.put("mode_difficulty", StatisticManager.getInstance().getModeDifficulty());
        }
        LogUtil.LogDByDebug("DAUAdsManagerAdmob insert_show creativeId: " + getCreative(adzConfig));
        if (!TextUtils.isEmpty(AdConfigManager.getInstance().mInterName)) {
            map.put("inter_name", AdConfigManager.getInstance().mInterName);
        }
        map.putAll(GamePlayParamProvider.getInstance().getGameValueParam(adzConfig.adzCode));
        map.putAll(StatisticManager.getInstance().getProperties());
        AnalyticsFacade.logParamsEventValues("insert_show", map, 1, 4);
    }

    /**
     * No insert_close is sent for interstitial slots that serve video, since they are reported as
     * video.
     */
    private void adsOnInsertCloseNewEvent(AdzConfig adzConfig) {
        if (isIntToVideo(adzConfig)) {
            return;
        }

        HashMap<String, Object> map = createBaseNewEvent(adzConfig);
        if (!TextUtils.isEmpty(AdConfigManager.getInstance().mInterName)) {
            map.put("inter_name", AdConfigManager.getInstance().mInterName);
        }
        if (StatisticManager.getInstance().getModeDifficulty() != -1) {
            map.put("mode_difficulty", StatisticManager.getInstance().getModeDifficulty());
        }
        map.putAll(GamePlayParamProvider.getInstance().getGameParam(adzConfig.adzCode));
        map.putAll(StatisticManager.getInstance().getProperties());
        AnalyticsFacade.logParamsEventValues("insert_close", map, 1, 4);
    }

    /**
     * The view is created on first use and always detached from any old parent, so it can be added
     * to a new container without a second-parent error.
     */
    private BannerAdView checkExploreBannerView(BannerAdView adView, boolean explore) {
        if (adView == null) {
            adView = createBannerAdView(explore);
        }
        clearBannerAdView(adView);
        return adView;
    }

    /**
     * It does nothing for a null view or one with no parent.
     */
    private void clearBannerAdView(View view) {
        if (view == null || view.getParent() == null) {
            return;
        }
        ((ViewGroup) view.getParent()).removeView(view);
    }

    private void clearBannerRootView() {
        if (mBannerContainer != null) {
            mBannerContainer.removeAllViews();
        }
    }

    /**
     * @param isClick true when the ad cover view was clicked before closing
     */
    private void closeCustomVideo(boolean isClick) {
        loadCustomVideoAds();
        if (isCustomVideoClose) {
            return;
        }
        log("close custom video");
        isCustomVideoClose = true;
        if (isClick) {
            reportClickAdCoverView(mCustomVideoLoadName, mDAUCustomVideoConfig);
            if (!isVideoToInt(mDAUCustomVideoConfig)) {
                reportVideoCompleted(mDAUCustomVideoConfig, false);
                mDAUCustomVideoListener.onVideoRewarded(mDAUCustomVideoConfig.adzCode, "");
            }
        }
        removeFullScreenView();
        if (MaxNetworkUtils.isMaxMainNetWorkName(mCustomVideoLoadName)) {
            LogUtil.LogDByDebug("MAX custom video 主平台关闭时长上报");
            reportVideoCloseTime(mDAUCustomVideoConfig);
        }
        mDAUCustomVideoListener.onCloseAd("VIDEO3");
    }

    /**
     * Reloads before the close guard, so a repeated close still requests the next interstitial.
     * isInterClose keeps the reports and onCloseAd to one per show.
     */
    private void closeInter(AdConfig4 adzConfig, String loadName, boolean isClick) {
        loadInterAds();
        if (isInterClose) {
            return;
        }
        isInterClose = true;
        if (isClick) {
            reportClickAdCoverView(loadName, adzConfig);
        }
        removeFullScreenView();
        // Close time and insert_close are reported only for the main network. An interstitial slot
        // that serves video also counts as a completed video, split by whether the load came from
        // the exchange.
        if (MaxNetworkUtils.isMaxMainNetWorkName(loadName)) {
            reportInterCloseTime(adzConfig);
            adsOnInsertCloseNewEvent(adzConfig);
            if (isIntToVideo(adzConfig)) {
                reportVideoCompleted(adzConfig, MaxNetworkUtils.isMaxApplovinExchange(loadName));
            }
        }
        mDAUInterstitialListener.onCloseAd(adzConfig.adzCode);
    }

    /**
     * Same order as closeInter, but for the game-play slot. It has its own flag and listener, so
     * the two interstitial slots never block each other's close.
     */
    private void closeInterGamePlay(AdConfig4 adzConfig, String loadName, boolean isClick) {
        loadGamePlayInters();
        if (isInterGamePlayClose) {
            return;
        }
        isInterGamePlayClose = true;
        if (isClick) {
            reportClickAdCoverView(loadName, adzConfig);
        }
        removeFullScreenView();
        if (MaxNetworkUtils.isMaxMainNetWorkName(loadName)) {
            reportInterCloseTime(adzConfig);
            adsOnInsertCloseNewEvent(adzConfig);
            if (isIntToVideo(adzConfig)) {
                reportVideoCompleted(adzConfig, MaxNetworkUtils.isMaxApplovinExchange(loadName));
            }
        }
        mDAUInterstitialGamePlayListener.onCloseAd(adzConfig.adzCode);
    }

    /**
     * The reload request comes first, and isVideoClose then drops duplicate close callbacks. The
     * reward fires only when the cover view was clicked, and never for a video slot that serves an
     * interstitial.
     */
    private void closeVideo(boolean isClick) {
        loadVideoAds();
        if (isVideoClose) {
            return;
        }
        log("close video");
        isVideoClose = true;
        if (isClick) {
            reportClickAdCoverView(mVideoLoadName, mDAUVideoConfig);
            if (!isVideoToInt(mDAUVideoConfig)) {
                reportVideoCompleted(mDAUVideoConfig, false);
                mDAUVideoListener.onVideoRewarded("VIDEO", "");
            }
        }
        // Clearing the load flag and restarting the timer here makes every later timing check
        // measure from this close.
        isVideoLoad = false;
        videoStartTime = System.currentTimeMillis();
        if (MaxNetworkUtils.isMaxMainNetWorkName(mVideoLoadName)) {
            LogUtil.LogDByDebug("MAX video 主平台关闭时长上报");
            reportVideoCloseTime(mDAUVideoConfig);
        }
        // The full-screen view is removed before listeners are told, so the game regains the
        // screen when onCloseAd arrives.
        removeFullScreenView();
        mDAUVideoListener.onCloseAd("VIDEO");
    }
}
