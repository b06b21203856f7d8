package com.jh.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jh.controllers.MediationController;
import com.jh.mediation.adapters.AdapterBase;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ads.callback.ControllerCallbackListener;
import ads.callback.RewardVideoListener2;
import ads.callback.SplashAdListener;
import config.AdPlatConfig;
import config.AdzConfig;

/**
 * Test side of the app's ads from its start: the launcher starts them from the shipped config, then
 * each game screen loads the slots with only the rows a test keeps; what the game hears is recorded.
 */
public final class AdsFromStart {
    /** What the game heard, in order. */
    public final List<String> heard = new ArrayList<>();
    private final Map<AdzConfig, List<AdPlatConfig>> shipped = new HashMap<>();
    private Activity game;

    private final RewardVideoListener2 fullScreen = new RewardVideoListener2() {
        @Override
        public void onAdLoad(String adCode) {
        }

        @Override
        public void onAdLoadFailed(String adCode, String msg) {
        }

        @Override
        public void onVideoCompleted(String msg) {
        }

        @Override
        public void onVideoRewarded(String adCode, String msg) {
            heard.add(adCode + " rewarded");
        }

        @Override
        public void onCloseAd(String adCode) {
            heard.add(adCode + " closed");
        }

        @Override
        public void onClickAd(String adCode) {
        }

        @Override
        public void onShowAd(String adCode) {
            heard.add(adCode + " shown");
        }
    };
    private final SplashAdListener banner = new SplashAdListener() {
        @Override
        public void onReceiveAdSuccess() {
        }

        @Override
        public void onClickAd() {
        }

        @Override
        public void onShowAd() {
            heard.add("banner shown");
        }

        @Override
        public void onReceiveAdFailed(String error) {
        }

        @Override
        public void onCloseAd() {
        }
    };
    private final RewardVideoListener2.TryShowListener tryShow = new RewardVideoListener2.TryShowListener() {
        @Override
        public void onTryShowSuccess(String adCode, double cpm, int artProportion, String i) {
            heard.add(adCode + " show " + cpm);
        }

        @Override
        public void onTryShowFailed(String adCode, String msg) {
            heard.add(adCode + " refused:" + msg);
        }
    };

    /** The launcher's start of the ads (the SDK starters run for the shipped rows). */
    public AdsFromStart() {
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        SdkManager.getInstance().initAds(launcher, fullScreen, banner);
        SdkManager.getInstance().loadSplash(launcher);
        for (AdzConfig config : AdConfigManager.getInstance().adzConfigs.values()) {
            shipped.put(config, new ArrayList<>(config.adPlatConfigs));
        }
        idle(Duration.ofSeconds(1));
    }

    /** The shipped slot's rows of these platform ids. */
    public List<AdPlatConfig> rows(String adzCode, Integer... platIds) {
        List<AdPlatConfig> rows = new ArrayList<>();
        for (AdPlatConfig row : shipped.get(AdConfigManager.getInstance().getAdsConfig(adzCode))) {
            if (Arrays.asList(platIds).contains(row.platId)) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** A new game screen whose slots hold only these rows (of the shipped slot adzCode); it loads them. */
    public void gameScreen(String adzCode, List<AdPlatConfig> rows) {
        if (game != null) {
            SdkManager.getInstance().onDestroy();
        }
        for (Map.Entry<AdzConfig, List<AdPlatConfig>> slot : shipped.entrySet()) {
            slot.getKey().adPlatConfigs = slot.getKey().adzCode.equals(adzCode) ? rows : new ArrayList<>();
        }
        game = Robolectric.buildActivity(Activity.class).setup().get();
        SdkManager.getInstance().startRequestAds(game);
        waitForLoads();
    }

    public List<String> showBanner() {
        SdkManager.getInstance().showBanner(1);
        return heardNow();
    }

    public List<String> showInterstitial() {
        SdkManager.getInstance().showFullScreen("INTERSTITAL", tryShow);
        return heardNow();
    }

    public List<String> showVideo() {
        SdkManager.getInstance().showFullScreen("VIDEO", tryShow);
        return heardNow();
    }

    /** A controller of its own for the slot, on a new screen (in the view, if given): what it hears goes to heard. */
    public MediationController controller(AdzConfig slot, ViewGroup view) {
        Activity act = view != null ? (Activity) view.getContext() : Robolectric.buildActivity(Activity.class).setup().get();
        String code = slot.adzCode;
        return new MediationController(act, view, slot, new ControllerCallbackListener() {
            @Override
            public void onAdLoadSuccess(MediationController controller) {
                heard.add(code + " loaded " + controller.getShowPrice());
            }

            @Override
            public void onAdLoadFail(String error, MediationController controller) {
                heard.add(code + " failed");
            }

            @Override
            public void onAdClose(MediationController controller) {
                heard.add(code + " closed");
            }

            @Override
            public void onShowController(MediationController controller) {
                heard.add(code + " shown");
            }

            @Override
            public void onVideoStateCallBack() {
            }

            @Override
            public HashMap<String, Double> getOtherSecondPriceMap(MediationController controller, AdapterBase adapter) {
                return null;
            }
        });
    }

    /**
     * The shipped native slot with only this row, loaded and shown in a view of a game screen: what its
     * controller heard, up to the tap on the ad's close button.
     */
    public List<String> showNative(AdPlatConfig row) {
        AdzConfig slot = AdConfigManager.getInstance().getAdsConfig("NATIVE");
        slot.adPlatConfigs = new ArrayList<>(Arrays.asList(row));
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout view = new RelativeLayout(act);
        act.setContentView(view);
        MediationController controller = controller(slot, view);
        controller.load();
        waitForLoads();
        controller.show();
        idle(Duration.ofSeconds(2));
        // The container's close button is its last view.
        RelativeLayout container = (RelativeLayout) view.getChildAt(view.getChildCount() - 1);
        container.getChildAt(container.getChildCount() - 1).performClick();
        return heardNow();
    }

    /** Runs the main looper long enough for a show to run through. */
    private List<String> heardNow() {
        idle(Duration.ofSeconds(1));
        List<String> now = new ArrayList<>(heard);
        heard.clear();
        return now;
    }

    /** The game screen is gone and the slots hold their shipped rows again. */
    public void stop() {
        SdkManager.getInstance().onDestroy();
        for (Map.Entry<AdzConfig, List<AdPlatConfig>> slot : shipped.entrySet()) {
            slot.getKey().adPlatConfigs = slot.getValue();
        }
    }

    public static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Runs the main looper while the slots load (bids and images are fetched off the main thread). */
    public static void waitForLoads() {
        for (int i = 0; i < 25; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            idle(Duration.ofMillis(100));
        }
    }
}
