package com.ads.manager;

import app.analytics.StatisticManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import com.common.common.utils.AnalyticsFacade;
import com.jh.mediation.adapters.BannerAdView;
import com.jh.sdk.GamePlayParamProvider;
import com.jh.utils.MaxNetworkUtils;
import com.jh.utils.ReflectReportHelper;
import config.AdConfigBase;
import config.AdPlatConfig2;
import config.AdzConfig;
import config.OnlineTimeConfig;
import ad.mediation.config.AdConstants;
import ads.tracking.MaxFetcherHelper;

import java.util.HashMap;

public class MaxAdManager extends AdManagerBase {
    private boolean mGameShowBanner;
    private int mBannerPosition;
    private BannerAdView bannerAdView;
    private BannerAdView exploreBannerAdView;

    private static int PLATFORM = 760;
    private static int PLATFORM_EXCHANGE = 805;

    private String mSplashLoadName;
    private AdConfigBase mDAUSplashConfig;

    private AdPlatConfig2 mDAUVideoConfig;
    private String mVideoLoadName;

    private String mCustomVideoLoadName;
    private AdPlatConfig2 mDAUCustomVideoConfig;

    private String mIntersLoadName;
    private OnlineTimeConfig mDAUInterstitialConfig;

    private String mIntersGamePlayLoadName;
    private OnlineTimeConfig mDAUInterstitialGamePlayConfig;

    class ShowTimeoutHandler extends Handler {
        public ShowTimeoutHandler() {
            // Bound to the main looper so timeout messages are handled on the UI thread whichever
            // thread sends them.
            super(Looper.getMainLooper());
        }

        private void notifyShowTimeout(AdzConfig adzConfig, String str) {
            int platIdByName = getPlatIdByName(str);
            // Only Max AppLovin and AppLovin exchange load names map to a platform id; any other
            // name, or a null config, leaves the timeout unreported.
            if (platIdByName > 0 && adzConfig != null) {
                adsOnNewEvent(AdConstants.initPriority, adzConfig);
                reportShowTimeOut(adzConfig, platIdByName);
            }
        }

        private int getPlatIdByName(String str) {
            if (MaxNetworkUtils.isMaxApplovin(str)) {
                return PLATFORM;
            } else if (MaxNetworkUtils.isMaxApplovinExchange(str)) {
                return PLATFORM_EXCHANGE;
            }
            return -1;
        }

        // The message code tells which ad type's show timed out
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 1:
                    notifyShowTimeout(mDAUVideoConfig, mVideoLoadName);
                    return;
                case 3:
                    notifyShowTimeout(mDAUCustomVideoConfig, mCustomVideoLoadName);
                    return;
                case 6:
                    notifyShowTimeout(mDAUInterstitialConfig, mIntersLoadName);
                    return;
                case 10:
                    notifyShowTimeout(mDAUInterstitialGamePlayConfig, mIntersGamePlayLoadName);
                    return;
                case 14:
                    notifyShowTimeout(mDAUSplashConfig, mSplashLoadName);
                    return;
            }
        }
    }

    // Events without a mediation type get creative info attached on a delayed task before being reported
    private void reportEventSever(final HashMap<String, Object> map, final String str, final int i) {
        // Events that already carry a mediation type, or whose event type is not a reflect-upload
        // type, are reported at once without creative info.
        if (map.get("mediationType") != null || !ReflectReportHelper.isReflectUpType(i)) {
            GamePlayParamProvider.getInstance().reportEventSever(map);
        } else {
            // The map is filled and sent later on the creative report thread, so callers must not
            // reuse or change it after this call.
            MaxFetcherHelper.getInstance().runOnCreativeReportThread(new Runnable() {
                @Override
                public void run() {
                    putExtraCreativeInfo(map, str, i);
                    GamePlayParamProvider.getInstance().reportEventSever(map);
                }
            }, ReflectReportHelper.reflectReportDelayMs, i);
        }
    }

    public void adsOnNewEventError(int i, AdzConfig adzConfig, int i2, String str, boolean z) {
        HashMap<String, Object> createBaseNewEvent = createBaseNewEvent(adzConfig);
        createBaseNewEvent.put("jhsdk", "max");
        createBaseNewEvent.put("adzErrorCode", i2);
        createBaseNewEvent.put("adzErrorMsg", str);
        // For the maxRetries event is_pplat is always true; for retryCount it follows the caller's
        // flag; other event types omit the key.
        if (i == AdConstants.maxRetries) {
            createBaseNewEvent.put("is_pplat", true);
        } else if (i == AdConstants.retryCount) {
            createBaseNewEvent.put("is_pplat", z);
        }
        createBaseNewEvent.putAll(StatisticManager.getInstance().getGameInfo());
        // The event id is read from excludedKeys at index i, so i must be a valid index into that
        // array.
        AnalyticsFacade.logParamsEventValues(AdConstants.excludedKeys[i], createBaseNewEvent, 1, 4);
    }

    public void showBanner(int i, boolean z) {
        log(" showBanner adPos : " + i);
        // Records that the game wants a banner and at which position before the view is shown.
        mGameShowBanner = true;
        mBannerPosition = i;
        showBannerView(bannerAdView);
    }

    @Override
    public void showBanner(int i, boolean z, int i2) {
        log("showBanner  isHighMemorySDK  mBannerTopY");
        // The root view and both banner views are cleared first, so only one of the normal and
        // explore banners is on screen after this call.
        clearBannerRootView();
        clearBannerAdView(bannerAdView);
        clearBannerAdView(exploreBannerAdView);
        // The explore state is refreshed before isStartExplore decides which banner path to take.
        upDateExploreMessage();

        // In the normal path the position is passed on and the z flag is dropped in favor of
        // false.
        if (isStartExplore()) {
            showExploreBannerView(i);
        } else {
            showBanner(i, false);
            loadBanner();
        }
    }
}
