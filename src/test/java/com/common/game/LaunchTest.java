/*
 * One launch is replayed in the order Android runs it, and each stage is asserted before the next
 * is driven. The launcher activity is built from the manifest's launch intent. Its splash sequence
 * is read back from the DBT-ADS log, and the intent it started is reused to build the game
 * activity. The game screen is then fetched from ActDispatcher's host to check the engine view and
 * the welcome overlay. Finally a back-key press must raise the exit dialog. step only prints
 * progress, so all pass or fail rests on the asserts.
 */
package com.common.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.common.common.UserAppHelper;
import com.common.common.act.v2.ActDispatcher;
import com.common.common.act.v2.BaseAgentAct;
import com.unity3d.player.UnityPlayer;
import com.wordpz.word.blocken.GameAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import mar.ExitDialog;

/**
 * The app's start as Android runs it (README: mvn -B test -Dtest=LaunchTest): the manifest's
 * GameApp, the launcher WelcomeGameAct (consent flow, start work, the shipped MAX splash), the game
 * activity it starts once the splash has closed, and the GameAct screen that activity loads, created
 * and resumed under the welcome image until the game calls removeWeclomeBg.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Only prints to stdout with a [start] prefix, to trace how far a run got; it asserts nothing.
     */
    private static void step(String what) {
        System.out.println("[start] " + what);
    }

    /**
     * Any ImageView among content's direct children counts as the welcome overlay; deeper
     * descendants are not searched.
     */
    private static boolean welcomeOverlayShown(ViewGroup content) {
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof ImageView) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps DBT-ADS messages that begin with "splash " (with the space), in the order they were
     * logged, so the caller can compare the exact sequence.
     */
    private static List<String> splashLog() {
        List<String> splash = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DBT-ADS")) {
            if (item.msg.startsWith("splash ")) {
                splash.add(item.msg);
            }
        }
        return splash;
    }

    @Test
    public void launcherReachesTheGameScreen() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof GameApp);
        step("application created from the manifest: " + app.getClass().getName());

        // The intent is resolved from the manifest's launcher entry, so the activity under test is
        // the one Android would start.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        WelcomeGameAct welcome = Robolectric.buildActivity(WelcomeGameAct.class, launcher).setup().get();
        step("launcher " + welcome.getClass().getName() + " resumed: consent flow answered, start work run");
        // The exact order loaded, shown, closed is required; a missing, repeated or extra splash
        // line fails the test.
        assertEquals("[splash loaded, splash shown, splash closed]", splashLog().toString());
        step("app-open splash over the launcher: " + splashLog() + "; launcher finishing: " + welcome.isFinishing());
        // getNextStartedActivity removes the intent it returns, so it is read once and kept.
        Intent toGame = shadowOf(welcome).getNextStartedActivity();
        assertEquals(BaseAgentAct.class.getName(), toGame.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        step("game activity started: " + toGame.getComponent().getClassName());

        ActivityController<BaseAgentAct> game = Robolectric.buildActivity(BaseAgentAct.class, toGame).setup();
        // Window focus is delivered after setup and the looper drained, so work that waits on
        // focus or was posted has run before the host is looked up.
        game.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        // The cast fails with ClassCastException if the dispatcher's host is not a
        // MainGameActivity.
        MainGameActivity screen = (MainGameActivity) ActDispatcher.getInstance().getHost();
        assertTrue(screen instanceof GameAct);
        assertTrue(UserAppHelper.getInstance().isStarted());
        step("start tasks done; " + screen.getClass().getName() + " created and resumed in " + screen.getAct().getClass().getName());

        ViewGroup content = game.get().findViewById(android.R.id.content);
        // The engine view must be the first child, with the welcome image added above it.
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        assertTrue(welcomeOverlayShown(content));
        step("engine view with the welcome overlay over it");
        screen.removeWeclomeBg();
        // The simulated clock is moved ahead 200 ms, so that removal work delayed by up to that
        // long has run before the overlay check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(welcomeOverlayShown(content));
        step("removeWeclomeBg: welcome overlay gone");

        // Both a down and an up event are sent, so the handler sees a complete back press.
        game.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog instanceof ExitDialog && dialog.isShowing());
        step("back key: exit dialog shown");
    }
}
