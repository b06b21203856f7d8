/*
 * Two MediationControllers load the same interstitial slot, one after the other. The slot has one
 * bidding row and one waterfall row, and AdStandIn.price sets the bid before each load. The shared
 * listener records each load's served price, so the order of events shows which row won each time.
 */
package com.jh.controllers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.jh.mediation.adapters.AdapterBase;
import com.jh.mediation.adapters.VungleSdkManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ads.callback.ControllerCallbackListener;
import config.AdConfig4;
import config.AdPlatConfig;
import standin.AdStandIn;

/** Server-side bids (Vungle 790) against the waterfall rows of one interstitial slot. */
@RunWith(RobolectricTestRunner.class)
public class BiddingTest {
    /**
     * Shared by both loads; load watches its size to know when a load has ended.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Only load outcomes are recorded; show, close and reward callbacks are left empty because
     * this test never shows.
     */
    private final ControllerCallbackListener listener = new ControllerCallbackListener() {
        @Override
        public void onAdLoadSuccess(MediationController controller) {
            events.add("loaded " + controller.getShowPrice());
        }

        @Override
        public void onAdLoadFail(String error, MediationController controller) {
            events.add("failed");
        }

        @Override
        public void onAdClose(MediationController controller) {
        }

        @Override
        public void onShowController(MediationController controller) {
        }

        @Override
        public void onVideoStateCallBack() {
        }

        @Override
        public HashMap<String, Double> getOtherSecondPriceMap(MediationController controller, AdapterBase adapter) {
            return null;
        }
    };

    @After
    public void restore() {
        // Puts the price back to 1.0 so a later test does not start from a lowered bid.
        AdStandIn.price = 1.0;
    }

    private static AdPlatConfig row(int platId, String adIdVals, double price) {
        AdPlatConfig row = new AdPlatConfig();
        row.platId = platId;
        row.adIdVals = adIdVals;
        row.price = price;
        return row;
    }

    /** Runs the main looper until the load has ended (the bids are made off the main thread). */
    private void load(MediationController controller) throws InterruptedException {
        // Waits for any new event, not a particular one. Each round sleeps 20 ms of real time for
        // the off-thread bid and advances the looper 100 ms. After 100 rounds it returns quietly,
        // leaving the assertion to fail.
        int before = events.size();
        controller.load();
        for (int i = 0; i < 100 && events.size() == before; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** A bid is ranked by its price against the waterfall rows' prices: the higher one serves. */
    @Test
    public void bidPriceRanksAgainstTheWaterfall() throws InterruptedException {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        VungleSdkManager.getInstance().initSDK(act, "vungle-app", null);
        // Posted SDK start work is drained before any slot is loaded.
        shadowOf(Looper.getMainLooper()).idle();
        AdConfig4 slot = new AdConfig4();
        slot.adzCode = "INTERSTITAL";
        slot.adzType = 1;
        // The bid row's own price, 0.2, is below the waterfall's 0.6, so a served 1.0 can only
        // come from the bid price.
        slot.adPlatConfigs.add(row(790, "vungle-app,bid", 0.2));
        slot.adPlatConfigs.add(row(111, "vungle-app,waterfall", 0.6));

        AdStandIn.price = 1.0;
        load(new MediationController(act, null, slot, listener));
        AdStandIn.price = 0.4;
        load(new MediationController(act, null, slot, listener));
        // With a bid of 1.0 against 0.6, the bid serves at 1.0. With a bid of 0.4 against 0.6, the
        // waterfall row serves at 0.6.
        assertEquals("[loaded 1.0, loaded 0.6]", events.toString());
    }
}
