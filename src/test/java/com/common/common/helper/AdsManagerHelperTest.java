package com.common.common.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.common.common.AppType;
import com.common.common.UserAppHelper;
import com.common.common.act.v2.ActDispatcher;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jh.mediation.adapters.ApplovinInitManager;
import com.jh.sdk.SdkManager;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.callback2.GameCallbackHelper;
import app.callback2.GameCallbacksTest;

/**
 * From the launcher's and the game screen's calls, the shipped config's banner, interstitial and
 * rewarded video load through the waterfall (Vungle rows) and their results reach the game.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsManagerHelperTest {

    @Before
    public void gameScreenUp() throws Exception {
        // The ads start afresh, as in a new run of the app (an earlier test may have ended mid-load).
        for (Class<?> cls : new Class<?>[]{SdkManager.class, AdsManagerHelper.class, ApplovinInitManager.class}) {
            // Each singleton is reset through its static "instance" field by reflection; renaming
            // that field makes this setup throw NoSuchFieldException.
            Field instance = cls.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        GameCallbacksTest.useAppType(AppType.C_GAME_APP);
        ActDispatcher.getInstance().setHost(new GameCallbacksTest.Host());
        UnityPlayer.sentMessages().clear();
    }

    @After
    public void tearDown() {
        // The banner is hidden and the host cleared because both live on in singletons that the
        // next test reuses.
        AdsManagerHelper.getInstance().hiddenBanner();
        ActDispatcher.getInstance().setHost(null);
    }

    /** The ids of the messages the game got since the last call, with the video flag where sent. */
    private static List<String> sent() {
        List<String> ids = new ArrayList<>();
        for (String[] m : UnityPlayer.sentMessages()) {
            // The third element is the JSON payload, or the literal string "null" when none was
            // sent; the id is then kept bare.
            JsonObject payload = "null".equals(m[2]) ? null : JsonParser.parseString(m[2]).getAsJsonObject();
            // For example, id 131 with {"videoFlag":7} becomes "131:7". videoFlag wins over result
            // when both are present.
            ids.add(payload != null && payload.has("videoFlag") ? m[1] + ":" + payload.get("videoFlag").getAsInt()
                    : payload != null && payload.has("result") ? m[1] + ":" + payload.get("result").getAsInt() : m[1]);
        }
        UnityPlayer.sentMessages().clear();
        return ids;
    }

    /** Runs the main looper while the slots load (their bids are made off the main thread). */
    private static void waitForLoads() throws InterruptedException {
        // Twenty rounds give 400 ms of real sleep for the background bids and 2 s of looper time
        // for the results they post.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void bannerInterstitialAndVideoReachTheGame() throws InterruptedException {
        AdsManagerHelper ads = AdsManagerHelper.getInstance();
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        // Ads are started from the launcher and then requested from a separate game activity, in
        // that order.
        ads.initAds(launcher);
        ads.willInitSplash(launcher);
        shadowOf(Looper.getMainLooper()).idle();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ads.startRquestAds(game);
        waitForLoads();
        // The shipped MAX splash (SPLASH2) was shown at launch: the game got its ad's eCPM.
        assertEquals("[69]", sent().toString());

        ads.showBanner(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[130]", sent().toString());

        ads.willShowInterstitial();
        // The first message is sent at once; the next one only comes after the main looper runs.
        assertEquals("[64:1]", sent().toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[65]", sent().toString());
        assertFalse(ads.isNoPlayInterstitial());

        // The 7 comes back as the video flag in both messages.
        ads.showVideo(7);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[131:7, 67:7]", sent().toString());
    }
}
