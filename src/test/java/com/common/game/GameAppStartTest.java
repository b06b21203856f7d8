package com.common.game;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.common.common.UserApp;
import com.common.common.UserAppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameAppStartTest {

    /** The manifest's GameApp is created and its onCreate runs the app's init through UserAppHelper. */
    @Test
    public void gameAppStartsTheApp() {
        // Robolectric makes a new Application for each test, created from the manifest.
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof GameApp);
        assertTrue(((GameApp) app).isGameApp);
        // curApp must be this test's instance and not one left over from an earlier test.
        assertSame(app, UserApp.curApp());
        // UserAppHelper is one per process: an earlier test in this JVM may have made it with its own GameApp
        assertTrue(UserAppHelper.getApplication() instanceof GameApp);
    }
}
