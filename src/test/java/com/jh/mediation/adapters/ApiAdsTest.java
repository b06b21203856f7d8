package com.jh.mediation.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.common.common.AppType;
import com.common.common.act.v2.ActDispatcher;
import com.common.common.helper.AdsManagerHelper;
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
import standin.LocalServer;

/**
 * From the app's start, the shipped interstitial slot's Api row (528): with no network filling and
 * the AdVanta row getting no answer, the Api ad asks the in-house ads server for its placement,
 * loads the card image from it, shows over the game screen, and the game hears of the show and the
 * close.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ApiAdsTest {
    private static final String API = "/AdsApiServer/api.do";
    private LocalServer server;

    @Before
    public void start() throws Exception {
        server = LocalServer.start();
        server.routeHttps();
        AdStandIn.answer = AdStandIn.Answer.NO_FILL;
        AdsManagerHelper.getInstance().onGameActDestroy();
        GameCallbacksTest.useAppType(AppType.C_GAME_APP);
    }

    @After
    public void stop() throws Exception {
        AdsManagerHelper.getInstance().onGameActDestroy();
        ActDispatcher.getInstance().setHost(null);
        AdStandIn.answer = AdStandIn.Answer.FILL;
        server.close();
    }

    /** The host and placement (zkey) of each config request so far. */
    private List<String> askedPlacements() throws Exception {
        List<String> placements = new ArrayList<>();
        for (LocalServer.Exchange exchange : server.received()) {
            if (exchange.path.equals(API)) {
                String data = URLDecoder.decode(exchange.query.substring(exchange.query.indexOf('=') + 1), "UTF-8");
                for (String param : new String(Base64.getMimeDecoder().decode(data), StandardCharsets.UTF_8).split("&")) {
                    if (param.startsWith("zkey=")) {
                        placements.add(exchange.host + " " + param.substring(5));
                    }
                }
            }
        }
        return placements;
    }

    private static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    /** Runs the main looper while the slots load, until the server has had a request to path. */
    private void waitFor(String path) throws InterruptedException {
        for (int i = 0; i < 400 && server.await(path, 0) == null; i++) {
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
        // The server has nothing for the AdVanta row's request (it runs out of time); it answers
        // the requests after it.
        waitFor(API);
        Thread.sleep(300);
        server.serve(API, Base64.getEncoder().encodeToString(config.getBytes(StandardCharsets.UTF_8)));
        waitFor("/api-card.png");
        for (int i = 0; i < 10; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[config.example:8602 advanta-interstitial, config.example:8602 api-interstitial]",
                askedPlacements().toString());

        UnityPlayer.sentMessages().clear();
        AdsManagerHelper.getInstance().showInterstitial();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[64]", sent());
        View screen = game.getWindow().getDecorView();
        InterstitialView ad = find(screen, InterstitialView.class, new ArrayList<>()).get(0);
        assertTrue(ad.isShown());
        // A tap on the card opens the advertised app's store page (the in-house ads' store link).
        find(ad, ImageView.class, new ArrayList<>()).get(0).performClick();
        Intent store = shadowOf(game).getNextStartedActivity();
        assertEquals("com.android.vending", store.getPackage());
        assertTrue(store.getDataString(), store.getDataString().startsWith("market://details?id=com.example.game&referrer=utm_source%3D31|"));
        find(ad, ImageView.class, new ArrayList<>()).get(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[65]", sent());
        assertNull(ad.getParent());
    }
}
