/*
 * Runs the pay flow through PayManagerTemplate on a plain activity inside GameApp. The game side
 * is a StubSdkCallback subclass that logs each pay callback as a short string. After each purchase
 * or restore the test idles the main looper, so queued callbacks arrive before the log is
 * compared. An unpaid purchase, an unknown product and a badly signed purchase each produce an
 * order callback followed by a failure, and a restore reports an empty list.
 */
package com.common.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.Purchase;
import com.common.game.GameApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.callback2.StubSdkCallback;
import standin.BillingStandIn;

/**
 * The pay path of the running app, driven as the launcher and the game screen drive it, on the
 * billing stand-in that answers unpaid; the game's side records the pay callbacks it gets.
 */
@RunWith(RobolectricTestRunner.class)
public class PayPathTest {
    private static final String COINS = "com.wordpz.word.blocken.360coins";
    private static final String REMOVE_ADS = "com.wordpz.word.blocken.removeads";

    /** The game: what reaches it through UserGameHelper's pay callbacks. */
    static class Game extends StubSdkCallback {
        final List<String> calls = new ArrayList<>();

        Game() {
            // Storing itself in the inherited instance field makes each new Game, created once per
            // test, the receiver of later pay callbacks.
            instance = this;
        }

        @Override
        public void onServerAction(String orderId) {
            calls.add("order");
        }

        @Override
        public void onServerMessage(String orderId, String productId) {
            calls.add("paid " + productId);
        }

        @Override
        public void onOrderResult(String orderId, int errorCode, String errorMsg) {
            calls.add("failed " + errorMsg);
        }

        @Override
        public void onRestoreStarted(List<Map<String, String>> orders) {
            calls.add("restored " + orders);
        }
    }

    private Game game;
    private PayManagerTemplate pay;

    @Before
    public void startApp() {
        // Fails at once if Robolectric did not build the application as a GameApp.
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApp);
        game = new Game();
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        pay = PayManagerTemplate.getInstance();
        // initInStartAct comes first, as the launcher would call it, then init on the same screen;
        // pay.onDestroy after each test ends this binding.
        pay.initInStartAct(screen);
        pay.init(screen);
    }

    @After
    public void closeScreen() {
        pay.onDestroy();
    }

    private void buy(String productId) {
        pay.pay(productId);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void buyingTwoCatalogueItemsEndsUnpaid() {
        buy(COINS);
        buy(REMOVE_ADS);
        // Each buy yields "order" and then the user-cancel text, so two buys give four entries in
        // this order.
        assertEquals(Arrays.asList("order", "failed " + PayManager.USER_CANCELED_TIPS,
                "order", "failed " + PayManager.USER_CANCELED_TIPS), game.calls);
    }

    @Test
    public void restoreFindsNothing() {
        pay.startRestore();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("restored []"), game.calls);
    }

    @Test
    public void unknownProductFails() {
        buy("com.wordpz.word.blocken.nosuchpack");
        assertEquals(Arrays.asList("order", "failed " + PayManager.PAY_FAILED_TIPS), game.calls);
    }

    @Test
    public void paidAnswerIsRefusedBySignatureCheck() {
        // Queues a purchase whose signature does not verify, so even a paid answer for the next
        // buy ends in the general pay failure rather than "paid".
        BillingStandIn.nextPurchase = new Purchase("{\"productId\":\"" + COINS + "\",\"purchaseToken\":\"t\"}", "c2lnbmF0dXJl");
        buy(COINS);
        assertEquals(Arrays.asList("order", "failed " + PayManager.PAY_FAILED_TIPS), game.calls);
    }
}
