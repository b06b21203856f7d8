package com.ads.manager;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxAdViewConfiguration;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdkUtils;
import com.common.common.UserAppHelper;
import com.common.common.utils.CommonUtil;
import com.jh.mediation.adapters.AdapterManager;
import com.jh.mediation.adapters.ApplovinBaseInitManager;
import com.jh.mediation.adapters.ApplovinInitManager;
import com.jh.mediation.adapters.BannerAdView;
import com.jh.bean.MaxPriceBean;
import com.jh.report.ReportLevelHelper;
import com.jh.sdk.SdkManager;
import com.jh.utils.BiddingReportUtils;
import com.jh.utils.FullScreenViewUtil;
import com.jh.utils.LogUtil;
import com.jh.utils.MaxNetworkUtils;
import com.jh.utils.MaxPriceUtils;

import ads.tracking.MaxFetcherHelper;

import java.util.HashMap;

import config.AdNetworkConfig;
import config.AdzConfig;
import config.AdConfig3;
import config.OnlineTimeConfig;
import config.AdPlatConfig2;
import ads.callback.SplashAdListener;

public class MaxAdManager extends AdManagerBase {

    private static volatile MaxAdManager instance = null;

    // Explore
    private volatile boolean isNeedLoadOnceShow;

    // Explore
    private BannerAdView bannerAdView;
    private BannerAdView exploreBannerAdView;

    //explore
    private double exploreCoefficient;

    //定义平台id
    private static int PLATFORM = 760;
    private static int PLATFORM_EXCHANGE = 805;

    private Context mContext;

    private String ZMaticooNetWorkName = "ZMaticoo";

    private FullScreenViewUtil fullScreenViewUtil;

    private String bannerUnionId = "";

    private HashMap<AdzConfig, String> creativeIdMap = new HashMap<>();

    private AdConfig3 mDAUBannerConfig;
    private AdPlatConfig2 mDAUVideoConfig;
    private OnlineTimeConfig mDAUInterstitialConfig;
    private OnlineTimeConfig mDAUInterstitialGamePlayConfig;

    private AdPlatConfig2 mDAUCustomVideoConfig;

    private String mVideoLoadName, mIntersLoadName, mIntersGamePlayLoadName;

    private String mCustomVideoLoadName;

    private RelativeLayout mBannerContainer;
    private int mBannerPosition;
    private int mBannerHeight;

    private boolean mGameShowBanner;

    private SplashAdListener mDAUBannerListener;

    /**
     * The instance check has no lock, so two threads calling this at once at startup could each
     * build an instance. The volatile field only publishes whichever one is written last.
     */
    public static AdManagerBase getInstance() {
        if (instance == null) {
            instance = new MaxAdManager();
        }
        return instance;
    }

    private HashMap<String, Object> getReportMap(AdzConfig adzConfig){
        return ReportLevelHelper.newMediationAdsReportParamsMap(adzConfig);
    }

    private HashMap<String, Object> createBaseNewEvent(AdzConfig config) {
        return ReportLevelHelper.newMediationEventReportParamsMap(config, 760);
    }

    /**
     * Returns null when either key is empty, so callers must handle a null config.
     */
    private AdNetworkConfig getVirIds(String adzAdKey ,String adUnitId){
        if (!TextUtils.isEmpty(adzAdKey) && !TextUtils.isEmpty(adUnitId)){
            return BiddingReportUtils.getInstance().getMaxVirIdsByUnitid(adzAdKey,adUnitId);
        }
        return null;
    }


    /**
     * 初始化SDK
     */
    private void initMaxSDK(Context activity) {
        log( " initMaxSdk ");
        ApplovinInitManager.getInstance().setMediationProvider("max");
        ApplovinInitManager.getInstance().initSDK(activity,"", new ApplovinBaseInitManager.SdkInitCallback() {
            @Override
            public void onInitSucceed(Object o) {
                log(" onInitSucceed. " + o);
            }

            @Override
            public void onInitFail(Object o) {

            }
        });
    }



    private BannerAdView createBannerAdView(boolean isExploreBanner) {
        int bannerWidthZoomOutDp = 360;

        bannerUnionId = mDAUBannerConfig.adzUnionIdVals;
        int bannerHeightDp ;

        MaxAdViewConfiguration  adFormat = null;

       // In portrait the banner takes the adaptive height for the full activity width. In
       // landscape it is sized for a fixed width of 360 dp, and getBannerRootViewLayoutParams uses
       // the same width. mContext must be an Activity, because it is cast here and in the
       // constructor below.
       if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            bannerHeightDp = MaxAdFormat.BANNER.getAdaptiveSize((Activity) mContext).getHeight();

           adFormat = MaxAdViewConfiguration.builder()
                   .setAdaptiveType(MaxAdViewConfiguration.AdaptiveType.ANCHORED).build();

        } else {

           bannerHeightDp = MaxAdFormat.BANNER.getAdaptiveSize(bannerWidthZoomOutDp, mContext).getHeight();

           adFormat = MaxAdViewConfiguration.builder()
                   .setAdaptiveType(MaxAdViewConfiguration.AdaptiveType.ANCHORED)
                   .setAdaptiveWidth(bannerWidthZoomOutDp)
                   .build();
        }

        BannerAdView bannerView = new BannerAdView(mDAUBannerConfig.adzUnionIdVals, (Activity) mContext, mDAUBannerConfig, adFormat);

        // The explore banner reports under plat id 76001 and the normal one under 760, so their
        // events can be told apart.
        if (isExploreBanner) {
            bannerView.setPlatId(76001);
        }else{
            bannerView.setPlatId(760);
        }

        // On timeout the request is retried through loadFailureRequest with the timeout flag set
        // to true. In explore mode the timeout also counts as a failure and is reported.
        bannerView.setBannerRequestListener(new BannerAdView.RequestListener() {
            @Override
            public void requestTimeOut() {
                if (isStartExplore()) {
                    bannerView.addRequestFailureCount();

                    reportTimeOutFail(mDAUBannerConfig);
                }

                log( " createBannerAdView requestTimeOut "+String.valueOf(bannerView));

                // The second argument tells loadFailureRequest that this was a timeout. A real
                // load failure passes false.
                loadFailureRequest(bannerView, true);
            }
        });

        //Explore 标记 本View 是否是ExploreBanner
        bannerView.setExploreBanner(isExploreBanner);

        bannerView.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String s, @NonNull MaxAd maxAd) {
                if (!bannerView.isExploreBanner()){
                    saveCreativeId(mDAUBannerConfig,s);
                }
                bannerView.setCreativeId(s);
            }
        });

        bannerView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd maxAd) {
                log( " Banner onAdExpanded "+bannerView.getPlatId());
            }

            @Override
            public void onAdCollapsed(MaxAd maxAd) {
                log( " Banner onAdCollapsed : "+bannerView.getPlatId());
            }

            @Override
            public void onAdLoaded(MaxAd maxAd) {

                MaxFetcherHelper.getInstance().registerMaxAd(maxAd);

                log(" onAdLoaded maxAd " + maxAd);
                log( " Banner onAdLoaded adView: "+String.valueOf(bannerView));

                // The explore banner never touches creativeIdMap, so the stored creative for
                // mDAUBannerConfig always belongs to the normal banner. The map is cleared on load
                // and refilled when onCreativeIdGenerated fires.
                if (!bannerView.isExploreBanner()){
                    //清理原有的creativeId
                    cleanCreativeId(mDAUBannerConfig);
                }

                //填充参数
                setLoadBannerMessage(bannerView, maxAd);

                // The refresh revenue report is sent at most once per flag set. The flag is
                // cleared before reporting, and onAdHidden also clears it.
                if (bannerView.isRefreshNeedReportAdsRevenue()){
                    bannerView.setRefreshNeedReportAdsRevenue(false);
                    reportJhAdvPrice(mDAUBannerConfig, bannerView);
                }

                resetSdkRevenueCheckFlag(mDAUBannerConfig, bannerView);

                // When the game has not asked for a banner, a fresh load is hidden and auto
                // refresh is stopped, so no more requests happen until refresh is started again.
                if (!mGameShowBanner) {

                    bannerView.setVisibility(View.GONE);

                    stopAutoRefresh(bannerView);

                }else {
                    // Outside explore mode only the normal banner is shown on load. In explore
                    // mode a banner is shown on load only while isNeedLoadOnceShow is set, and the
                    // best-priced one is chosen there rather than this view.
                    if (!isStartExplore()) {
                        if (!bannerView.isExploreBanner()) {
                            LogUtil.LogDByDebug("max loaded显示Banner");
                            //非Explore，显示Banner
                            showBanner(mBannerPosition);
                        }
                    }else{
                        if (isNeedLoadOnceShow){
                            showExploreBannerView(mBannerPosition);
                        }
                    }
                }

                // Request and show reports are split by load name into the AppLovin and the
                // exchange streams. A load name that matches neither sends no request, success or
                // show report here, though the rota and price reports below still go out.
                if (MaxNetworkUtils.isMaxApplovin(bannerView.getmBannerLoadName())) {

                    reportRequestAd(mDAUBannerConfig,false);

                    reportRequestAdScucess(mDAUBannerConfig, false, bannerView.getBannerStartTime());

                    // Shows are counted only for the normal banner outside explore mode. Explore
                    // loads count as requests only.
                    if (!isStartExplore() && !bannerView.isExploreBanner()){
                        reportShowAd(mDAUBannerConfig,false);
                    }

                } else if(MaxNetworkUtils.isMaxApplovinExchange(bannerView.getmBannerLoadName())){

                    reportRequestAd(mDAUBannerConfig, true);
                    reportRequestAdScucess(mDAUBannerConfig, true, bannerView.getBannerStartTime());

                    if (!isStartExplore() && !bannerView.isExploreBanner()){
                        reportShowAd(mDAUBannerConfig,true);
                    }
                }

                //添加ads展示
                String adzAdKey = BiddingReportUtils.getInstance().getMaxBiddingReportPid(bannerView.getmBannerLoadName(),maxAd.getNetworkPlacement()
                        ,mDAUBannerConfig,mDAUBannerConfig.adzUnionIdVals,false);
                AdNetworkConfig adNetworkConfig = getVirIds(adzAdKey, maxAd.getAdUnitId());
                tryReportApiAdsShow(adNetworkConfig,adzAdKey, maxAd.getAdUnitId());

                //上报rota
                reportBannerRotaRequestAd(mDAUBannerConfig,bannerView);
                reportRotaRequestAdSuccess(mDAUBannerConfig,bannerView.getBannerStartTime());

                //获取广告价格并设置
                MaxPriceBean maxPriceBean = MaxPriceUtils.getInstance().getMaxPriceBean(maxAd, mDAUBannerConfig, false,
                        getMaxPricePlatId(adNetworkConfig), getMaxPriceAdzPlat(adNetworkConfig), maxAd.getRevenue());
                bannerView.setBannerShowPlatJhPriceBean(maxPriceBean);
                reportMaxBidPriceRequestSuccess(maxPriceBean.getMaxPriceSuccessPlat(),adzAdKey, mDAUBannerConfig);

                // The start time is reset only for the non-explore path. The success reports above
                // still read the request's start time, so this must stay after them.
                if (!isStartExplore() && !bannerView.isExploreBanner()) {
                    //记录Banner展示开始时间
                    bannerView.setBannerStartTime(System.currentTimeMillis());
                }

                // mDAUBannerListener must be set before any banner loads, because it is read
                // without a null check.
                mDAUBannerListener.onReceiveAdSuccess();
                mDAUBannerListener.onShowAd();
            }

            @Override
            public void onAdLoadFailed(String s, MaxError maxError) {
                log( " Banner onAdLoadFailed : "+String.valueOf(bannerView));

                bannerView.setLoadBanner(false);
                bannerView.addRequestFailureCount();

                resetSdkRevenueCheckFlag(mDAUBannerConfig, bannerView);

                reportRequestAd(mDAUBannerConfig,false);

                reportRequestAdError(mDAUBannerConfig, false, maxError.getCode(), maxError.getMessage(), bannerView.getBannerStartTime());

                reportBannerRotaRequestAd(mDAUBannerConfig,bannerView);
                reportRotaRequestAdFail(mDAUBannerConfig,bannerView.getBannerStartTime());

                mDAUBannerListener.onReceiveAdFailed(" Banner FailedToLoad = " + maxError.getCode());

                loadFailureRequest(bannerView, false);
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {

                MaxFetcherHelper.getInstance().registerMaxAd(maxAd);

                log( " Banner onAdDisplayed : adView "+String.valueOf(bannerView));
                bannerView.setBannerShowCallback(true);

                reportJhAdvPrice(mDAUBannerConfig, bannerView);
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {

                MaxFetcherHelper.getInstance().registerMaxAd(maxAd);

                log( " Banner onAdHidden : adView "+String.valueOf(bannerView));
                bannerView.setRefreshNeedReportAdsRevenue(false);

                reportJhAdvPrice(mDAUBannerConfig, bannerView);
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {

                MaxFetcherHelper.getInstance().registerMaxAd(maxAd);

                log( " Banner onAdClicked : "+String.valueOf(bannerView));

                mDAUBannerListener.onClickAd();

                if (MaxNetworkUtils.isMaxApplovin(bannerView.getmBannerLoadName())) {
                    reportClickAd(mDAUBannerConfig, false);
                }else if (MaxNetworkUtils.isMaxApplovinExchange(bannerView.getmBannerLoadName())){
                    reportClickAd(mDAUBannerConfig, true);
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {

                MaxFetcherHelper.getInstance().registerMaxAd(maxAd);

                log( " Banner onAdDisplayFailed : "+String.valueOf(bannerView));

                reportShowAdAdError(mDAUBannerConfig, maxError.getCode(),maxError.getMessage(),maxAd.getNetworkName());
            }
        });

        bannerView.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd max) {

                MaxFetcherHelper.getInstance().registerMaxAd(max);

                log( "max 价格回调 onAdRevenuePaid " + max);

                //价格曝光回调
                Handler handler = new Handler(Looper.getMainLooper());
                // Revenue handling waits 2000 ms on the main looper, so the banner flags written
                // here are set on the UI thread and later than the callback itself. Code that
                // reads isBannerRevenueCallback right after onAdRevenuePaid will still see the old
                // value.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bannerView.setBannerRevenueCallback(true);
                        bannerView.setMaxBannerRevenueAd(max);

                        if (max != null) {
                            // Revenue from the ZMaticoo network is reported through
                            // reportJhAdvPrice, and only once the banner has had its show
                            // callback. Every other network goes through reportAdsRevenue, whether
                            // or not it was shown.
                            if (TextUtils.equals(max.getNetworkName(), ZMaticooNetWorkName)) {
                                if (bannerView.isBannerShowCallback()) {
                                    //调用jhadvprice价格回调
                                    reportJhAdvPrice(mDAUBannerConfig, bannerView);
                                }
                            }else {
                                reportAdsRevenue(max, mDAUBannerConfig, bannerView);
                            }
                        }
                    }
                }, 2000);

            }
        });

        // The banner layout params read mBannerHeight, so each banner created overwrites it with
        // the height of the latest adaptive size, in pixels.
        mBannerHeight = AppLovinSdkUtils.dpToPx(mContext, bannerHeightDp);

        bannerView.setExtraParameter("adaptive_banner", "true");

        //映射给amazon 广告告诉amazon 请求广告的尺寸
        AdapterManager.getInstance().addMaxAmazonBanner(mContext, mDAUBannerConfig, bannerView);

        return bannerView;
    }

    private RelativeLayout.LayoutParams getBannerRootViewLayoutParams(String linkAdTag) {
        RelativeLayout.LayoutParams params;
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    mBannerHeight);
        } else {
            params = new RelativeLayout.LayoutParams(CommonUtil.dpToPx(mContext, 360.0F),
                    mBannerHeight);
        }

        // Position 1 is bottom, 2 is top, and any other value also falls back to bottom. Only
        // bottom banners whose linked tag is an AdMob or Ad Manager network get the extra bottom
        // margin.
        if (mBannerPosition == 1) {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // 底部banner 注意google的链接广告会被底部按键挡住
            if ("Google Admob".equalsIgnoreCase(linkAdTag) || "Google Ad Manager".equalsIgnoreCase(linkAdTag)) {
                params.bottomMargin = MaxPriceUtils.getAdmobBannerBottomMargin();
            }
        } else if (mBannerPosition == 2) {
            //顶部
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else {
            // 默认底部
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        // Horizontal centering matters in landscape, where the banner is narrower than the
        // container.
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        return params;
    }

    //空判断，防止出现空指针
    private FullScreenViewUtil getFullScreenView() {
        if (fullScreenViewUtil == null) {
            fullScreenViewUtil = new FullScreenViewUtil(mContext);
        }
        return fullScreenViewUtil;
    }

    //统一获取Creative
    private String getCreative(AdzConfig adzPlatConfig) {
        String creativeId = "";
        // creativeIdMap is never null as written. The method returns null for a config that has no
        // entry, not "".
        if (creativeIdMap != null) {
            creativeId = creativeIdMap.get(adzPlatConfig);
        }
        return creativeId;
    }

    private String getNewEventAdzCode(@NonNull AdzConfig adzConfig) {
        return SdkManager.getInstance().getCurrentShowAdsCode(adzConfig.adzCode);
    }

    //判断VideoToInt 是否打开
    private boolean isVideoToInt(@NonNull AdzConfig adzConfig) {
        return SdkManager.getInstance().isVideoToInt(adzConfig.adzCode);
    }

    //判断IntToVideo 是否打开
    private boolean isIntToVideo(@NonNull AdzConfig adzConfig) {
        return SdkManager.getInstance().isIntToVideo(adzConfig.adzCode);
    }

    //获取计费策略
    private double getEffectivePrice(double revenue){
        // Negative revenue is clamped to 0. For example, -0.5 becomes 0 and 1.2 stays 1.2.
        return revenue < 0 ? 0 : revenue;
    }

    /**
     * With no virtual id config, the price falls back to PLATFORM (760).
     */
    private int getMaxPricePlatId(AdNetworkConfig adNetworkConfig) {
        if (adNetworkConfig == null) {
            return PLATFORM;
        }else{
            return adNetworkConfig.platformId;
        }
    }

    /**
     * With no virtual id config, the adz plat falls back to 41.
     */
    private int getMaxPriceAdzPlat(AdNetworkConfig adNetworkConfig) {
        if (adNetworkConfig == null) {
            return 41;
        }else{
            return adNetworkConfig.adzPlat;
        }
    }

    //获取对应广告位的AdzConfig
    private AdzConfig getDAUAdzBaseConfig(String adzCode) {
        if (TextUtils.isEmpty(adzCode)) {
            return null;
        }
        switch (adzCode) {
            case "INTERSTITAL":
                return mDAUInterstitialConfig;
            case "VIDEO":
                return mDAUVideoConfig;
            case "INTERSTITAL5":
                return mDAUInterstitialGamePlayConfig;
            case "VIDEO3":
                return mDAUCustomVideoConfig;
            default:
                return null;
        }
    }

    //获取当前加载的LoadName
    private String getLoadName(String adzCode) {
        if (TextUtils.isEmpty(adzCode)) {
            return "";
        }
        switch (adzCode) {
            case "INTERSTITAL":
                return mIntersLoadName;
            case "VIDEO":
                return mVideoLoadName;
            case "INTERSTITAL5":
                return mIntersGamePlayLoadName;
            case "VIDEO3":
                return mCustomVideoLoadName;
            default:
                return "";
        }
    }

    /**
     * Returns null when any argument is empty. The exchange and AppLovin load names need no
     * lookup. Any other network gets extras only when its virtual id config exists with bidding ==
     * 1; otherwise it returns null.
     */
    private HashMap<String, Object> getMaxPriceExtraMessage(String loadName,String adzAdKey, String adUnitId) {
        if (TextUtils.isEmpty(loadName) || TextUtils.isEmpty(adzAdKey)
                || TextUtils.isEmpty(adUnitId)) {
            return null;
        }

        HashMap<String, Object> maxPriceExtraMessage = new HashMap<>();

        if (MaxNetworkUtils.isMaxApplovin(loadName)) {

            maxPriceExtraMessage.put("platformId", PLATFORM);

            return maxPriceExtraMessage;

        }else if(MaxNetworkUtils.isMaxApplovinExchange(loadName)){

            maxPriceExtraMessage.put("platformId", PLATFORM_EXCHANGE);
            maxPriceExtraMessage.put("isSubPlat", 3);
            maxPriceExtraMessage.put("pPlatId", PLATFORM);

            return maxPriceExtraMessage;

        } else {
            AdNetworkConfig maxVirIdsByUnitid = BiddingReportUtils.getInstance().getMaxVirIdsByUnitid(adzAdKey, adUnitId);
            if (maxVirIdsByUnitid != null) {
                if (maxVirIdsByUnitid.bidding == 1) {
                    maxPriceExtraMessage.put("platformId", maxVirIdsByUnitid.platformId);
                    maxPriceExtraMessage.put("adzPlat", maxVirIdsByUnitid.adzPlat);
                    maxPriceExtraMessage.put("adIdVals", maxVirIdsByUnitid.virId);
                    maxPriceExtraMessage.put("isSubPlat", 3);
                    maxPriceExtraMessage.put("pPlatId", PLATFORM);

                    return maxPriceExtraMessage;
                }
            }
        }
        return null;
    }

    /**
     * Explore mode is on only for a strictly positive coefficient, so 0 and negative values turn
     * it off.
     */
    private boolean isStartExplore() {
        return exploreCoefficient > 0;
    }

    /**
     * The container is set up only once. A passed root view must be a RelativeLayout, or the cast
     * fails. Without one, a full-screen container is added to the app context, which must be an
     * Activity.
     */
    private void initBannerRootViewIfNeed(ViewGroup bannerRootView) {
        if (mBannerContainer == null) {
            if (bannerRootView!=null){
                mBannerContainer = (RelativeLayout) bannerRootView;
            }else {
                mBannerContainer = new RelativeLayout(UserAppHelper.getInstance().getContext());
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);

                ((Activity) UserAppHelper.getInstance().getContext()).addContentView(mBannerContainer, params);
            }
        }
    }

    /**
     * Picks which of the two banners to show. A banner that loaded wins over one that did not.
     * When both loaded, the explore banner wins only with a strictly higher eCPM, so a tie keeps
     * bannerAdView. When neither loaded, bannerAdView is returned. Both fields must be non-null
     * before this is called.
     */
    private BannerAdView getBestPriceBannerView(){

        if (bannerAdView.isLoadBanner() && !exploreBannerAdView.isLoadBanner()){
            return bannerAdView;
        }

        if (!bannerAdView.isLoadBanner() && exploreBannerAdView.isLoadBanner()){
            return exploreBannerAdView;
        }

        if (bannerAdView.isLoadBanner() && exploreBannerAdView.isLoadBanner()){
            if (exploreBannerAdView.getEcpm() > bannerAdView.getEcpm()){
                return exploreBannerAdView;
            }else{
                return bannerAdView;
            }
        }

        return bannerAdView;

    }
}
