/*
 * Sets the game up as a C_GAME_APP with a GameCallbacksTest.Host and initialises the ads on one
 * activity. It then swaps the shipped INTERSTITAL slot for one of InterstitialAdManager's union
 * type and requests ads on a second activity, as the game screen does. After showing the
 * interstitial, it reduces each message UnityPlayer recorded to its id, plus the eCPM where the
 * payload has one. The shipped slot and the host are put back after the test, so later tests see
 * the shipped config.
 */
package com.ads.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.common.common.AppType;
import com.common.common.act.v2.ActDispatcher;
import com.common.common.helper.AdsManagerHelper;
import com.google.gson.JsonParser;
import com.jh.sdk.AdConfigManager;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.callback2.GameCallbacksTest;
import config.AdConfig4;
import config.AdzConfig;

/**
 * An interstitial slot of AdMob's union type loads through InterstitialAdManager from the game
 * screen's start; the game's show reaches its result, revenue and close callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class AdmobInterstitialTest {
    private AdzConfig shipped;

    @After
    public void restore() {
        AdsManagerHelper.getInstance().onGameActDestroy();
        AdConfigManager.getInstance().adzConfigs.put("INTERSTITAL", shipped);
        ActDispatcher.getInstance().setHost(null);
    }

    @Test
    public void admobInterstitialReachesTheGame() {
        GameCallbacksTest.useAppType(AppType.C_GAME_APP);
        ActDispatcher.getInstance().setHost(new GameCallbacksTest.Host());
        AdsManagerHelper ads = AdsManagerHelper.getInstance();
        // Clearing the game screen first means initAds does not build on state left by an earlier
        // test in the same process.
        ads.onGameActDestroy();
        ads.initAds(Robolectric.buildActivity(Activity.class).setup().get());
        // The shipped entry is saved after initAds and before the put below, so restore() can
        // return it to the map.
        shipped = AdConfigManager.getInstance().adzConfigs.get("INTERSTITAL");
        AdConfig4 slot = new AdConfig4();
        slot.adzCode = "INTERSTITAL";
        slot.adzType = 1;
        slot.adzId = "2";
        slot.adzUnionType = InterstitialAdManager.ADZ_UNION_TYPE;
        slot.adzUnionIdVals = "admob-interstitial";
        AdConfigManager.getInstance().adzConfigs.put("INTERSTITAL", slot);

        ads.startRquestAds(Robolectric.buildActivity(Activity.class).setup().get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Clearing after the one-second load leaves only the show's messages: 64, then 69 with
        // eCPM 0.001, then 65, in that order.
        UnityPlayer.sentMessages().clear();
        ads.showInterstitial();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> ids = new ArrayList<>();
        for (String[] m : UnityPlayer.sentMessages()) {
            ids.add(m[2].contains("ecpm") ? m[1] + ":" + JsonParser.parseString(m[2]).getAsJsonObject().get("ecpm") : m[1]);
        }
        assertEquals("[64, 69:0.001, 65]", ids.toString());
    }
}
