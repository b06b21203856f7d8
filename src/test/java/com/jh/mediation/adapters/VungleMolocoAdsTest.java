package com.jh.mediation.adapters;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jh.sdk.AdsFromStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import config.AdConfig4;
import standin.AdStandIn;

/** The Vungle and Moloco rows of the shipped config, from the app's start (which starts both SDKs). */
@RunWith(RobolectricTestRunner.class)
public class VungleMolocoAdsTest {
    private AdsFromStart ads;

    @Before
    public void start() {
        ads = new AdsFromStart();
    }

    @After
    public void stop() {
        ads.stop();
        // AdStandIn.answer is static and shared by every test in the process, so it goes back to
        // FILL here even when a test fails before restoring it.
        AdStandIn.answer = AdStandIn.Answer.FILL;
    }

    @Test
    public void bannerRowsLoadAndShow() {
        for (int platId : new int[]{195, 415, 416}) {
            // Each pass opens a new game screen, which drops the one before it, so the platforms
            // are tested one at a time on the same ads.
            ads.gameScreen("BANNER", ads.rows("BANNER", platId));
            assertEquals("platform " + platId, "[130]", ads.showBanner().toString());
        }
    }

    @Test
    public void interstitialRowsLoadAndShow() {
        for (int platId : new int[]{111, 790, 415}) {
            ads.gameScreen("INTERSTITAL", ads.rows("INTERSTITAL", platId));
            assertEquals("platform " + platId, "[64:1, 65]", ads.showInterstitial().toString());
        }
    }

    @Test
    public void videoRowLoadsShowsAndRewards() {
        ads.gameScreen("VIDEO", ads.rows("VIDEO", 790));
        assertEquals("[131:7, 67:7]", ads.showVideo().toString());
    }

    @Test
    public void nativeRowsLoadShowAndClose() {
        for (int platId : new int[]{196, 195, 416}) {
            // The 196 row is expected to report a price of 0.5; the other native rows report
            // AdStandIn.price.
            double price = platId == 196 ? 0.5 : AdStandIn.price;
            assertEquals("platform " + platId, "[NATIVE loaded " + price + ", NATIVE shown, NATIVE closed]",
                    ads.showNative(ads.rows("NATIVE", platId).get(0)).toString());
        }
    }

    /** A Moloco row whose load does not answer in its request time is timed out; the Vungle row serves. */
    @Test
    public void timedOutRowFallsBackToTheNextRow() throws InterruptedException {
        AdConfig4 slot = new AdConfig4();
        slot.adzCode = "INTERSTITAL";
        slot.adzType = 1;
        slot.adPlatConfigs = ads.rows("INTERSTITAL", 415, 111);
        ads.controller(slot, null).load();
        // The Moloco bid (1.0) is made off the main thread and beats the Vungle row (0.6) ...
        for (int i = 0; i < 100 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            // This waits at most 100 × 10 ms of real time. It stops as soon as the bid thread has
            // posted work and the main looper is no longer idle.
            Thread.sleep(10);
        }
        // ... but its load is never answered.
        AdStandIn.answer = AdStandIn.Answer.SILENT;
        AdsFromStart.idle(Duration.ofSeconds(1));
        AdStandIn.answer = AdStandIn.Answer.FILL;
        // This runs the looper past the request timeout, so the unanswered row is dropped. Only
        // the Vungle row's load at 0.6 is ever heard.
        AdsFromStart.idle(Duration.ofMillis(AdapterBase.DEFAULT_REQ_OUT_TIME));
        assertEquals("[INTERSTITAL loaded 0.6]", ads.heard.toString());
    }
}
