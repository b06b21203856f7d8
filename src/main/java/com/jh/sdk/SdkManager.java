/*
 * Runs the app's ad slots from the shipped config. initAds must come first: it stores the two
 * listeners that later callbacks and union setups use, then starts each needed SDK once.
 * startRequestAds builds one MediationController per own-waterfall slot, reused until onDestroy.
 * It also sets up the union slots, starts each union manager once and then loads each slot.
 * Controller callbacks come back here, and the controller decides the route: the splash goes to
 * SPLASH_LOG, a banner (adzType 0) to bannerListener, anything else to fullScreenListener.
 * TimesLimitCounter index 0 counts loads and index 2 counts shows, and both are checked before
 * acting.
 */
package com.jh.sdk;

import android.app.Activity;
import android.app.Application;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ads.manager.AdManagerBase;
import com.ads.manager.InterstitialAdManager;
import com.ads.manager.MaxAdManager;
import com.common.route.WelcomeActRoute;
import com.jh.controllers.MediationController;
import com.jh.mediation.adapters.AdapterBase;
import com.jh.mediation.adapters.AdsSdkAdapterBase;
import com.jh.utils.LogUtil;
import com.jh.utils.TimesLimitCounter;
import com.jh.view.ViewClickTracker;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import ads.callback.ControllerCallbackListener;
import ads.callback.RewardVideoListener2;
import ads.callback.SplashAdListener;
import config.AdConfig3;
import config.AdConfig4;
import config.AdConfigBase;
import config.AdPlatConfig;
import config.AdPlatConfig2;
import config.AdzConfig;

/**
 * Runs the ad slots of the shipped config, each by the mediation its adzUnionType names: 0 the own
 * waterfall (a MediationController per slot), any other type the AdManagerBase of that type. Slot
 * results go to the full-screen listener (interstitials, videos) and the banner listener.
 */
public class SdkManager implements ControllerCallbackListener {
    /** The SDK starters, by class name: a family's starter joins once its file is in the build. */
    static final String[] SDK_STARTERS = {"AdsSdkAdapter", "AdsSdkInitAdapter", "MolocoInitAdapter",
            "MultiPlatformSdkAdapter", "SdkInitAdapter"};
    /**
     * showBanner only compares against BANNER_TOP, so 2 means top and any other value, such as 1
     * or 5, means bottom.
     */
    private static final int BANNER_BOTTOM = 1, BANNER_TOP = 2;
    private static volatile SdkManager instance;
    /**
     * The splash's results: the game is not told of them; its close or failure ends the launcher's
     * splash (WelcomeActRoute).
     */
    private static final SplashAdListener SPLASH_LOG = new SplashAdListener() {
        @Override
        public void onReceiveAdSuccess() {
            LogUtil.LogDByDebug("splash loaded");
        }

        @Override
        public void onClickAd() {
            LogUtil.LogDByDebug("splash clicked");
        }

        @Override
        public void onShowAd() {
            LogUtil.LogDByDebug("splash shown");
        }

        @Override
        public void onReceiveAdFailed(String error) {
            LogUtil.LogDByDebug("splash failed " + error);
            // A failure calls finishSplash(false) and a close calls finishSplash(true); load,
            // click and show only log.
            WelcomeActRoute.getInstance().finishSplash(false);
        }

        @Override
        public void onCloseAd() {
            LogUtil.LogDByDebug("splash closed");
            WelcomeActRoute.getInstance().finishSplash(true);
        }
    };

    /**
     * Holds own-waterfall slots (adzUnionType 0) by adzCode, excluding the splash; showBanner and
     * showFullScreen tell own slots from union slots by a hit here.
     */
    private final Map<String, MediationController> controllers = new HashMap<>();
    /**
     * Both listeners are replaced on every initAds call and stay null until the first one.
     */
    private RewardVideoListener2 fullScreenListener;
    private SplashAdListener bannerListener;
    private ViewClickTracker bannerView;
    /**
     * The adzCode of the banner slot set up last, either own (bannerView) or union
     * (initUnionSlot); showBanner and hiddenBanner act on this slot only.
     */
    private String bannerCode;
    /**
     * True between showBanner and hiddenBanner for an own banner; onAdLoadSuccess shows a newly
     * loaded banner only while it is set.
     */
    private boolean wantBanner;
    /**
     * The slot of the latest show started by showFullScreen; onVideoStateCallBack reports its
     * reward under this code.
     */
    private String showingCode;
    /**
     * Callbacks compare against this by identity to pick the splash route.
     */
    private MediationController splash;
    private boolean sdkStarted;

    public static SdkManager getInstance() {
        if (instance == null) {
            synchronized (SdkManager.class) {
                if (instance == null) {
                    instance = new SdkManager();
                }
            }
        }
        return instance;
    }

    /** The manager of a union type other than the own waterfall (0), or null when none is built. */
    static AdManagerBase unionManager(int adzUnionType) {
        if (adzUnionType == 3) {
            return MaxAdManager.getInstance();
        }
        if (adzUnionType == InterstitialAdManager.ADZ_UNION_TYPE) {
            return InterstitialAdManager.getInstance();
        }
        return null;
    }

    /** Reads the ad config and starts the ad SDKs its slots name. */
    public synchronized void initAds(Activity act, RewardVideoListener2 fullScreenListener, SplashAdListener bannerListener) {
        this.fullScreenListener = fullScreenListener;
        this.bannerListener = bannerListener;
        // The listeners are swapped before this return, so a repeat call updates them without
        // starting the SDKs again.
        if (sdkStarted) {
            return;
        }
        sdkStarted = true;
        AdConfigManager.getInstance().init(act);
        Application app = act.getApplication();
        Set<Integer> unionTypes = new HashSet<>();
        Set<String> started = new HashSet<>();
        for (AdzConfig config : AdConfigManager.getInstance().adzConfigs.values()) {
            // Union slots only note their type; each type's manager is started once in the loop
            // below.
            if (config.adzUnionType != 0) {
                unionTypes.add(config.adzUnionType);
                continue;
            }
            for (AdPlatConfig row : config.adPlatConfigs) {
                AdsSdkAdapterBase starter = sdkStarter(row.platId);
                // The key joins the starter's class and the row's ids. Two rows that need the same
                // starter with the same adIdVals start it once, while different ids start it
                // again.
                if (starter != null && started.add(starter.getClass().getName() + row.adIdVals)) {
                    starter.initAdsSdk(app, row.adIdVals);
                }
            }
        }
        for (int unionType : unionTypes) {
            AdManagerBase manager = unionManager(unionType);
            if (manager != null) {
                manager.initAdsSdk(app);
            }
        }
    }

    /** The starter of the SDK that serves the platform id, or null when none is built. */
    static AdsSdkAdapterBase sdkStarter(int platId) {
        // Ids above 10000 lose their last two decimal digits: 12345 becomes 123, and 805 stays
        // 805.
        int realPlatId = platId > 10000 ? platId / 100 : platId;
        for (String name : SDK_STARTERS) {
            try {
                // Each name builds a new instance by reflection, tried in array order. A class
                // missing from the build, or without a public no-argument constructor, is skipped
                // through the catch. The first starter whose getPLAT_IDS holds the id is returned.
                AdsSdkAdapterBase starter = (AdsSdkAdapterBase) Class.forName("com.jh.mediation.adapters." + name)
                        .getConstructor().newInstance();
                for (int id : starter.getPLAT_IDS()) {
                    if (id == realPlatId) {
                        return starter;
                    }
                }
            } catch (ReflectiveOperationException ignored) {
            }
        }
        return null;
    }

    /** Sets up and loads every slot for the game screen. */
    public synchronized void startRequestAds(Activity act) {
        Set<AdManagerBase> managers = new HashSet<>();
        for (AdzConfig config : AdConfigManager.getInstance().adzConfigs.values()) {
            // Splash slots (adzType 2) are handled by loadSplash.
            if (config.adzType == 2) {
                continue;
            }
            if (config.adzUnionType == 0) {
                MediationController controller = controllers.get(config.adzCode);
                if (controller == null) {
                    // Only a banner slot (adzType 0) gets a view; other slots draw without one.
                    ViewGroup rootView = config.adzType == 0 ? bannerView(act, config.adzCode) : null;
                    controller = new MediationController(act, rootView, config, this);
                    controllers.put(config.adzCode, controller);
                }
                load(controller);
                continue;
            }
            AdManagerBase manager = unionManager(config.adzUnionType);
            if (manager == null) {
                LogUtil.LogDByDebug(config.adzCode + " no manager for union type " + config.adzUnionType);
                continue;
            }
            // All union slots are set up before any manager starts; the set starts and first-loads
            // each manager once, even if it serves several slots.
            initUnionSlot(manager, config, act);
            managers.add(manager);
        }
        for (AdManagerBase manager : managers) {
            manager.startRquestAds(act);
            manager.loadAdsFirstinit();
        }
        // The second pass loads each union slot after its manager has started, and only while the
        // slot is configured and under its request limit.
        for (AdzConfig config : AdConfigManager.getInstance().adzConfigs.values()) {
            if (config.adzType != 2 && config.adzUnionType != 0 && unionManager(config.adzUnionType) != null
                    && AdConfigManager.getInstance().isRequestAds(config.adzCode)) {
                loadUnionSlot(unionManager(config.adzUnionType), config);
            }
        }
    }

    /** Loads a union slot set up by initUnionSlot. */
    private static void loadUnionSlot(AdManagerBase manager, AdzConfig config) {
        // The config class picks the call. INTERSTITAL5 is the game-play interstitial and VIDEO3
        // the custom video, as AdConfigManager maps them; other classes load nothing here.
        if (config instanceof AdConfig3) {
            manager.loadBanner();
        } else if (config instanceof AdConfig4) {
            if ("INTERSTITAL5".equals(config.adzCode)) {
                manager.loadGamePlayInterstitial();
            } else {
                manager.loadInterstitial();
            }
        } else if (config instanceof AdPlatConfig2) {
            if ("VIDEO3".equals(config.adzCode)) {
                manager.loadCustomVideo();
            } else {
                manager.loadVideo();
            }
        }
    }

    /**
     * Loads the splash slot on the launcher's screen; it shows as soon as it has loaded, and the
     * launcher waits for its end.
     */
    public synchronized void loadSplash(Activity act) {
        for (AdzConfig config : AdConfigManager.getInstance().adzConfigs.values()) {
            if (config.adzType != 2) {
                continue;
            }
            if (config.adzUnionType == 0 && AdConfigManager.getInstance().isRequestAds(config.adzCode)) {
                // startSplash runs before the load so the launcher waits; SPLASH_LOG's failure or
                // close ends that wait.
                WelcomeActRoute.getInstance().startSplash();
                // The splash is drawn over the activity's whole content view.
                splash = new MediationController(act, (ViewGroup) act.findViewById(android.R.id.content), config, this);
                load(splash);
            } else if (config.adzUnionType != 0 && unionManager(config.adzUnionType) != null
                    && AdConfigManager.getInstance().isRequestAds(config.adzCode)) {
                WelcomeActRoute.getInstance().startSplash();
                // initAndLoadHotSplash, reached through initUnionSlot, sets up and loads the union
                // splash in one call.
                initUnionSlot(unionManager(config.adzUnionType), config, act);
            }
        }
    }

    /** The launcher's screen is gone, and with it the splash. */
    public synchronized void destroySplash() {
        // Afterwards pauseSplash and resumeSplash do nothing, and no controller matches the splash
        // in the callbacks.
        splash = null;
    }

    public void pauseSplash() {
        if (splash != null) {
            splash.pause();
        }
    }

    public void resumeSplash() {
        if (splash != null) {
            splash.resume();
        }
    }

    private void initUnionSlot(AdManagerBase manager, AdzConfig config, Activity act) {
        if (config instanceof AdConfig3) {
            // A union banner also sets bannerCode, so showBanner and hiddenBanner find it.
            bannerCode = config.adzCode;
            manager.initBanner((AdConfig3) config, act, bannerListener, null);
        } else if (config instanceof AdConfig4) {
            if ("INTERSTITAL5".equals(config.adzCode)) {
                manager.initGamePlayInterstitial((AdConfig4) config, act, fullScreenListener);
            } else {
                manager.initInterstitial((AdConfig4) config, act, fullScreenListener);
            }
        } else if (config instanceof AdPlatConfig2) {
            if ("VIDEO3".equals(config.adzCode)) {
                manager.initCustomVideo((AdPlatConfig2) config, act, fullScreenListener);
            } else {
                manager.initVideo((AdPlatConfig2) config, act, fullScreenListener);
            }
        } else if (config instanceof AdConfigBase) {
            // Each setup gets a fresh listener, so launchShown starts false every time.
            manager.initAndLoadHotSplash(null, (AdConfigBase) config, act, new UnionSplashListener(manager));
        }
    }

    /**
     * A union slot's splash: its first ad, the launch's, is shown as soon as it has loaded (the
     * ones it loads after a show wait for the next show); the game is not told of it.
     */
    private static class UnionSplashListener implements SplashAdListener {
        private final AdManagerBase manager;
        private boolean launchShown;

        UnionSplashListener(AdManagerBase manager) {
            this.manager = manager;
        }

        @Override
        public void onReceiveAdSuccess() {
            SPLASH_LOG.onReceiveAdSuccess();
            if (!launchShown) {
                // If the manager cannot show the loaded ad, this is reported as a failure, which
                // ends the launcher's splash with false.
                launchShown = manager.showHotSplash();
                if (!launchShown) {
                    SPLASH_LOG.onReceiveAdFailed(" not shown ");
                }
            }
        }

        @Override
        public void onClickAd() {
            SPLASH_LOG.onClickAd();
        }

        @Override
        public void onShowAd() {
            SPLASH_LOG.onShowAd();
        }

        @Override
        public void onReceiveAdFailed(String error) {
            SPLASH_LOG.onReceiveAdFailed(error);
        }

        @Override
        public void onCloseAd() {
            SPLASH_LOG.onCloseAd();
        }
    }

    /** The banner's view, at the bottom of the game screen until a show names a position. */
    private ViewGroup bannerView(Activity act, String adzCode) {
        bannerCode = adzCode;
        // A new view replaces any earlier one. It starts hidden and anchored at the bottom until
        // showBanner sets its gravity.
        bannerView = new ViewClickTracker(act);
        bannerView.setVisibility(View.GONE);
        act.addContentView(bannerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return bannerView;
    }

    private void load(MediationController controller) {
        if (AdConfigManager.getInstance().isRequestAds(controller.adzConfig.adzCode)) {
            // The request count is raised before loading; isRequestAds checks this same count at
            // index 0, so a slot at its limit is not loaded.
            TimesLimitCounter.getInstance().count(controller.adzConfig, 0);
            controller.load();
        }
    }

    /**
     * Shows an interstitial or video slot; the listener hears at once whether it could, with the
     * code's own refusals for a slot that is not configured, over its show limit, or not ready.
     */
    public void showFullScreen(String adzCode, RewardVideoListener2.TryShowListener listener) {
        // Refusals come in order: not configured, then over the show limit (index 2), then not
        // ready.
        AdzConfig config = AdConfigManager.getInstance().getAdsConfig(adzCode);
        if (config == null) {
            listener.onTryShowFailed(adzCode, " config null ");
            return;
        }
        if (TimesLimitCounter.getInstance().isLimited(config, 2)) {
            listener.onTryShowFailed(adzCode, " show times limit ");
            return;
        }
        MediationController controller = controllers.get(adzCode);
        if (controller != null) {
            // The price is taken before show() and passed to the success callback with 0 and an
            // empty string.
            double price = controller.getShowPrice();
            if (controller.show()) {
                showingCode = adzCode;
                listener.onTryShowSuccess(adzCode, price, 0, "");
            } else {
                // A failed show starts a new load, subject to the request limit, and then refuses.
                load(controller);
                listener.onTryShowFailed(adzCode, " isReady false ");
            }
            return;
        }
        AdManagerBase manager = unionManager(config.adzUnionType);
        if (manager == null) {
            listener.onTryShowFailed(adzCode, " no manager for union type " + config.adzUnionType);
        } else if (config.adzType == 4) {
            showingCode = adzCode;
            if ("VIDEO3".equals(adzCode)) {
                manager.showCustomVideo(listener);
            } else {
                manager.showVideo(listener);
            }
        } else {
            showingCode = adzCode;
            if ("INTERSTITAL5".equals(adzCode)) {
                manager.showGamePlayInterstitial(listener);
            } else {
                manager.showInterstitial(listener);
            }
        }
    }

    /** Shows the banner at the position (1 bottom, 2 top), now or as soon as one loads. */
    public void showBanner(int position) {
        AdzConfig config = AdConfigManager.getInstance().getAdsConfig(bannerCode);
        if (config == null) {
            return;
        }
        MediationController controller = controllers.get(bannerCode);
        if (controller == null) {
            AdManagerBase manager = unionManager(config.adzUnionType);
            if (manager != null) {
                // A union banner gets the position unchanged, with false and 0.
                manager.showBanner(position, false, 0);
            }
            return;
        }
        wantBanner = true;
        ((FrameLayout.LayoutParams) bannerView.getLayoutParams()).gravity = position == BANNER_TOP ? Gravity.TOP : Gravity.BOTTOM;
        bannerView.requestLayout();
        bannerView.setVisibility(View.VISIBLE);
        if (!controller.show()) {
            load(controller);
        }
    }

    public void hiddenBanner() {
        // Clears the wish first, so a load finishing later does not show the banner again.
        wantBanner = false;
        if (bannerView != null) {
            bannerView.setVisibility(View.GONE);
        }
        AdzConfig config = AdConfigManager.getInstance().getAdsConfig(bannerCode);
        AdManagerBase manager = config == null ? null : unionManager(config.adzUnionType);
        if (manager != null) {
            manager.hiddenBanner();
        }
    }

    public void onPause(Activity act) {
        // The splash controller is not in this map; pauseSplash and resumeSplash handle it.
        for (MediationController controller : controllers.values()) {
            controller.pause();
        }
        for (AdManagerBase manager : unionManagers()) {
            manager.pause(act);
        }
    }

    public void onResume(Activity act) {
        for (MediationController controller : controllers.values()) {
            controller.resume();
        }
        for (AdManagerBase manager : unionManagers()) {
            manager.resume(act);
        }
    }

    /** The game screen is gone: its slots are let go; the next game screen sets them up again. */
    public synchronized void onDestroy() {
        // The next startRequestAds builds new controllers and a new banner view on its activity.
        // wantBanner, bannerCode and showingCode are kept.
        controllers.clear();
        bannerView = null;
        for (AdManagerBase manager : unionManagers()) {
            manager.onDestroy();
        }
    }

    private Set<AdManagerBase> unionManagers() {
        // Rebuilt from the config on each call; the set holds each manager once even when it
        // serves several slots.
        Set<AdManagerBase> managers = new HashSet<>();
        for (AdzConfig config : AdConfigManager.getInstance().adzConfigs.values()) {
            AdManagerBase manager = config.adzUnionType == 0 ? null : unionManager(config.adzUnionType);
            if (manager != null) {
                managers.add(manager);
            }
        }
        return managers;
    }

    /** The slot an ad of adzCode is shown as: its own; no slot is shown in another's place. */
    public String getCurrentShowAdsCode(String adzCode) {
        // ReportLevelHelper reports every event under the slot's own code.
        return adzCode;
    }

    public boolean isIntToVideo(String adzCode) {
        // isIntToVideo and isVideoToInt always answer false, so reports never mark a swapped slot.
        return false;
    }

    public boolean isVideoToInt(String adzCode) {
        return false;
    }

    @Override
    public void onAdLoadSuccess(MediationController controller) {
        String adzCode = controller.adzConfig.adzCode;
        if (controller == splash) {
            // The splash shows as soon as it loads; if it cannot, the launcher's splash ends as a
            // failure.
            if (!controller.show()) {
                SPLASH_LOG.onReceiveAdFailed(" isReady false ");
            }
        } else if (controller.adzConfig.adzType == 0) {
            // A banner is shown on load only while wanted, but its listener hears of every load.
            if (wantBanner) {
                controller.show();
            }
            bannerListener.onReceiveAdSuccess();
        } else {
            // Full-screen slots only report the load; showFullScreen shows them.
            fullScreenListener.onAdLoad(adzCode);
        }
    }

    @Override
    public void onAdLoadFail(String error, MediationController controller) {
        if (controller == splash) {
            SPLASH_LOG.onReceiveAdFailed(error);
        } else if (controller.adzConfig.adzType == 0) {
            bannerListener.onReceiveAdFailed(error);
        } else {
            fullScreenListener.onAdLoadFailed(controller.adzConfig.adzCode, error);
        }
    }

    @Override
    public void onShowController(MediationController controller) {
        // Every controller show counts toward the limit at index 2, including the splash and
        // banners.
        TimesLimitCounter.getInstance().count(controller.adzConfig, 2);
        if (controller == splash) {
            SPLASH_LOG.onShowAd();
        } else if (controller.adzConfig.adzType == 0) {
            bannerListener.onShowAd();
        } else {
            fullScreenListener.onShowAd(controller.adzConfig.adzCode);
        }
    }

    @Override
    public void onVideoStateCallBack() {
        // The reward is credited to the slot of the latest showFullScreen call.
        fullScreenListener.onVideoRewarded(showingCode, "");
    }

    @Override
    public void onAdClose(MediationController controller) {
        if (controller == splash) {
            SPLASH_LOG.onCloseAd();
            // The splash is not reloaded after it closes.
            return;
        }
        if (controller.adzConfig.adzType == 0) {
            bannerListener.onCloseAd();
        } else {
            fullScreenListener.onCloseAd(controller.adzConfig.adzCode);
        }
        // Other slots load again after closing, subject to their request limit.
        load(controller);
    }

    @Override
    public HashMap<String, Double> getOtherSecondPriceMap(MediationController controller, AdapterBase adapter) {
        // Second prices always come from the type-3 manager, whatever the controller's own union
        // type.
        AdManagerBase manager = unionManager(3);
        return manager == null ? null : manager.getIntVideoSecondPrice(adapter, controller.adzConfig.adzCode);
    }
}
