package com.jh.mediation.adapters;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;

import com.jh.controllers.MediationController;
import com.jh.sdk.AdsFromStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import config.AdConfig4;
import config.AdConfigBase;
import config.AdPlatConfig;
import standin.AdStandIn;

/** The MAX rows of the shipped waterfall slots (760 waterfall, 859/242/145 C2S) from the app's start; 69 is the ad's eCPM. */
@RunWith(RobolectricTestRunner.class)
public class MaxWaterfallTest {
    private AdsFromStart ads;

    @Before
    public void start() {
        ads = new AdsFromStart();
    }

    @After
    public void stop() {
        ads.stop();
        AdStandIn.price = 1.0;
    }

    /** The C2S native row (145) is drawn as the banner. */
    @Test
    public void nativeBannerRowLoadsAndShows() {
        ads.gameScreen("BANNER", ads.rows("BANNER", 145));
        assertEquals("[130]", ads.showBanner().toString());
    }

    @Test
    public void interstitialRowsLoadAndShow() {
        // Each pass sets up a fresh game screen with only this row.
        for (int platId : new int[]{760, 859}) {
            ads.gameScreen("INTERSTITAL", ads.rows("INTERSTITAL", platId));
            assertEquals("platform " + platId, "[64:1, 69:0.001, 65]", ads.showInterstitial().toString());
        }
    }

    @Test
    public void videoRowsLoadShowAndReward() {
        for (int platId : new int[]{760, 859, 242}) {
            ads.gameScreen("VIDEO", ads.rows("VIDEO", platId));
            // The C2S interstitial-as-video row (242) listens to no revenue: no eCPM is sent.
            String ecpm = platId == 242 ? "" : "69:0.001, ";
            assertEquals("platform " + platId, "[131:7, " + ecpm + "67:7]", ads.showVideo().toString());
        }
    }

    /** A waterfall splash's MAX app-open row (the shipped splash is MAX's own) loads, shows and closes. */
    @Test
    public void hotSplashLoadsShowsAndCloses() {
        AdConfigBase slot = new AdConfigBase();
        slot.adzCode = "SPLASH";
        slot.adzType = 2;
        AdPlatConfig row = new AdPlatConfig();
        row.platId = MaxHotSplashAdapter.ADPLAT_ID;
        row.adIdVals = "max-hot-splash";
        row.price = 0.4;
        slot.adPlatConfigs.add(row);
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout view = new FrameLayout(act);
        act.setContentView(view);
        MediationController controller = ads.controller(slot, view);
        controller.load();
        AdsFromStart.waitForLoads();
        controller.show();
        // Two seconds of looper time let the splash run from show to close.
        AdsFromStart.idle(Duration.ofSeconds(2));
        assertEquals("[SPLASH loaded 0.4, SPLASH shown, SPLASH closed]", ads.heard.toString());
    }

    /** A C2S row bids with its load: its fill's revenue (eCPM / 1000) ranks it against the waterfall row (0.4). */
    @Test
    public void c2sFillPriceRanksAgainstTheWaterfallRow() {
        // 1000 bids 1.0 and beats the waterfall row's 0.4; 300 bids 0.3, so the 0.4 row is the one
        // heard.
        for (double price : new double[]{1000, 300}) {
            AdStandIn.price = price;
            AdConfig4 slot = new AdConfig4();
            slot.adzCode = "INTERSTITAL";
            slot.adzType = 1;
            slot.adPlatConfigs = ads.rows("INTERSTITAL", 760, 859);
            ads.controller(slot, null).load();
            AdsFromStart.waitForLoads();
        }
        assertEquals("[INTERSTITAL loaded 1.0, INTERSTITAL loaded 0.4]", ads.heard.toString());
    }
}
