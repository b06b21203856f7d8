package com.jh.mediation.adapters;

import static org.junit.Assert.assertEquals;

import com.jh.sdk.AdConfigManager;
import com.jh.sdk.AdsFromStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import config.AdzConfig;
import standin.AdStandIn;

/** The LevelPlay, TradPlus and Pangle rows of the shipped config, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class MediationNetworksTest {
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

    @Test
    public void levelPlayInterstitial() {
        ads.gameScreen("INTERSTITAL", ads.rows("INTERSTITAL", 734));
        assertEquals("[64:1, 69:0.001, 65]", ads.showInterstitial().toString());
    }

    @Test
    public void levelPlayVideo() {
        ads.gameScreen("VIDEO", ads.rows("VIDEO", 734));
        assertEquals("[131:7, 69:0.001, 67:7]", ads.showVideo().toString());
    }

    /** A LevelPlay row asks for its price (x1000) as the floor: a lower eCPM does not fill it, and the next row serves. */
    @Test
    public void levelPlayUnderItsFloorFallsToTheNextRow() {
        // The shipped slot keeps its own settings; only its rows are replaced.
        AdzConfig slot = AdConfigManager.getInstance().getAdsConfig("INTERSTITAL");
        slot.adPlatConfigs = ads.rows("INTERSTITAL", 734, 481);
        // 0.6 is under the LevelPlay row's floor, so the load that is heard is row 481's.
        AdStandIn.price = 0.6;
        ads.controller(slot, null).load();
        AdsFromStart.waitForLoads();
        assertEquals("[INTERSTITAL loaded 5.0E-4]", ads.heard.toString());
    }

    @Test
    public void tradPlusVideo() {
        ads.gameScreen("VIDEO", ads.rows("VIDEO", 744));
        // No eCPM message is expected from this row.
        assertEquals("[131:7, 67:7]", ads.showVideo().toString());
    }

    @Test
    public void pangleBanner() {
        ads.gameScreen("BANNER", ads.rows("BANNER", 393));
        assertEquals("[130]", ads.showBanner().toString());
    }

    /** Pangle's C2S row bids by its load: its bid is the winning source's revenue, its eCPM over a thousand. */
    @Test
    public void pangleC2SBannerBidsTheWinningRevenue() {
        AdzConfig slot = AdConfigManager.getInstance().getAdsConfig("BANNER");
        slot.adPlatConfigs = ads.rows("BANNER", 439);
        // A bid of 1500 becomes a price of 1500 / 1000 = 1.5.
        AdStandIn.price = 1500;
        ads.controller(slot, null).load();
        AdsFromStart.waitForLoads();
        assertEquals("[BANNER loaded 1.5]", ads.heard.toString());
    }
}
