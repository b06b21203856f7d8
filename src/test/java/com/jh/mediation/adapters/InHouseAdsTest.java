package com.jh.mediation.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import com.common.common.AppType;
import com.common.common.act.v2.ActDispatcher;
import com.common.common.helper.AdsManagerHelper;
import com.renralin.advanta.ad.videoact.AdVantaVideoAct;
import com.renralin.ortb.video.VideoAct;
import com.self.api.view.InterstitialView;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import app.callback2.GameCallbacksTest;
import standin.AdStandIn;
import standin.BidServer;
import standin.LocalServer;

/**
 * From the app's start, the shipped interstitial slot's in-house rows: with no network filling, the
 * AdVanta row (998) loads its config and card image from the ad server (LocalServer), and an
 * OpenRTB bid's VAST video (row 3) plays its media file from it, and the Api row (528) shows its
 * card from it; each shows, and the game hears of the show and the close.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class InHouseAdsTest {
    /**
     * Every config request is sent to this path; askedPlacements() decodes only requests made to
     * it.
     */
    private static final String API_PATH = "/AdsApiServer/api.do";
    private LocalServer server;

    @Before
    public void start() throws Exception {
        // The slots reach the in-house hosts through this server (the config host is asserted as
        // config.example:8602 below), so received() sees every request they make.
        server = LocalServer.start();
        server.routeHttps();
        // Every network row answers no fill, so only the in-house rows can serve.
        AdStandIn.answer = AdStandIn.Answer.NO_FILL;
        // The helper is a process-wide instance, so state left by an earlier test is cleared
        // before this one loads.
        AdsManagerHelper.getInstance().onGameActDestroy();
        GameCallbacksTest.useAppType(AppType.C_GAME_APP);
    }

    @After
    public void stop() throws Exception {
        // The shared statics go back to their defaults: FILL is what the other test classes
        // expect.
        AdsManagerHelper.getInstance().onGameActDestroy();
        ActDispatcher.getInstance().setHost(null);
        AdStandIn.answer = AdStandIn.Answer.FILL;
        // Without this, the bid put by one test would make row 3 fill in the next.
        BidServer.openRtbMarkup.clear();
        server.close();
    }

    /**
     * Matches the path exactly; the query is kept apart and plays no part.
     */
    private int requests(String path) {
        int count = 0;
        for (LocalServer.Exchange exchange : server.received()) {
            count += exchange.path.equals(path) ? 1 : 0;
        }
        return count;
    }

    /** Runs the main looper while the slots load, until the creative at path has been fetched n times and a while after. */
    private void waitForLoads(String path, int n) throws InterruptedException {
        // At most 400 steps, about 10 s of real time and 80 s of looper time; reaching the bound
        // does not fail, the assertions after it do.
        for (int i = 0; i < 400 && requests(path) < n; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        // 20 more steps (4 s of looper time) let the fetched creative be decoded and the load
        // callbacks run.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    /**
     * Runs the main looper while the slots load, until the server has had a request to path; the
     * looper stops right after the run that sent it, before its answer is delivered.
     */
    private void waitForRequest(String path) throws InterruptedException {
        // Returns silently after 400 tries; each try waits up to 25 ms for the request.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            if (server.await(path, 25) != null) {
                return;
            }
        }
    }

    /** The host and placement (zkey) of each config request so far. */
    private List<String> askedPlacements() throws Exception {
        List<String> placements = new ArrayList<>();
        for (LocalServer.Exchange exchange : server.received()) {
            if (exchange.path.equals(API_PATH)) {
                // The query is name=value, with the value URL-encoded Base64; the MIME decoder
                // also accepts line breaks.
                String data = URLDecoder.decode(exchange.query.substring(exchange.query.indexOf('=') + 1), "UTF-8");
                for (String param : new String(Base64.getMimeDecoder().decode(data), StandardCharsets.UTF_8).split("&")) {
                    if (param.startsWith("zkey=")) {
                        // Drops "zkey=", 5 characters.
                        placements.add(exchange.host + " " + param.substring(5));
                    }
                }
            }
        }
        return placements;
    }

    /** The ids of the messages the game got since the last call. */
    private static String sent() {
        List<String> ids = new ArrayList<>();
        for (String[] m : UnityPlayer.sentMessages()) {
            // The message id is the second field.
            ids.add(m[1]);
        }
        // Clearing makes each call report only what came since the previous one.
        UnityPlayer.sentMessages().clear();
        return ids.toString();
    }

    /** The game asks for its interstitial: the page the ad starts. */
    private Intent showInterstitial(Activity game) {
        UnityPlayer.sentMessages().clear();
        AdsManagerHelper.getInstance().showInterstitial();
        // Runs the posted work, so the messages and the started page are there to check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[64]", sent());
        Intent page = shadowOf(game).getNextStartedActivity();
        assertNotNull(page);
        return page;
    }

    /**
     * The index counts depth-first, a parent before its children; too few matches throw
     * IndexOutOfBoundsException.
     */
    private static <T extends View> T find(View view, Class<T> type, int index) {
        List<T> found = new ArrayList<>();
        collect(view, type, found);
        return found.get(index);
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    @Test
    public void adVantaInterstitialThenVastVideo() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 4x4 PNG, so the card image decodes and the row can be ready.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server.serve("/card.png", png.toByteArray());
        String config = "{\"status\":\"success\",\"advantaConfig\":{\"id\":7,\"cfgVer\":1,\"resourceList\":[{\"id\":11,"
                + "\"advantaAdId\":21,\"closeBtnShowDelay\":0,\"cAd\":[{\"cAdRes\":\"" + server.baseUrl() + "/card.png\"}]}]}}";
        server.serve("/AdsApiServer/api.do", Base64.getEncoder().encodeToString(config.getBytes(StandardCharsets.UTF_8)));
        // The body only needs to be fetched; the player's prepare and completion are driven by
        // hand below.
        server.serve("/video.mp4", "video");
        String base = server.baseUrl();
        String vast = "<VAST version=\"3.0\"><Ad><InLine><Impression>" + base + "/imp</Impression>"
                + "<Creatives><Creative><Linear><Duration>00:00:10</Duration><TrackingEvents>"
                + "<Tracking event=\"start\">" + base + "/start</Tracking>"
                + "<Tracking event=\"complete\">" + base + "/complete</Tracking></TrackingEvents><MediaFiles>"
                + "<MediaFile delivery=\"progressive\" type=\"video/mp4\">" + base + "/video.mp4</MediaFile>"
                + "</MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>";

        // The app's start as its screens call the ads (the start chain runs once per process): the
        // launcher starts them, the game screen loads the slots; the game's side is the engine stand-in.
        ActDispatcher.getInstance().setHost(new GameCallbacksTest.Host());
        // The launcher and the game screen are separate activities, so the pages the ads start are
        // recorded on the game.
        AdsManagerHelper.getInstance().initAds(Robolectric.buildActivity(Activity.class).setup().get());
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        AdsManagerHelper.getInstance().startRquestAds(game);
        waitForLoads("/card.png", 1);

        // No network fills and no OpenRTB bid: the AdVanta row serves; its close reloads the slot,
        // now with the OpenRTB bid's VAST video.
        Activity adVanta = Robolectric.buildActivity(AdVantaVideoAct.class, showInterstitial(game)).setup().get();
        // Put in place before the close, so the reload the close starts finds the bid.
        BidServer.openRtbMarkup.put(3, vast);
        // On the AdVanta page the second image view is the one that closes it.
        find(adVanta.getWindow().getDecorView(), ImageView.class, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[65]", sent());
        waitForLoads("/video.mp4", 1);

        Activity player = Robolectric.buildActivity(VideoAct.class, showInterstitial(game)).setup().get();
        VideoView video = find(player.getWindow().getDecorView(), VideoView.class, 0);
        // Nothing is played here: calling the listeners directly, with no player, stands for
        // prepare and the end of play.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        shadowOf(Looper.getMainLooper()).idle();
        // After completion, the first image view closes the player.
        find(player.getWindow().getDecorView(), ImageView.class, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[65]", sent());
        // The slot has loaded again (the next VAST video) before the test ends.
        waitForLoads("/video.mp4", 2);

        // The config request went to the in-house config host.
        assertEquals("config.example:8602", server.await(API_PATH, 1000).host);
        // Each creative and tracking url must have been requested at least once.
        for (String path : new String[]{"/card.png", "/video.mp4", "/imp", "/start", "/complete"}) {
            assertNotNull(path, server.await(path, 2000));
        }
    }

    /**
     * The shipped interstitial slot's Api row (528): with the AdVanta row's request failing, the Api
     * ad asks the in-house ads server for its placement, loads the card image from it, shows over
     * the game screen, and the game hears of the show and the close.
     */
    @Test
    public void apiInterstitialFromTheInHouseServer() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server.serve("/api-card.png", png.toByteArray());
        String config = "{\"status\":\"success\",\"advantaConfig\":{\"id\":8,\"cfgVer\":1,\"resourceList\":[{\"id\":31,"
                + "\"advantaAdId\":41,\"embeddedInstall\":1,\"url\":\"https://play.google.com/store/apps/details?id=com.example.game\",\"cAd\":[{\"cAdRes\":\"" + server.baseUrl() + "/api-card.png\"}]}]}}";

        ActDispatcher.getInstance().setHost(new GameCallbacksTest.Host());
        AdsManagerHelper.getInstance().initAds(Robolectric.buildActivity(Activity.class).setup().get());
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        AdsManagerHelper.getInstance().startRquestAds(game);
        // The server has nothing for the AdVanta row's request (it fails on the 404); it answers
        // the requests after it.
        waitForRequest(API_PATH);
        // Lets the first request's 404 come back before the route exists, so only the requests
        // after it get the config.
        Thread.sleep(300);
        server.serve(API_PATH, Base64.getEncoder().encodeToString(config.getBytes(StandardCharsets.UTF_8)));
        waitForRequest("/api-card.png");
        // Idles without moving the clock, so the card's decoding and the load callbacks from other
        // threads are delivered.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The AdVanta placement is asked first, then the Api one, both at the same host.
        assertEquals("[config.example:8602 advanta-interstitial, config.example:8602 api-interstitial]",
                askedPlacements().toString());

        UnityPlayer.sentMessages().clear();
        AdsManagerHelper.getInstance().showInterstitial();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[64]", sent());
        View screen = game.getWindow().getDecorView();
        // The Api ad is a view over the game's own window, not a started page.
        InterstitialView ad = find(screen, InterstitialView.class, 0);
        assertTrue(ad.isShown());
        // A tap on the card opens the advertised app's store page (the in-house ads' store link).
        find(ad, ImageView.class, 0).performClick();
        Intent store = shadowOf(game).getNextStartedActivity();
        assertEquals("com.android.vending", store.getPackage());
        // utm_source carries the resource id 31 from the config; only the text up to the "|" is
        // checked.
        assertTrue(store.getDataString(), store.getDataString().startsWith("market://details?id=com.example.game&referrer=utm_source%3D31|"));
        find(ad, ImageView.class, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[65]", sent());
        // Closing removes the ad's view from the window.
        assertNull(ad.getParent());
    }
}
