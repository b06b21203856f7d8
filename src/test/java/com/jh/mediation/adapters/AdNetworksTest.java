package com.jh.mediation.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.google.gson.Gson;
import com.jh.sdk.AdConfigManager;
import com.jh.sdk.SdkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ads.callback.RewardVideoListener2;
import ads.callback.SplashAdListener;
import config.AdzConfig;
import standin.AdStandIn;

/**
 * The ad network families through the app's ad path: SdkManager starts from the shipped config,
 * one of its slots is left with the rows of one family only, and the slot loads and shows
 * through the waterfall controller; the listeners the game's side implements get the results.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdNetworksTest {
    private final List<String> events = new ArrayList<>();
    private final Map<String, AdzConfig> shipped = new LinkedHashMap<>();
    private Activity act;

    private final RewardVideoListener2 fullScreen = new RewardVideoListener2() {
        @Override
        public void onAdLoad(String adCode) {
            events.add("loaded");
        }

        @Override
        public void onAdLoadFailed(String adCode, String msg) {
            events.add("failed");
        }

        @Override
        public void onVideoCompleted(String msg) {
        }

        @Override
        public void onVideoRewarded(String adCode, String msg) {
            events.add("rewarded");
        }

        @Override
        public void onCloseAd(String adCode) {
            events.add("closed");
        }

        @Override
        public void onClickAd(String adCode) {
        }

        @Override
        public void onShowAd(String adCode) {
            events.add("shown");
        }
    };
    private final SplashAdListener banner = new SplashAdListener() {
        @Override
        public void onReceiveAdSuccess() {
            events.add("banner loaded");
        }

        @Override
        public void onClickAd() {
        }

        @Override
        public void onShowAd() {
            events.add("banner shown");
        }

        @Override
        public void onReceiveAdFailed(String error) {
            events.add("banner failed");
        }

        @Override
        public void onCloseAd() {
        }
    };
    private final RewardVideoListener2.TryShowListener tryShow = new RewardVideoListener2.TryShowListener() {
        @Override
        public void onTryShowSuccess(String adCode, double cpm, int artProportion, String i) {
            events.add("show " + cpm);
        }

        @Override
        public void onTryShowFailed(String adCode, String msg) {
            events.add("refused");
        }
    };

    @Before
    public void start() {
        act = Robolectric.buildActivity(Activity.class).setup().get();
        SdkManager.getInstance().initAds(act, fullScreen, banner);
        shadowOf(Looper.getMainLooper()).idle();
        Map<String, AdzConfig> configs = AdConfigManager.getInstance().adzConfigs;
        shipped.putAll(configs);
        configs.clear();
    }

    @After
    public void stop() {
        SdkManager.getInstance().onDestroy();
        Map<String, AdzConfig> configs = AdConfigManager.getInstance().adzConfigs;
        configs.clear();
        configs.putAll(shipped);
        AdStandIn.answer = AdStandIn.Answer.FILL;
        AdStandIn.price = 1.0;
    }

    /** Runs the main looper for the time given while the slot loads (bids are made off the main thread). */
    private static void run(Duration duration) throws InterruptedException {
        for (long ms = 0; ms < duration.toMillis(); ms += 100) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The shipped slot with only the rows of the platform ids given, loaded for the game screen. */
    private void load(String adzCode, Integer... platIds) throws InterruptedException {
        Gson gson = new Gson();
        AdzConfig original = shipped.get(adzCode);
        AdzConfig slot = gson.fromJson(gson.toJson(original), original.getClass());
        slot.adPlatConfigs.removeIf(row -> !Arrays.asList(platIds).contains(row.platId));
        assertEquals(platIds.length, slot.adPlatConfigs.size());
        AdConfigManager.getInstance().adzConfigs.put(adzCode, slot);
        SdkManager.getInstance().startRequestAds(act);
        run(Duration.ofSeconds(1));
    }

    private void show(String adzCode) throws InterruptedException {
        SdkManager.getInstance().showFullScreen(adzCode, tryShow);
        run(Duration.ofSeconds(1));
    }

    /** BidMachine bids client-side; its bid is the auction's price over a thousand. */
    @Test
    public void bidMachineInterstitialBidsTheAuctionPrice() throws InterruptedException {
        BidMachineSdkManager.getInstance().initSDK(act, "bidmachine-source", null);
        AdStandIn.price = 2500;
        load("INTERSTITAL", 870);
        show("INTERSTITAL");
        assertEquals("[loaded, show 2.5, shown, closed, loaded]", events.toString());
    }

    @Test
    public void bidMachineBanner() throws InterruptedException {
        BidMachineSdkManager.getInstance().initSDK(act, "bidmachine-source", null);
        load("BANNER", 870);
        SdkManager.getInstance().showBanner(1);
        run(Duration.ofSeconds(1));
        assertEquals("[banner loaded, banner shown]", events.toString());
    }

    /** Facebook bids server-side with its bidder token; the won payload loads the banner. */
    @Test
    public void facebookBanner() throws InterruptedException {
        FacebookSdkManager.getInstance().initSDK(act, "", null);
        load("BANNER", 737);
        SdkManager.getInstance().showBanner(1);
        run(Duration.ofSeconds(1));
        assertEquals("[banner loaded, banner shown]", events.toString());
    }

    /** The IronSource demand-only banner starts IronSource on its first request, and loads on the next. */
    @Test
    public void ironSourceDemandBanner() throws InterruptedException {
        IronSourceManager.instance = null;
        load("BANNER", 647);
        SdkManager.getInstance().showBanner(1);
        run(Duration.ofSeconds(1));
        assertEquals("[banner failed, banner loaded, banner shown]", events.toString());
    }

    /** Fyber's second id (481) asks for its row's price as the floor (x1000): a lower eCPM does not fill it. */
    @Test
    public void fyberInterstitialFloorRow() throws InterruptedException {
        AdStandIn.price = 0.4;
        load("INTERSTITAL", 481);
        AdStandIn.price = 0.6;
        show("INTERSTITAL");
        show("INTERSTITAL");
        assertEquals("[failed, refused, loaded, show 5.0E-4, shown, closed, loaded]", events.toString());
    }

    /** Maticoo bids server-side; the video's reward reaches the game before its close. */
    @Test
    public void maticooRewardedVideo() throws InterruptedException {
        MaticooSdkManager.getInstance().initSDK(act, "maticoo-app", null);
        AdStandIn.price = 0.8;
        load("VIDEO", 256);
        show("VIDEO");
        assertEquals("[loaded, show 0.8, shown, rewarded, closed, loaded]", events.toString());
    }

    /** A row that does not answer in its request time is timed out; the next row serves the slot. */
    @Test
    public void timedOutRowFallsBackToTheNextRow() throws InterruptedException {
        AdStandIn.answer = AdStandIn.Answer.SILENT;
        load("INTERSTITAL", 678, 481);
        assertFalse(events.contains("loaded"));
        AdStandIn.answer = AdStandIn.Answer.FILL;
        run(Duration.ofMillis(AdapterBase.DEFAULT_REQ_OUT_TIME));
        show("INTERSTITAL");
        assertEquals("[loaded, show 5.0E-4, shown, closed, loaded]", events.toString());
    }
}
