package com.ads.manager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.renralin.core.AdsManager;
import com.applovin.mediation.MaxAd;
import com.common.common.utils.AnalyticsFacade;
import com.common.common.utils.NumberFormatUtils;
import com.jh.mediation.adapters.BannerAdView;
import com.jh.mediation.adapters.ReportPidHelper;
import com.jh.report.ReportManager;
import com.jh.sdk.AdConfigManager;
import com.jh.sdk.GamePlayParamProvider;
import com.jh.utils.AdReportHelper;
import com.jh.utils.TimesLimitCounter;
import com.jh.utils.LogUtil;
import com.jh.utils.MaxNetworkUtils;
import com.jh.utils.MaxPurchaseReporter;
import com.jh.utils.PlatformUtils;
import com.jh.utils.ReflectReportHelper;
import com.jh.view.ViewClickTracker;

import ads.callback.SplashAdListener;
import tasks.DelayedReportScheduler;

import app.analytics.StatisticManager;
import ad.mediation.config.AdConstants;

import java.util.HashMap;

import config.AdConfig3;
import config.AdConfig4;
import config.AdNetworkConfig;
import config.AdPlatConfig2;
import config.AdzConfig;

public class MaxAdManager extends AdManagerBase {
    private static int PLATFORM = 760;
    private static int PLATFORM_EXCHANGE = 805;

    private String ZMaticooNetWorkName = "ZMaticoo";

    private long videoShowTime = 0;
    private long interShowTime = 0;
    private Context mContext;
    private RelativeLayout mBannerContainer;
    private int mBannerHeight;
    private BannerAdView bannerAdView;
    private BannerAdView exploreBannerAdView;
    private boolean mGameShowBanner;
    private SplashAdListener mDAUBannerListener;
    private volatile boolean isNeedLoadOnceShow; // 是否能显示一次就 需要load 下一个
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mBannerPosition;
    private ViewClickTracker bannerRootView;
    private HashMap<AdzConfig, String> creativeIdMap = new HashMap<>();
    private AdConfig3 mDAUBannerConfig;
    private AdConfig4 mDAUInterstitialConfig;
    private AdPlatConfig2 mDAUVideoConfig;
    private AdPlatConfig2 mDAUCustomVideoConfig;
    private AdConfig4 mDAUInterstitialGamePlayConfig;
    private BannerAdView showBannerAdView;
    private double exploreCoefficient;
    private boolean continueExplore;
    private double exploreFloor;
    private Runnable showCacheBannerRunnable;

    private void reportAdsRevenue(MaxAd maxAd, AdzConfig adzConfig, @NonNull BannerAdView bannerAdView){
        printPriceLog(adzConfig.adzCode);
        String networkName = maxAd.getNetworkName();
        AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, maxAd.getRevenue());
        boolean canReportPurchase = AdReportHelper.canReportPurchase(maxAd.getRevenue(),
                AdReportHelper.getAdzPlatByName(networkName), adzConfig.priceFilterMap);
        // ZMaticoo revenue without a show callback is reported as 0
        boolean validRevenue = !(!bannerAdView.isBannerShowCallback() && TextUtils.equals(ZMaticooNetWorkName, networkName));
        String reportPid = ReportPidHelper.getReportPid(maxAd, adzConfig, false);
        // A price is reported only for positive revenue that passes the per-network price filter.
        // The purchase report below still runs either way, with its flag set false.
        if(canReportPurchase && maxAd.getRevenue() > 0.0){
            // Revenue is reported in micros, so 0.0015 becomes 1500 before formatting.
            String revenueMicros = NumberFormatUtils.doubleToString(maxAd.getRevenue() * 1E06);
            String reportRevenue = validRevenue ? revenueMicros : "0";
            if(MaxNetworkUtils.isMaxApplovin(networkName)){
                reportPrice(adzConfig, reportRevenue, 1, false, bannerAdView.getCreativeId());
            }else if(MaxNetworkUtils.isMaxApplovinExchange(networkName)){
                reportPrice(adzConfig, reportRevenue, 1, true, bannerAdView.getCreativeId());
            }else {
                ReportManager.getInstance().reportPrice(reportPid, reportRevenue, adzConfig.adzUnionIdVals, bannerAdView.getCreativeId());
            }
        }
        MaxPurchaseReporter.PurchaseInfo purchaseInfo = new MaxPurchaseReporter.PurchaseInfo(maxAd.getRevenue(), PLATFORM, adzConfig.adzCode, networkName);
        purchaseInfo.setPrecisionTypeStr(maxAd.getRevenuePrecision());
        purchaseInfo.setInvalidRevenue(!bannerAdView.isBannerShowCallback());
        purchaseInfo.setCreativeIdPrimary(bannerAdView.getCreativeId());
        purchaseInfo.setShowType(bannerAdView.getShowType());
        purchaseInfo.setSecond_price_max(bannerAdView.getBannerShowPlatJhPriceBean() == null ? 0.0
                : bannerAdView.getBannerShowPlatJhPriceBean().getSecondBidPrice());
        purchaseInfo.setSecond_price_backup(bannerAdView.getBannerShowPlatJhPriceBean() != null
                ? bannerAdView.getBannerShowPlatJhPriceBean().getSecondBidPriceBackUp() : 0.0);
        purchaseInfo.setRotaMessage(adzConfig.setId, adzConfig.flowGroupId, adzConfig.rotaId);
        String creativeId = maxAd.getCreativeId();
        if(creativeId != null){
            purchaseInfo.setCreativeId(creativeId);
        }
        if(MaxNetworkUtils.isMaxMainNetWorkName(networkName)){
            purchaseInfo.setCreativeIdSdk(getCreative(adzConfig));
        }else {
            purchaseInfo.setCreativeIdSdk(ReportManager.getInstance().getCreativeId(reportPid));
        }
        // The purchase event is marked reportable only when both the price filter and the ZMaticoo
        // show check pass.
        MaxPurchaseReporter.getInstance().reportMaxAppPurchase(purchaseInfo, canReportPurchase && validRevenue);
    }

    private void reportAdsUpEvent(AdzConfig adzConfig, int upType, int platformId){
        HashMap<String, Object> reportMap = getReportMap(adzConfig);
        reportMap.put("platformId", platformId);
        reportMap.put("upType", upType);
        reportEventSever(reportMap);
    }

    private void reportEventSever(HashMap<String, Object> reportMap){
        reportEventSever(reportMap, null, -1);
    }

    private void reportEventSeverRealTime(HashMap<String, Object> reportMap, String adzName, int upType){
        // Reflect-type up events without a mediation type are delayed so that creative info can be
        // attached first. The map is mutated inside the runnable, so callers must not reuse it
        // after passing it in.
        if(reportMap.get("mediationType") == null && ReflectReportHelper.isReflectUpType(upType)){
            DelayedReportScheduler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    putExtraCreativeInfo(reportMap, adzName, upType);
                    GamePlayParamProvider.getInstance().reportEventSeverRealTime(reportMap);
                }
            }, ReflectReportHelper.reflectReportDelayMs, upType);
        }else {
            GamePlayParamProvider.getInstance().reportEventSeverRealTime(reportMap);
        }
    }

    private void reportVideoCloseTime(AdzConfig adzConfig){
        // Times are in seconds. A zero start time means no show was recorded, so nothing is
        // reported. The start is cleared after reporting so a repeated close callback is ignored.
        int closeTime = NumberFormatUtils.toInt((System.currentTimeMillis() / 1000) -  videoShowTime , 0);
        LogUtil.LogDByDebug("激励视频展示时间：" + videoShowTime + " 展示时长 (秒) ：" + closeTime);
        if(videoShowTime != 0 && closeTime >= 0){
            videoShowTime = 0;
            reportIntersClose(adzConfig, closeTime);
        }
        // This runs even when no close time was reported, so video-as-interstitial close events
        // are not tied to the timer.
        if(isVideoToInt(adzConfig)){
            adsOnInsertCloseNewEvent(adzConfig);
        }
    }

    private void reportInterCloseTime(AdzConfig adzConfig){
        int closeTime = NumberFormatUtils.toInt((System.currentTimeMillis() / 1000) - interShowTime, 0);
        LogUtil.LogDByDebug("插屏视频展示时间：" + interShowTime + " 展示时长 (秒) ：" + closeTime);
        if(interShowTime != 0 && closeTime >= 0){
            interShowTime = 0;
            reportIntersClose(adzConfig, closeTime);
        }
    }

    private void reportJhAdvPrice(AdzConfig adzConfig, BannerAdView bannerAdView){
        if(adzConfig != null && bannerAdView != null){
            String adzCode = adzConfig.adzCode;
            if(!adzCode.equals("BANNER")){
                LogUtil.LogDByDebug("reportJhAdvPrice \u4e0d\u5904\u7406\uff0c\u672a\u77e5adzCode\uff1a" + adzConfig.adzCode);
            }else {
                LogUtil.LogDByDebug("reportJhAdvPrice isBannerRevenueCallback " + bannerAdView.isBannerRevenueCallback()
                        + " isSdkShowCallback " + bannerAdView.isBannerShowCallback() + " adzCode\uff1a" + adzConfig.adzCode
                        + " refreshNeedReportAdsRevenue " + bannerAdView.isRefreshNeedReportAdsRevenue());
                MaxAd revenueAd = bannerAdView.getMaxBannerRevenueAd();
                // Only ZMaticoo banners are deferred to this point. Both flags are cleared before
                // reporting so that a second call cannot report the same revenue twice. The show
                // flag is reset afterwards because reportAdsRevenue reads it.
                if(bannerAdView.isBannerRevenueCallback() && revenueAd != null
                        && TextUtils.equals(revenueAd.getNetworkName(), ZMaticooNetWorkName)){
                    bannerAdView.setBannerRevenueCallback(false);
                    bannerAdView.setRefreshNeedReportAdsRevenue(false);
                    reportAdsRevenue(revenueAd, adzConfig, bannerAdView);
                    bannerAdView.setBannerShowCallback(false);
                }
            }
        }
    }

    private void reportMaxValue(MaxPurchaseReporter.PurchaseInfo purchaseInfo, boolean isMainNetwork, AdzConfig adzConfig, String reportPid, boolean canReport){
        // The delay gives creative ids time to arrive from the SDK or ReportManager before the
        // purchase is sent. Values are read when the runnable fires, not at call time.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                printPriceLog(adzConfig.adzCode);
                purchaseInfo.setCreativeIdPrimary(getCreative(adzConfig));
                purchaseInfo.setRotaMessage(adzConfig.setId, adzConfig.flowGroupId, adzConfig.rotaId);
                if(isMainNetwork){
                    purchaseInfo.setCreativeIdSdk(getCreative(adzConfig));
                }else {
                    String creativeId = ReportManager.getInstance().getCreativeId(reportPid);
                    purchaseInfo.setCreativeIdSdk(creativeId);
                }
                MaxPurchaseReporter.getInstance().reportMaxAppPurchase(purchaseInfo, canReport);
            }
        }, 2000L);
    }

    private void reportShowTimeOut(AdzConfig adzConfig, int platformId){
        HashMap<String, Object> reportMap = getReportMap(adzConfig);
        reportMap.put("platformId", platformId);
        // Exchange traffic is reported as a sub-platform of the main platform.
        if(platformId == PLATFORM_EXCHANGE){
            reportMap.put("isSubPlat", 3);
            reportMap.put("pPlatId", PLATFORM);
        }
        reportMap.put("upType", 24);
        AdReportHelper.getInstance().updateSceneAdzCode(reportMap, 24, adzConfig.adzCode);
        reportEventSever(reportMap);
    }

    private void resetSdkRevenueCheckFlag(AdzConfig adzConfig, BannerAdView bannerAdView){
        if(adzConfig != null && bannerAdView != null){
            String adzCode = adzConfig.adzCode;
            if(!adzCode.equals("BANNER")){
                LogUtil.LogDByDebug("\u4e0d\u5904\u7406\uff0c\u672a\u77e5adzCode\uff1a" + adzConfig.adzCode);
            }else {
                bannerAdView.setBannerShowCallback(false);
                bannerAdView.setBannerRevenueCallback(false);
            }
        }
    }

    private void setInterShowTime(){
        interShowTime = System.currentTimeMillis() / 1000;
    }

    private void setVideoShowTime(){
        videoShowTime = System.currentTimeMillis() / 1000;
    }

    private void setNumCount(String adzId, int type){
        AdzConfig adzConfig;
        if(mDAUBannerConfig != null && TextUtils.equals(mDAUBannerConfig.adzId, adzId)){
            adzConfig = mDAUBannerConfig;
        }else if(mDAUInterstitialConfig != null && TextUtils.equals(mDAUInterstitialConfig.adzId, adzId)){
            adzConfig = mDAUInterstitialConfig;
        }else if(mDAUInterstitialGamePlayConfig != null && TextUtils.equals(mDAUInterstitialGamePlayConfig.adzId, adzId)){
            adzConfig = mDAUInterstitialGamePlayConfig;
        }else if(mDAUVideoConfig != null && TextUtils.equals(mDAUVideoConfig.adzId, adzId)){
            adzConfig = mDAUVideoConfig;
        }else if(mDAUCustomVideoConfig != null && TextUtils.equals(mDAUCustomVideoConfig.adzId, adzId)){
            adzConfig = mDAUCustomVideoConfig;
        }else {
            adzConfig = null;
        }
        if(adzConfig != null){
            String adzCode;
            // Types 3 and 4 count against the new-event adz code. When that code differs, its own
            // config supplies the limits, falling back to the original config if none exists.
            if(type != 3 && type != 4){
                adzCode = adzConfig.adzCode;
            }else {
                adzCode = getNewEventAdzCode(adzConfig);
            }
            if(!TextUtils.equals(adzCode, adzConfig.adzCode)){
                AdzConfig adsConfig = AdConfigManager.getInstance().getAdsConfig(adzCode);
                if(adsConfig != null){
                    adzConfig = adsConfig;
                }
            }
            String timesLimit = adzConfig.timesLimit;
            // "0,0,0,0" means no limits are set, so nothing is counted. The key's suffix is type
            // minus one.
            if(timesLimit != null && !TextUtils.equals(timesLimit, "0,0,0,0")){
                TimesLimitCounter.getInstance().setNumCount(adzConfig.adzType + "_" + adzCode + "_all_" + (type - 1));
            }
        }
    }

    public void adsOnNewEvent(int paramsIndex, AdzConfig adzConfig) {
        HashMap<String, Object> params = createBaseNewEvent(adzConfig);
        params.put("jhsdk", "max");
        params.putAll(StatisticManager.getInstance().getGameInfo());
        AnalyticsFacade.logParamsEventValues(AdConstants.excludedKeys[paramsIndex], params, 1, 4);
    }

    public void adsOnNewEventError(int paramsIndex, AdzConfig rConfig, int platformId, String error) {
        adsOnNewEventError(paramsIndex, rConfig, platformId, error, false);
    }

    private void setBannerVisibility(boolean visible) {
        BannerAdView bannerAdView = this.bannerAdView;
        // While exploring, the banner on screen is showBannerAdView rather than bannerAdView. The
        // pending cached-show runnable is cancelled first so it cannot re-show the banner after
        // this change.
        if(isStartExplore()){
            bannerAdView = showBannerAdView;
            mHandler.removeCallbacks(showCacheBannerRunnable);
        }
        if(bannerAdView == null){
            return;
        }
        // Visibility is changed only after the game has asked for a banner. Calls that match the
        // current state are ignored.
        if(!mGameShowBanner){
            return;
        }
        boolean isShow = bannerAdView.getVisibility() == View.VISIBLE;
        if(visible == isShow){
            return;
        }
        if(visible){
            bannerAdView.setVisibility(View.VISIBLE);
            // In explore mode, refresh is driven by explicit load runnables, so SDK auto-refresh
            // stays off.
            if(!isStartExplore()){
                startAutoRefresh(bannerAdView);
            }
            mHandler.post(showCacheBannerRunnable);
        }else {
            // Once hidden, the next show must not trigger an immediate extra load.
            isNeedLoadOnceShow = false;
            bannerAdView.setVisibility(View.GONE);
            if(!isStartExplore()){
                stopAutoRefresh(bannerAdView);
            }
        }


    }



    @Override
    public int getBannerHeight() {
        return mBannerHeight > 0 ? mBannerHeight : super.getBannerHeight();
    }


    private void startAutoRefresh(BannerAdView bannerAdView){
        if(bannerAdView == null){
            log(" startAutoRefresh failure ");
            return;
        }
        bannerAdView.startAutoRefresh();
    }

    private void stopAutoRefresh(BannerAdView bannerAdView){
        if(bannerAdView == null){
            return;
        }
        // This extra lets the SDK pause refresh at once instead of waiting for the current cycle.
        bannerAdView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
        bannerAdView.stopAutoRefresh();
    }

    private void tryReportApiAdsShow(AdNetworkConfig networkConfig, String childPlacementId, String pid){
        // Show reports for API ads are sent only for real platform 528. A null config is skipped.
        if(networkConfig != null && PlatformUtils.getRealPlatId(networkConfig.platformId) == 528){
            log(" tryReportApiAdsShow childPlacementId " + childPlacementId + " pid " + pid);
            ReportManager.getInstance().reportShowAd(childPlacementId, "", pid);
        }
    }

    private void upDateExploreMessage(){
        HashMap<String, String> customParams;
        // With no banner config, the explore settings fall back to their defaults: coefficient 0,
        // continue off, floor -1.
        if(mDAUBannerConfig == null){
            customParams = new HashMap<>();
        }else {
            customParams = mDAUBannerConfig.customParams;
        }
        exploreCoefficient = NumberFormatUtils.parseDouble(customParams.get("set_fixed_price"), 0.0);
        continueExplore = TextUtils.equals(customParams.get("continue_explore"), "1");
        exploreFloor = NumberFormatUtils.parseDouble(customParams.get("explore_floor"), -1.0);
        log(" exploreCoefficient " + exploreCoefficient + " continueExplore " + continueExplore + " exploreFloor "
                + exploreFloor);
    }

    private void showBannerView(BannerAdView adView){
        log("real show showBannerView " + adView);
        if(adView == null){
            return;
        }
        // In normal mode the explore banner is detached and its pending runnables cancelled, so it
        // cannot load or time out behind the shown banner. Any floor on the shown view is cleared.
        if(!isStartExplore()){
            removeBannerParentView(exploreBannerAdView);
            if(exploreBannerAdView != null){
                exploreBannerAdView.removeTimeOutRunnable();
                exploreBannerAdView.removeLoadRunnable();
            }
            adView.removeTimeOutRunnable();
            adView.removeLoadRunnable();
            adView.setShowType(-1);
            if(adView.getFloorPrice() > 0){
                adView.setBannerBackFloorPriceToMax(0);
            }
        }
        // Only a fresh load should report revenue on its next refresh. A re-show of the same ad
        // does not.
        if(adView.isLoadBanner()){
            adView.setLoadBanner(false);
            adView.setRefreshNeedReportAdsRevenue(true);
        }else {
            adView.setRefreshNeedReportAdsRevenue(false);
        }
        if(bannerRootView == null){
            bannerRootView = new ViewClickTracker(mContext);
        }
        log(" showBannerView " + adView);
        // The tracker root is attached once. The ad view is added only when it has no parent,
        // which avoids an IllegalStateException for a view that already has one.
        if(bannerRootView.getParent() == null){
            if(mBannerContainer != null){
                mBannerContainer.addView(bannerRootView);
            }
        }
        ViewGroup parent = (ViewGroup) adView.getParent();
        bannerRootView.setLayoutParams(getBannerRootViewLayoutParams(adView.getmBannerLoadName()));
        if(parent == null){
            bannerRootView.addView(adView);
        }
        adView.setVisibility(View.VISIBLE);
        if(!isStartExplore()){
            startAutoRefresh(adView);
        }
    }

    private void setLoadBannerMessage(@NonNull BannerAdView bannerAdView, @NonNull final MaxAd maxAd){
        if(isStartExplore()){
            // In explore mode a loaded banner must not auto-refresh away the price it was ranked
            // on.
            stopAutoRefresh(bannerAdView);
        }
        bannerAdView.removeLoadRunnable();
        bannerAdView.removeTimeOutRunnable();
        // The creative id is reset so a stale id from the previous ad is not reported with this
        // one.
        bannerAdView.setCreativeId("");
        bannerAdView.setmBannerLoadName(maxAd.getNetworkName());
        bannerAdView.setEcpm(maxAd);
        bannerAdView.setLoadBanner(true);
        bannerAdView.setRequestFailureCount(0);
    }

    private void saveCreativeId(AdzConfig adp, String creativeId) {
        // A null config is ignored, because a null key would collide across ad zones.
        if (creativeIdMap == null || adp == null) {
            return;
        }
        creativeIdMap.put(adp, creativeId);
    }

    /**
     * 探索流量 展示banner
     */
    private void showExploreBannerView(int position) {
        this.mGameShowBanner = true;
        this.mBannerPosition = position;
        isNeedLoadOnceShow = true;
        // The show request is recorded before this check, so it is kept even when config or
        // listener are missing.
        if(mDAUBannerConfig == null || mDAUBannerListener == null){
            return;
        }
        bannerAdView = checkExploreBannerView(bannerAdView, false);
        exploreBannerAdView = checkExploreBannerView(exploreBannerAdView, true);
        log(" showExploreBannerView bannerAdView " + bannerAdView);
        log(" showExploreBannerView exploreBannerAdView " + exploreBannerAdView);
        // 计算价格
        showBannerAdView = getBestPriceBannerView();
        if(showBannerAdView.isLoadBanner()){
           double ecpm = showBannerAdView.getEcpm();
           bannerAdView.setCurrentShowBannerEcpm(ecpm);
           exploreBannerAdView.setCurrentShowBannerEcpm(ecpm);

           // The banner that is not being shown is the one that competes next. If the explore
           // banner won, the regular banner is reloaded against the new floor, and the other way
           // round.
           BannerAdView target = showBannerAdView.isExploreBanner() ? bannerAdView : exploreBannerAdView;
           target.setRequestFailureCount(0);
            // The explore price is the current best eCPM raised by the fixed-price coefficient,
            // except when the shown banner carries a Meta error price, where the coefficient is
            // dropped. With an eCPM of 2.0 and a coefficient of 0.2 the floor becomes 2.4 before
            // getEffectivePrice adjusts it.
            double exploreEcpm = getEffectivePrice(ecpm * (1 + (showBannerAdView.isMetaErrorPrice() ? 0 : exploreCoefficient)));
            // exploreFloor defaults to -1.0 when "explore_floor" is absent, so any non-negative
            // explore price passes and the target always gets a floor in that case.
            if(exploreEcpm >= exploreFloor){
                target.setShowType(1);
                target.setBannerBackFloorPriceToMax(exploreEcpm);
            }else {
                // Below the floor the target loads without a price floor. A previously set floor
                // is cleared only when it is positive, to avoid a needless reset call.
                target.setShowType(-1);
                if(target.getFloorPrice() > 0){
                    target.setBannerBackFloorPriceToMax(0);
                }
            }
            putBannerLoadRunnable(target, 3000, true);
            // The refresh interval is given in seconds and converted to milliseconds, falling back
            // to 10000 ms.
            putRefreshBannerRunnable(NumberFormatUtils.doubleToLong(mDAUBannerConfig.banRefreshTime * 1000.0, 10000));
           isNeedLoadOnceShow = false;
           if(MaxNetworkUtils.isMaxApplovin(showBannerAdView.getmBannerLoadName())){
               reportShowAd(mDAUBannerConfig, false);
           }else if(MaxNetworkUtils.isMaxApplovinExchange(showBannerAdView.getmBannerLoadName())){
               reportShowAd(mDAUBannerConfig, true);
           }
        }else {
            // When nothing is loaded yet, the best view loads itself and is still attached below
            // so it appears when the load completes.
            showBannerAdView.removeLoadRunnable();
            log(" load Banner loadRunnable " + showBannerAdView);
            showBannerAdView.loadAd();
        }
        showBannerView(showBannerAdView);
    }


}
