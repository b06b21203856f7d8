package com.jh.mediation.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.common.common.AppType;
import com.common.common.act.v2.ActDispatcher;
import com.common.common.act.v2.BaseAgentAct;
import com.common.common.helper.AdsManagerHelper;
import com.common.game.WelcomeGameAct;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jh.controllers.MediationController;
import com.jh.sdk.AdConfigManager;
import com.jh.sdk.SdkManager;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ads.callback.RewardVideoListener2;
import app.callback2.GameCallbacksTest;
import config.AdConfigBase;
import config.AdPlatConfig;
import config.AdzConfig;
import standin.AdStandIn;

/**
 * The ad network families from the app's start: the launcher starts the ads from the shipped
 * config, one slot is left with the rows of one family, and it loads on the game screen and shows
 * through the waterfall controller when the game asks; the game gets its callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class AdNetworksTest {
    private final Map<String, AdzConfig> shipped = new LinkedHashMap<>();
    /**
     * One helper serves the whole class, as getInstance returns it; per-test state is reset in
     * start and stop.
     */
    private final AdsManagerHelper ads = AdsManagerHelper.getInstance();
    private final List<String> shows = new ArrayList<>();
    private Activity launcher;
    private Activity game;

    /** The slot's price as the game's side hears it when its show starts. */
    private final RewardVideoListener2.TryShowListener tryShow = new RewardVideoListener2.TryShowListener() {
        @Override
        public void onTryShowSuccess(String adCode, double cpm, int artProportion, String i) {
            shows.add("show " + cpm);
        }

        @Override
        public void onTryShowFailed(String adCode, String msg) {
            shows.add("refused");
        }
    };

    @Before
    public void start() {
        GameCallbacksTest.useAppType(AppType.C_GAME_APP);
        ActDispatcher.getInstance().setHost(new GameCallbacksTest.Host());
        // This clears game-screen ad state that an earlier test may have left.
        ads.onGameActDestroy();
        launcher = Robolectric.buildActivity(Activity.class).setup().get();
        ads.initAds(launcher);
        shadowOf(Looper.getMainLooper()).idle();
        // The shipped slots are saved and the map emptied, so only the slot a test puts back can
        // load.
        Map<String, AdzConfig> configs = AdConfigManager.getInstance().adzConfigs;
        shipped.putAll(configs);
        configs.clear();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.sentMessages().clear();
    }

    @After
    public void stop() {
        ads.hiddenBanner();
        ads.onGameActDestroy();
        ads.onDestroySplash(launcher);
        ActDispatcher.getInstance().setHost(null);
        Map<String, AdzConfig> configs = AdConfigManager.getInstance().adzConfigs;
        configs.clear();
        // The shipped slots are restored; the map is shared through AdConfigManager's single
        // instance.
        configs.putAll(shipped);
        AdStandIn.answer = AdStandIn.Answer.FILL;
        AdStandIn.price = 1.0;
        // The SDK managers are reset so each SDK starts afresh in the next test.
        BidMachineSdkManager.instance = null;
        FacebookSdkManager.instance = null;
        InMobiInitManager.instance = null;
        MaticooSdkManager.instance = null;
        IronSourceManager.instance = null;
    }

    /** Runs the main looper for the time given (bids are made off the main thread). */
    private static void run(Duration duration) throws InterruptedException {
        // There is one looper round per 100 ms asked for, so 1 s gives 10 rounds, each with 10 ms
        // of real sleep for off-thread bids.
        for (long ms = 0; ms < duration.toMillis(); ms += 100) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static void run() throws InterruptedException {
        run(Duration.ofSeconds(1));
    }

    /** The ids of the messages the game got since the last call, with the video flag or result where sent. */
    private static String sent() {
        List<String> ids = new ArrayList<>();
        for (String[] m : UnityPlayer.sentMessages()) {
            JsonObject payload = "null".equals(m[2]) ? null : JsonParser.parseString(m[2]).getAsJsonObject();
            ids.add(payload != null && payload.has("videoFlag") ? m[1] + ":" + payload.get("videoFlag").getAsInt()
                    : payload != null && payload.has("result") ? m[1] + ":" + payload.get("result").getAsInt() : m[1]);
        }
        UnityPlayer.sentMessages().clear();
        return ids.toString();
    }

    /** The shipped slot with only the rows of the platform ids given. */
    private AdzConfig slot(String adzCode, Integer... platIds) {
        Gson gson = new Gson();
        AdzConfig original = shipped.get(adzCode);
        // The slot is deep-copied through JSON so removing rows leaves the shipped slot untouched;
        // getClass keeps its subclass.
        AdzConfig slot = gson.fromJson(gson.toJson(original), original.getClass());
        slot.adPlatConfigs.removeIf(row -> !Arrays.asList(platIds).contains(row.platId));
        // This fails if a given id is missing from the shipped slot or appears there twice. With
        // no ids, every row is removed.
        assertEquals(platIds.length, slot.adPlatConfigs.size());
        return slot;
    }

    /** The shipped slot with only the family's rows, loaded for the game screen. */
    private void load(String adzCode, Integer... platIds) throws InterruptedException {
        AdConfigManager.getInstance().adzConfigs.put(adzCode, slot(adzCode, platIds));
        ads.startRquestAds(game);
        run();
    }

    private void showBanner() throws InterruptedException {
        ads.showBanner(1);
        run();
    }

    private void showInterstitial() throws InterruptedException {
        ads.willShowInterstitial();
        run();
    }

    /** BidMachine bids client-side; its bid is the auction's price over a thousand. */
    @Test
    public void bidMachineInterstitialBidsTheAuctionPriceOverAThousand() throws InterruptedException {
        BidMachineSdkManager.getInstance().initSDK(game, "bidmachine-source", null);
        // 2500 over a thousand: the show reports 2.5.
        AdStandIn.price = 2500;
        load("INTERSTITAL", 870);
        SdkManager.getInstance().showFullScreen("INTERSTITAL", tryShow);
        run();
        assertEquals("[show 2.5]", shows.toString());
        assertEquals("[65]", sent());
    }

    /** BidMachine's first bid from the start only starts its SDK; the next load bids and fills. */
    @Test
    public void bidMachineBanner() throws InterruptedException {
        // The instance is unset so the first bid only starts the SDK.
        BidMachineSdkManager.instance = null;
        load("BANNER", 870);
        showBanner();
        assertEquals("[130]", sent());
    }

    /** Amazon bids client-side; its bid is the price point over a thousand. */
    @Test
    public void amazonBannerBidsThePricePointOverAThousand() throws InterruptedException {
        FrameLayout bannerView = new FrameLayout(game);
        // The banner view is made the activity's content to host the ad.
        game.setContentView(bannerView);
        // Built directly with SdkManager as its listener, bypassing the helper's banner slot.
        MediationController banner = new MediationController(game, bannerView, slot("BANNER", 872),
                SdkManager.getInstance());
        // 1500 over a thousand gives 1.5.
        AdStandIn.price = 1500;
        banner.load();
        run();
        assertEquals(1.5, banner.getShowPrice(), 1e-9);
        assertTrue(banner.show());
        run();
        assertEquals("[130]", sent());
    }

    /** Facebook bids server-side with its bidder token; the won payload loads the banner. */
    @Test
    public void facebookBanner() throws InterruptedException {
        FacebookSdkManager.getInstance().initSDK(game, "", null);
        load("BANNER", 737);
        showBanner();
        assertEquals("[130]", sent());
    }

    /** InMobi bids server-side with its token; the native ad from the won payload is drawn as the banner. */
    @Test
    public void inMobiNativeBanner() throws InterruptedException {
        InMobiInitManager.getInstance().initSDK(game, "inmobi-account", null);
        load("BANNER", 332);
        showBanner();
        assertEquals("[130]", sent());
    }

    /** Fyber's second id (481) asks for its row's price as the floor (x1000): a lower eCPM does not fill it. */
    @Test
    public void fyberInterstitialFloorRow() throws InterruptedException {
        // The load at 0.4 is under the floor, so the first show reports 0. The slot then reloads
        // at 0.6, and the second show reports 1, followed by 65.
        AdStandIn.price = 0.4;
        load("INTERSTITAL", 481);
        AdStandIn.price = 0.6;
        showInterstitial();
        showInterstitial();
        assertEquals("[64:0, 64:1, 65]", sent());
    }

    /** Maticoo bids server-side; the video's reward reaches the game with its flag. */
    @Test
    public void maticooRewardedVideo() throws InterruptedException {
        MaticooSdkManager.getInstance().initSDK(game, "maticoo-app", null);
        load("VIDEO", 256);
        // The 7 comes back as the video flag in both messages.
        ads.showVideo(7);
        run();
        assertEquals("[131:7, 67:7]", sent());
    }

    /** A row that does not answer in its request time is timed out; the next row serves the slot. */
    @Test
    public void timedOutRowFallsBackToTheNextRow() throws InterruptedException {
        AdStandIn.answer = AdStandIn.Answer.SILENT;
        load("INTERSTITAL", 678, 481);
        AdStandIn.answer = AdStandIn.Answer.FILL;
        // Running through the request time lets the silent first row time out, and the next row
        // loads with FILL.
        run(Duration.ofMillis(AdapterBase.DEFAULT_REQ_OUT_TIME));
        SdkManager.getInstance().showFullScreen("INTERSTITAL", tryShow);
        run();
        assertEquals("[show 5.0E-4]", shows.toString());
        assertEquals("[65]", sent());
    }

    /** The IronSource demand-only banner starts IronSource on its first request, and loads on the next. */
    @Test
    public void ironSourceDemandBanner() throws InterruptedException {
        IronSourceManager.instance = null;
        // With no ids given, every shipped banner row is removed, leaving only the row added
        // below.
        AdzConfig banner = slot("BANNER");
        AdPlatConfig row = new AdPlatConfig();
        row.platId = 647;
        row.adIdVals = "irs-app,irs-banner-instance";
        banner.adPlatConfigs.add(row);
        AdConfigManager.getInstance().adzConfigs.put("BANNER", banner);
        // This first request only starts the SDK; the request made by showBanner loads it.
        ads.startRquestAds(game);
        run();
        showBanner();
        assertEquals("[130]", sent());
    }

    /** Yandex's native interstitial is drawn over the game screen; its close button closes it. */
    @Test
    public void yandexNativeInterstitial() throws InterruptedException {
        load("INTERSTITAL", 232);
        showInterstitial();
        assertEquals("[64:1]", sent());
        ArrayList<View> close = new ArrayList<>();
        // The close button is found by its content description "close", and the first match is
        // clicked.
        game.getWindow().getDecorView().findViewsWithText(close, "close", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        close.get(0).performClick();
        run();
        assertEquals("[65]", sent());
    }

    /**
     * Yandex's app-open ad, a splash slot's one row, is the launcher's splash: it shows over the
     * launcher as soon as it loads, then closes, and the game screen comes up.
     */
    @Test
    public void yandexHotSplash() throws InterruptedException {
        AdConfigBase splash = new AdConfigBase();
        splash.adzCode = "SPLASH";
        splash.adzType = 2;
        AdPlatConfig row = new AdPlatConfig();
        // This is the splash slot's only row, so its app-open ad is the launcher's splash.
        row.platId = YandexHotSplashAdapter.ADPLAT_ID;
        row.adIdVals = "yandex-app,yandex-app-open";
        splash.adPlatConfigs.add(row);
        AdConfigManager.getInstance().adzConfigs.put(splash.adzCode, splash);
        // The log is cleared so only this launch's splash messages are counted.
        ShadowLog.clear();
        Application app = RuntimeEnvironment.getApplication();
        WelcomeGameAct welcome = Robolectric.buildActivity(WelcomeGameAct.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        run();
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DBT-ADS")) {
            if (item.msg.startsWith("splash")) {
                logged.add(item.msg);
            }
        }
        // Unlike the shipped splash, no "splash loaded" line is logged here.
        assertEquals("[splash shown, splash closed]", logged.toString());
        // The game activity is started only after the splash has closed.
        assertEquals(BaseAgentAct.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    /** Unity's video, started at the app's start by its SDK starter, rewards the game with its flag. */
    @Test
    public void unityVideo() throws InterruptedException {
        load("VIDEO", 244);
        ads.showVideo(7);
        run();
        assertEquals("[131:7, 67:7]", sent());
    }

    /** A Yandex row that does not answer in its request time gives way to the next row. */
    @Test
    public void timedOutYandexRowFallsBackToTheNextRow() throws InterruptedException {
        AdStandIn.answer = AdStandIn.Answer.SILENT;
        // Row 232 is requested first and stays silent until it times out; 678 then serves the
        // show.
        load("INTERSTITAL", 232, 678);
        AdStandIn.answer = AdStandIn.Answer.FILL;
        run(Duration.ofMillis(AdapterBase.DEFAULT_REQ_OUT_TIME));
        SdkManager.getInstance().showFullScreen("INTERSTITAL", tryShow);
        run();
        assertEquals("[show 0.4]", shows.toString());
    }
}
