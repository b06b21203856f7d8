/*
 * MediationController is checked in four ways: how it maps a slot kind and platform id to an
 * adapter class, the order it requests waterfall rows in, its timeout fallback, and single use of
 * a loaded ad. AdStandIn.answer decides how every request answers (fill, no fill, or silence), and
 * restore puts it back to FILL after each test. The listener appends one word per callback, so
 * each test asserts the whole sequence of events.
 */
package com.jh.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.jh.mediation.adapters.AdapterBase;
import com.jh.mediation.adapters.VungleInterstitialAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ads.callback.ControllerCallbackListener;
import config.AdConfig4;
import config.AdPlatConfig;
import standin.AdStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * The plain Application class is used instead of the manifest's, so the app's own start does not
 * run before these tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediationControllerTest {
    private final List<String> events = new ArrayList<>();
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
            events.add("closed");
        }

        @Override
        public void onShowController(MediationController controller) {
            events.add("shown");
        }

        @Override
        public void onVideoStateCallBack() {
            events.add("rewarded");
        }

        @Override
        public HashMap<String, Double> getOtherSecondPriceMap(MediationController controller, AdapterBase adapter) {
            return null;
        }
    };

    @After
    public void restore() {
        // Sets answers back to FILL so a SILENT or NO_FILL setting does not leak into a later
        // test.
        AdStandIn.answer = AdStandIn.Answer.FILL;
    }

    private static AdPlatConfig row(int platId, String adIdVals, double price) {
        AdPlatConfig row = new AdPlatConfig();
        row.platId = platId;
        row.adIdVals = adIdVals;
        row.price = price;
        return row;
    }

    /**
     * Advances the main looper's simulated clock, running every task due within that time.
     */
    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** A slot's row is served by the adapter whose own ADPLAT_*ID constant names it, for the slot's kind. */
    @Test
    public void platformIdPicksTheAdapterOfTheSlotsKind() {
        // Platform ids 111 and 11105 both give the interstitial adapter for slot kind 1. Kind 4
        // with 111 gives null, and the unknown id 99 gives null for any kind.
        assertEquals(VungleInterstitialAdapter.class, MediationController.adapterClass(1, 111));
        assertEquals(VungleInterstitialAdapter.class, MediationController.adapterClass(1, 11105));
        assertNull(MediationController.adapterClass(4, 111));
        assertNull(MediationController.adapterClass(1, 99));
    }

    /**
     * Rows are requested best price first; one that does not answer in its request time is timed out
     * and the next row is requested; rows of no built adapter are left out.
     */
    @Test
    public void timedOutRowFallsBackToTheNextRow() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        AdConfig4 slot = new AdConfig4();
        slot.adzCode = "INTERSTITAL";
        slot.adzType = 1;
        slot.adPlatConfigs.add(row(111, "vungle-app,low", 0.5));
        slot.adPlatConfigs.add(row(99, "unknown,network", 5));
        // Listed as 0.5, 5 (id 99, which has no adapter), 0.9. The 0.9 row is requested first and
        // stays silent. After its timeout the unknown row is skipped, and the 0.5 row is asked
        // while answers fill, so it serves at 0.5.
        slot.adPlatConfigs.add(row(111, "vungle-app,high", 0.9));
        MediationController controller = new MediationController(act, null, slot, listener);

        AdStandIn.answer = AdStandIn.Answer.SILENT;
        controller.load();
        idle(Duration.ofSeconds(1));
        // One second in, the silent row has neither filled nor timed out, so the controller is not
        // ready.
        assertFalse(controller.isReady());
        AdStandIn.answer = AdStandIn.Answer.FILL;
        idle(Duration.ofMillis(AdapterBase.DEFAULT_REQ_OUT_TIME));
        assertEquals("[loaded 0.5]", events.toString());

        assertTrue(controller.show());
        idle(Duration.ofSeconds(1));
        assertEquals("[loaded 0.5, shown, closed]", events.toString());
        // Once shown and closed the ad is used up, so a second show returns false.
        assertFalse(controller.show());
    }

    /** When every row fails, the load fails. */
    @Test
    public void loadFailsWhenNoRowFills() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        AdConfig4 slot = new AdConfig4();
        slot.adzCode = "INTERSTITAL";
        slot.adzType = 1;
        slot.adPlatConfigs.add(row(111, "vungle-app,one", 0.5));
        slot.adPlatConfigs.add(row(111, "vungle-app,two", 0.4));
        MediationController controller = new MediationController(act, null, slot, listener);

        // Both rows answer with no fill, and the listener must hear one "failed" for the whole
        // load, not one per row.
        AdStandIn.answer = AdStandIn.Answer.NO_FILL;
        controller.load();
        idle(Duration.ofSeconds(1));
        assertEquals("[failed]", events.toString());
    }
}
