package com.jh.mediation.adapters;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.jh.sdk.AdsFromStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.net.URL;
import java.time.Duration;
import java.util.List;

import config.AdConfig4;
import config.AdPlatConfig;
import standin.AdStandIn;
import standin.LocalServer;

/**
 * The Mintegral rows of the shipped config, from the app's start: each ad kind loads and shows through
 * the waterfall, with the rules of its client-side (C2S) and server-side (S2S) bids.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MintegralAdsTest {
    private AdsFromStart ads;
    /** Serves the Mintegral creatives' images (the stand-in's image urls are on the .example domain). */
    private LocalServer creatives;

    @Before
    public void start() throws Exception {
        creatives = LocalServer.start();
        creatives.routeHttps();
        // "*" answers every path with the same body.
        creatives.serve("*", "image");
        // One fetch first: the server makes its certificate at the first https request.
        new URL("https://mbridge-creative.example/").openStream().close();
        ads = new AdsFromStart();
        // The app starts the Mintegral SDK at a Mintegral row's first request (that request fails).
        MintegralSdkManager.getInstance().initSDK(Robolectric.buildActivity(Activity.class).setup().get(),
                "mintegral-app,mintegral-key", null);
        // Runs the work the init posted before any row loads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stop() throws Exception {
        ads.stop();
        creatives.close();
        AdStandIn.answer = AdStandIn.Answer.FILL;
        AdStandIn.price = 1.0;
    }

    /** A row's price: a C2S bid's (per thousand), an S2S bid's, or the row's own. */
    private static double price(AdPlatConfig row) {
        // The platform ids here must match the rows' kinds of bid. At the default 1.0, a C2S row
        // gives 0.001 and an S2S row gives 1.0.
        return row.platId == 326 || row.platId == 327 ? AdStandIn.price / 1000
                : row.platId == 789 || row.platId == 136 || row.platId == 240 ? AdStandIn.price : row.price;
    }

    @Test
    public void bannerRowsLoadAndShow() {
        // Each platform gets a fresh game screen with only its row.
        for (int platId : new int[]{661, 326, 327, 789, 821, 136}) {
            ads.gameScreen("BANNER", ads.rows("BANNER", platId));
            assertEquals("platform " + platId, "[130]", ads.showBanner().toString());
        }
    }

    @Test
    public void interstitialRowsLoadAndShow() {
        for (int platId : new int[]{804, 661, 326, 789}) {
            ads.gameScreen("INTERSTITAL", ads.rows("INTERSTITAL", platId));
            assertEquals("platform " + platId, "[64:1, 65]", ads.showInterstitial().toString());
        }
    }

    @Test
    public void videoRowsLoadShowAndReward() {
        for (int platId : new int[]{240, 789}) {
            ads.gameScreen("VIDEO", ads.rows("VIDEO", platId));
            assertEquals("platform " + platId, "[131:7, 67:7]", ads.showVideo().toString());
        }
    }

    @Test
    public void nativeRowsLoadShowAndClose() {
        for (int platId : new int[]{821, 327, 136}) {
            AdPlatConfig row = ads.rows("NATIVE", platId).get(0);
            // The load price to expect depends on the row's kind of bid.
            assertEquals("platform " + platId, "[NATIVE loaded " + price(row) + ", NATIVE shown, NATIVE closed]",
                    ads.showNative(row).toString());
        }
    }

    /** A row that does not answer in its request time is timed out and the next row serves. */
    @Test
    public void timedOutRowFallsBackToTheNextRow() {
        // Only the requests made while gameScreen runs go unanswered; FILL is back before the
        // timeout passes, so the next row's request fills.
        AdStandIn.answer = AdStandIn.Answer.SILENT;
        ads.gameScreen("INTERSTITAL", ads.rows("INTERSTITAL", 804, 661));
        AdStandIn.answer = AdStandIn.Answer.FILL;
        // Looper time must pass the request timeout before the next row is asked.
        AdsFromStart.idle(Duration.ofMillis(AdapterBase.DEFAULT_REQ_OUT_TIME));
        assertEquals("[64:1, 65]", ads.showInterstitial().toString());
    }

    /** Loads an interstitial slot of these rows with its own controller (the price it is ready at is heard). */
    private void load(List<AdPlatConfig> rows, String s2sReturnFloorPrice) {
        AdConfig4 slot = new AdConfig4();
        slot.adzCode = "INTERSTITAL";
        slot.adzType = 1;
        slot.adPlatConfigs = rows;
        // With null the param is left unset, so the slot keeps its default floor.
        if (s2sReturnFloorPrice != null) {
            slot.customParams.put("s2s_return_floor_price", s2sReturnFloorPrice);
        }
        ads.controller(slot, null).load();
        AdsFromStart.waitForLoads();
    }

    /** The C2S bid's price comes per thousand: 1500 bids 1.5 against the waterfall's 0.5, 300 bids 0.3. */
    @Test
    public void clientBidPriceIsPerThousand() {
        List<AdPlatConfig> rows = ads.rows("INTERSTITAL", 326, 804);
        AdStandIn.price = 1500;
        load(rows, null);
        AdStandIn.price = 300;
        load(rows, null);
        assertEquals("[INTERSTITAL loaded 1.5, INTERSTITAL loaded 0.5]", ads.heard.toString());
    }

    /**
     * An S2S bid is asked with the row's price as its floor, so a lower bid is not made; the slot's
     * custom param s2s_return_floor_price "0" sends no floor.
     */
    @Test
    public void serverBidKeepsTheRowsFloor() {
        List<AdPlatConfig> rows = ads.rows("INTERSTITAL", 789, 661);
        AdStandIn.price = 0.45;
        load(rows, null);
        // With the floor, the 0.4 heard is the next row's; with "0", the S2S bid's own 0.45 is
        // heard.
        load(rows, "0");
        assertEquals("[INTERSTITAL loaded 0.4, INTERSTITAL loaded 0.45]", ads.heard.toString());
    }
}
