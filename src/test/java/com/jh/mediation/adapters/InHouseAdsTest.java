package com.jh.mediation.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import com.common.common.UserAppHelper;
import com.common.common.act.v2.ActDispatcher;
import com.common.common.helper.AdsManagerHelper;
import com.renralin.advanta.ad.videoact.AdVantaVideoAct;
import com.renralin.ortb.video.VideoAct;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import app.callback2.GameCallbackHelper;
import app.callback2.GameCallbacksTest;
import standin.AdStandIn;
import standin.BidServer;
import standin.LocalServer;

/**
 * From the app's start, the shipped interstitial slot's in-house rows: with no network filling, the
 * AdVanta row (998) loads its config and card image from the ad server (LocalServer), and an
 * OpenRTB bid's VAST video (row 3) plays its media file from it; each shows, and the game hears of
 * the show and the close.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class InHouseAdsTest {
    private LocalServer server;
    private Activity game;

    @Before
    public void start() throws Exception {
        server = LocalServer.start();
        server.routeHttps();
        AdStandIn.answer = AdStandIn.Answer.NO_FILL;
        AdsManagerHelper.getInstance().onGameActDestroy();
        UserAppHelper.setAppType(AppType.C_GAME_APP);
        Field callbacks = GameCallbackHelper.class.getDeclaredField("instance");
        callbacks.setAccessible(true);
        callbacks.set(null, null);
        ActDispatcher.getInstance().setHost(new GameCallbacksTest.Host());
        UnityPlayer.sentMessages().clear();
    }

    @After
    public void stop() throws Exception {
        AdsManagerHelper.getInstance().onGameActDestroy();
        ActDispatcher.getInstance().setHost(null);
        AdStandIn.answer = AdStandIn.Answer.FILL;
        BidServer.openRtbMarkup.clear();
        server.close();
    }

    private static void waitForLoads() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    /** The ids of the messages the game got since the last call. */
    private static String sent() {
        List<String> ids = new ArrayList<>();
        for (String[] m : UnityPlayer.sentMessages()) {
            ids.add(m[1]);
        }
        UnityPlayer.sentMessages().clear();
        return ids.toString();
    }

    /** The app starts its ads and the game screen loads them; the game then asks for its interstitial. */
    private Intent showInterstitial() throws InterruptedException {
        AdsManagerHelper ads = AdsManagerHelper.getInstance();
        ads.initAds(Robolectric.buildActivity(Activity.class).setup().get());
        game = Robolectric.buildActivity(Activity.class).setup().get();
        ads.startRquestAds(game);
        waitForLoads();
        ads.showInterstitial();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[64]", sent());
        Intent page = shadowOf(game).getNextStartedActivity();
        assertNotNull(page);
        return page;
    }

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
    public void adVantaInterstitial() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server.serve("/card.png", png.toByteArray());
        String config = "{\"status\":\"success\",\"advantaConfig\":{\"id\":7,\"cfgVer\":1,\"resourceList\":[{\"id\":11,"
                + "\"advantaAdId\":21,\"closeBtnShowDelay\":0,\"cAd\":[{\"cAdRes\":\"" + server.baseUrl() + "/card.png\"}]}]}}";
        server.serve("/AdsApiServer/api.do", Base64.getEncoder().encodeToString(config.getBytes(StandardCharsets.UTF_8)));

        Intent page = showInterstitial();
        Activity act = Robolectric.buildActivity(AdVantaVideoAct.class, page).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        find(act.getWindow().getDecorView(), ImageView.class, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[65]", sent());
        assertEquals("config.example:8602", server.await("/AdsApiServer/api.do", 1000).host);
        assertNotNull(server.await("/card.png", 1000));
    }

    @Test
    public void vastVideo() throws Exception {
        server.serve("/video.mp4", "video");
        server.serve("*", "");
        String base = server.baseUrl();
        BidServer.openRtbMarkup.put(3, "<VAST version=\"3.0\"><Ad><InLine><Impression>" + base + "/imp</Impression>"
                + "<Creatives><Creative><Linear><Duration>00:00:10</Duration><TrackingEvents>"
                + "<Tracking event=\"start\">" + base + "/start</Tracking>"
                + "<Tracking event=\"complete\">" + base + "/complete</Tracking></TrackingEvents><MediaFiles>"
                + "<MediaFile delivery=\"progressive\" type=\"video/mp4\">" + base + "/video.mp4</MediaFile>"
                + "</MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>");

        Intent page = showInterstitial();
        Activity act = Robolectric.buildActivity(VideoAct.class, page).setup().get();
        VideoView video = find(act.getWindow().getDecorView(), VideoView.class, 0);
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        shadowOf(Looper.getMainLooper()).idle();
        find(act.getWindow().getDecorView(), ImageView.class, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[65]", sent());
        for (String path : new String[]{"/video.mp4", "/imp", "/start", "/complete"}) {
            assertNotNull(path, server.await(path, 2000));
        }
    }
}
