package com.common.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.common.common.act.v2.ActDispatcher;
import com.common.common.act.v2.BaseAgentAct;
import com.common.common.utils.ActivityLifecycleTracker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A launch while the game screen runs (the start screen is then not the task's root): the new
 * start screen looks at the screen just below it.
 */
@RunWith(RobolectricTestRunner.class)
public class RelaunchGuardTest {
    private Activity gameScreen;

    @Before
    public void gameScreenRuns() {
        // The tracker is one per process, Robolectric's Application one per test: follow this one.
        Application app = RuntimeEnvironment.getApplication();
        ActivityLifecycleTracker tracker = ActivityLifecycleTracker.getInstance(app);
        app.unregisterActivityLifecycleCallbacks(tracker);
        app.registerActivityLifecycleCallbacks(tracker);
        // This activity is only created, not resumed; it is the screen below the relaunched start
        // screen.
        gameScreen = Robolectric.buildActivity(Activity.class).create().get();
        // The host's activity is gameScreen, the screen the relaunch is expected to return to.
        ActDispatcher.getInstance().setHost(new MainGameActivity() {
            @Override
            public Activity getAct() {
                return gameScreen;
            }
        });
    }

    @After
    public void tearDown() {
        ActDispatcher.getInstance().setHost(null);
    }

    private WelcomeGameAct relaunch() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<WelcomeGameAct> controller = Robolectric.buildActivity(WelcomeGameAct.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // This is set before setup so the start screen already counts as not root while it is
        // created.
        shadowOf(controller.get()).setIsTaskRoot(false);
        return controller.setup().get();
    }

    @Test
    public void relaunchOverTheGameScreenReturnsToItElseCloses() {
        // Straight above the game screen: the game screen comes back with the launch intent.
        WelcomeGameAct welcome = relaunch();
        assertTrue(welcome.isFinishing());
        Intent back = shadowOf(welcome).getNextStartedActivity();
        assertEquals(BaseAgentAct.class.getName(), back.getComponent().getClassName());
        // With CLEAR_TOP, the existing game screen is brought back instead of a new one being
        // stacked.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Exactly one activity is started.
        assertNull(shadowOf(welcome).getNextStartedActivity());

        // Above another screen of the app: this start screen only closes.
        Robolectric.buildActivity(Activity.class).create();
        welcome = relaunch();
        assertTrue(welcome.isFinishing());
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }
}
