package com.ads.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.common.common.AppType;
import com.common.common.UserAppHelper;
import com.common.common.act.v2.ActDispatcher;
import com.common.common.act.v2.BaseAgentAct;
import com.common.common.helper.AdsManagerHelper;
import com.common.game.WelcomeGameAct;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jh.mediation.adapters.AppOpenAdManager;
import com.jh.mediation.adapters.ApplovinInitManager;
import com.jh.mediation.adapters.BannerAdView;
import com.jh.sdk.AdConfigManager;
import com.jh.sdk.SdkManager;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ads.callback.RewardVideoListener2;
import app.analytics.NDStatisticHelper;
import app.analytics.StatsServer;
import app.callback2.GameCallbacksTest;
import config.AdConfig3;
import config.AdConfig4;
import config.AdPlatConfig2;
import config.AdzConfig;
import standin.AdStandIn;

/**
 * MAX slots (adzUnionType 3) from the app's start (the launcher's and the game screen's calls to
 * the ads), run by MaxAdManager over the AppLovin stand-in, as the game asks for them through
 * AdsManagerHelper; the game's callbacks reach it through GameCallbacksTest.Host (GameAct's way).
 * The game's own codes (BANNER, INTERSTITAL, VIDEO) are waterfall slots in the shipped config, so
 * the jobs hand MAX slots under those codes to AdConfigManager before the start.
 */
@RunWith(RobolectricTestRunner.class)
public class MaxAdManagerTest {
    private Activity game;

    /** The ad events go to the replacement stats server, so none wait to be sent when the class ends. */
    @BeforeClass
    public static void statsServerUp() throws Exception {
        StatsServer.start();
    }

    /**
     * Sends still-queued events in rounds, 300 ms apart, until a round adds nothing to what the
     * server received. Only then is the server stopped, so no send is left to meet a closed
     * server.
     */
    @AfterClass
    public static void statsServerDown() throws Exception {
        int sent;
        do {
            sent = StatsServer.server.received().size();
            NDStatisticHelper.flushEvents();
            Thread.sleep(300);
        } while (StatsServer.server.received().size() > sent);
        StatsServer.stop();
    }

    /** The ads' singletons start afresh, as in a new run of the app (and the next test's run). */
    private static void freshSingletons() throws Exception {
        // Each class must declare a static field named instance, or getDeclaredField throws.
        // Clearing it before and after each test keeps one test's managers out of the next.
        for (Class<?> cls : new Class<?>[]{SdkManager.class, AdConfigManager.class, MaxAdManager.class,
                AdsManagerHelper.class, AppOpenAdManager.class, ApplovinInitManager.class}) {
            java.lang.reflect.Field instance = cls.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @Before
    public void freshManagers() throws Exception {
        GameCallbacksTest.useAppType(AppType.C_GAME_APP);
        freshSingletons();
        AdStandIn.answer = AdStandIn.Answer.FILL;
        // Price as AdStandIn takes it: 1500 reaches the game as eCPM 1.5, the "69:1.5" and "[1.5]"
        // expected below.
        AdStandIn.price = 1500;
        // reports() reads the whole log, so clearing it here keeps each test's request counts its
        // own.
        ShadowLog.clear();
        ActDispatcher.getInstance().setHost(new GameCallbacksTest.Host());
        UnityPlayer.sentMessages().clear();
    }

    @After
    public void standInBack() throws Exception {
        freshSingletons();
        ActDispatcher.getInstance().setHost(null);
        AdStandIn.answer = AdStandIn.Answer.FILL;
        // Put back to 1.0, which other tests expect to reach the game as eCPM 0.001.
        AdStandIn.price = 1.0;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static <T extends AdzConfig> T slot(T slot, String adzCode, int adzType, String unitId) {
        slot.adzCode = adzCode;
        slot.adzType = adzType;
        slot.adzId = adzCode;
        // 3 is the union type that MAX slots carry.
        slot.adzUnionType = 3;
        slot.adzUnionIdVals = unitId;
        return slot;
    }

    /**
     * The app's start as the launcher and the game screen call the ads (AdsManagerHelper), with
     * these slots in place of the shipped ones of their codes.
     */
    private void startApp(AdzConfig... slots) {
        // The shipped config is loaded first, and the slots then replace its entries of the same
        // codes, so this order matters.
        AdConfigManager.getInstance().init(RuntimeEnvironment.getApplication());
        for (AdzConfig slot : slots) {
            AdConfigManager.getInstance().adzConfigs.put(slot.adzCode, slot);
        }
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        AdsManagerHelper.getInstance().initAds(launcher);
        AdsManagerHelper.getInstance().willInitSplash(launcher);
        idle();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        UserAppHelper.getInstance().attachContext(game);
        AdsManagerHelper.getInstance().startRquestAds(game);
        idle();
        // The start's own messages are dropped, so each test sees only what its calls sent.
        UnityPlayer.sentMessages().clear();
    }

    /** The game's messages since the last call: id, with the video flag, result or eCPM where sent. */
    private static List<String> sent() {
        List<String> ids = new ArrayList<>();
        for (String[] m : UnityPlayer.sentMessages()) {
            // A payload of the text "null" carries no params. Otherwise one value is kept, by
            // priority videoFlag, then result, then ecpm, as in "131:7" or "69:1.5". The list is
            // cleared after, so each call returns only what came since the last.
            JsonObject p = "null".equals(m[2]) ? null : JsonParser.parseString(m[2]).getAsJsonObject();
            String key = p == null ? null : p.has("videoFlag") ? "videoFlag" : p.has("result") ? "result"
                    : p.has("ecpm") ? "ecpm" : null;
            ids.add(key == null ? m[1] : m[1] + ":" + p.get(key).getAsString());
        }
        UnityPlayer.sentMessages().clear();
        return ids;
    }

    /** The ad reports (GamePlayParamProvider) logged since the start, as their maps print. */
    private static List<String> reports() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DBT-ADS")) {
            if (item.msg.startsWith("ad report ")) {
                lines.add(item.msg);
            }
        }
        return lines;
    }

    /**
     * Depth-first search of the view tree for the first BannerAdView. Returns null if there is
     * none.
     */
    private static BannerAdView banner(View view) {
        if (view instanceof BannerAdView) {
            return (BannerAdView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                BannerAdView found = banner(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The shipped config's MAX splash (SPLASH2) loads on the launcher (the manifest's WelcomeGameAct)
     * and shows over it; the game screen comes up once it has closed (the launcher then loads no
     * other), or once its request has failed.
     */
    @Test
    public void appOpenSplashShowsAtLaunch() throws Exception {
        assertEquals("[splash loaded, splash shown, splash closed]", launch().toString());
        // A second launch starts from fresh managers, as a new run would, this time with no fill.
        freshSingletons();
        AdStandIn.answer = AdStandIn.Answer.NO_FILL;
        assertEquals("[splash failed No fill]", launch().toString());
    }

    /** The launcher's start: its splash's log lines, once it has started the game screen. */
    private static List<String> launch() {
        ShadowLog.clear();
        Application app = RuntimeEnvironment.getApplication();
        WelcomeGameAct welcome = Robolectric.buildActivity(WelcomeGameAct.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        idle();
        Intent toGame = shadowOf(welcome).getNextStartedActivity();
        // In both cases the launcher goes on to the game screen.
        assertEquals(BaseAgentAct.class.getName(), toGame.getComponent().getClassName());
        List<String> splash = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DBT-ADS")) {
            if (item.msg.startsWith("splash ")) {
                splash.add(item.msg);
            }
        }
        return splash;
    }

    /** The game's calls for the shipped MAX game-play interstitial (INTERSTITAL5) and custom video (VIDEO3). */
    @Test
    public void gamePlayInterstitialAndCustomVideoReachTheGame() {
        startApp();
        AdsManagerHelper.getInstance().showInterstitial("INTERSTITAL5");
        idle();
        assertEquals("[64:1, 69:1.5, 65]", sent().toString());
        AdsManagerHelper.getInstance().showVideo("VIDEO3", 7);
        idle();
        assertEquals("[131:7, 69:1.5, 67:7]", sent().toString());
    }

    @Test
    public void bannerShowsAndHides() {
        startApp(slot(new AdConfig3(), "BANNER", 0, "max-banner"));
        AdsManagerHelper.getInstance().showBanner(1);
        idle();
        BannerAdView banner = banner(game.getWindow().getDecorView());
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.isShown());
        assertEquals("[130, 69:1.5]", sent().toString());

        AdsManagerHelper.getInstance().hiddenBanner();
        idle();
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void interstitialShowsAndTellsTheGameItClosed() {
        startApp(slot(new AdConfig4(), "INTERSTITAL", 1, "max-interstitial"));
        AdsManagerHelper.getInstance().willShowInterstitial();
        // willShowInterstitial sends 64:1 at once. Revenue (69) and close (65) come only once the
        // looper has run.
        assertEquals("[64:1]", sent().toString());
        idle();
        assertEquals("[69:1.5, 65]", sent().toString());
    }

    @Test
    public void videoRewardsTheGame() {
        startApp(slot(new AdPlatConfig2(), "VIDEO", 4, "max-video"));
        AdsManagerHelper.getInstance().showVideo(7);
        idle();
        assertEquals("[131:7, 69:1.5, 67:7]", sent().toString());
    }

    /** A video asked for before it has loaded is refused with the manager's not-ready reason. */
    @Test
    public void videoNotLoadedIsRefused() {
        // SILENT gives no answer to the load, so the video is still not ready when shown.
        AdStandIn.answer = AdStandIn.Answer.SILENT;
        startApp(slot(new AdPlatConfig2(), "VIDEO", 4, "max-video-unanswered"));
        final List<String> refusals = new ArrayList<>();
        SdkManager.getInstance().showFullScreen("VIDEO", new RewardVideoListener2.TryShowListener() {
            @Override
            public void onTryShowSuccess(String adCode, double cpm, int artProportion, String i) {
                refusals.add("shown");
            }

            @Override
            public void onTryShowFailed(String adCode, String msg) {
                refusals.add(adCode + ":" + msg);
            }
        });
        AdsManagerHelper.getInstance().showVideo(7);
        // The refusal reason ends with a space and is matched exactly.
        assertEquals("[VIDEO: showVideo isReady false ]", refusals.toString());
        // Instead of a reward, the game hears 75 with the 7 it passed.
        assertEquals("[75:7]", sent().toString());
    }

    /** The game's TryShowListener hears the price of the ad it is shown (the slot's eCPM before the show resets it). */
    @Test
    public void showTellsTheShownAdsPrice() {
        startApp(slot(new AdConfig4(), "INTERSTITAL", 1, "max-interstitial"));
        final List<Double> prices = new ArrayList<>();
        SdkManager.getInstance().showFullScreen("INTERSTITAL", new RewardVideoListener2.TryShowListener() {
            @Override
            public void onTryShowSuccess(String adCode, double cpm, int artProportion, String i) {
                prices.add(cpm);
            }

            @Override
            public void onTryShowFailed(String adCode, String msg) {
            }
        });
        // 1.5 is the eCPM that follows from the price 1500 set in freshManagers.
        assertEquals("[1.5]", prices.toString());
    }

    /**
     * A failed load is asked again after 2^n seconds (max_fail_reload_type unset: 2): 2 s, then 4 s
     * (the first request fails as the start's last second begins).
     */
    @Test
    public void failedLoadsRetryAtGrowingIntervals() {
        AdStandIn.answer = AdStandIn.Answer.NO_FILL;
        startApp(slot(new AdPlatConfig2(), "VIDEO", 4, "max-video-no-fill"));
        // The first request failed about 1 s before startApp returned, so its 2 s retry lands
        // between 900 and 1100 ms here. That retry fails too, and the next one waits 4 s, landing
        // between 4900 and 5100 ms.
        idleMillis(900);
        assertEquals(1, requests("VIDEO"));
        idleMillis(200);
        assertEquals(2, requests("VIDEO"));
        idleMillis(3800);
        assertEquals(2, requests("VIDEO"));
        idleMillis(200);
        assertEquals(3, requests("VIDEO"));
    }

    private static void idleMillis(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The request reports (upType 1) of a slot so far. */
    private static int requests(String adzCode) {
        int n = 0;
        for (String report : reports()) {
            // The comma after the code keeps VIDEO3, and other codes that start with VIDEO, from
            // counting.
            if (report.contains("adzCode=" + adzCode + ",") && report.contains("upType=1,")) {
                n++;
            }
        }
        return n;
    }

    /**
     * While exploring (set_fixed_price), the banner not on screen bids against the shown one's eCPM
     * raised by the coefficient (1.5 x 1.2), unless that is under explore_floor: then with no floor.
     */
    @Test
    public void exploreBannerFloorIsTheShownPriceRaisedOrNone() {
        AdConfig3 banner = slot(new AdConfig3(), "BANNER", 0, "max-banner");
        banner.banRefreshTime = 30;
        banner.customParams.put("set_fixed_price", "0.2");
        banner.customParams.put("explore_floor", "1");
        startApp(banner);
        AdsManagerHelper.getInstance().showBanner(1);
        idleMillis(4000);
        // 1.5 x 1.2 = 1.8, which is above explore_floor 1, so the banner bids with floor 1.8.
        assertEquals("[1.80000000]", bannerFloors().toString());

        AdsManagerHelper.getInstance().hiddenBanner();
        // The slot object is the one in AdConfigManager's map, so this change reaches the next
        // show without a new start.
        banner.customParams.put("explore_floor", "2");
        AdsManagerHelper.getInstance().showBanner(1);
        idleMillis(4000);
        // Now 1.8 is under explore_floor 2, so the banner is requested with no floor, printed as
        // 0.
        assertEquals("[1.80000000, 0.00000000]", bannerFloors().toString());
        AdsManagerHelper.getInstance().hiddenBanner();
    }

    /** The floors the banners were requested with (their rota request reports' winPrice). */
    private static List<String> bannerFloors() {
        List<String> floors = new ArrayList<>();
        for (String report : reports()) {
            int at = report.indexOf("winPrice=");
            if (report.contains("adzCode=BANNER,") && report.contains("upType=7") && at >= 0) {
                // 9 is the length of "winPrice=", and the value runs to the next comma.
                floors.add(report.substring(at + 9, report.indexOf(',', at)));
            }
        }
        return floors;
    }
}
