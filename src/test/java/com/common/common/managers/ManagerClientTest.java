/*
 * ManagerClient.getManager is checked to resolve each manager interface to the implementation
 * class this build carries, and to return one cached instance per interface. Each resolved manager
 * is then used once through its own calls. Managers, the lifecycle tracker and ManagerClient's
 * cache live for the whole process, while Robolectric builds a new Application for every test. The
 * logcat test therefore ties the tracker to the current Application before it opens an activity.
 */
package com.common.common.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.common.common.login.LoginManager;
import com.common.common.login.LoginManagerTest;
import com.common.common.login.UserInfo;
import com.common.common.utils.ActivityLifecycleTracker;
import com.common.common.utils.logcat.LogcatAdapter;
import com.common.third.manager.FirebaseManagerImp;
import com.common.third.manager.LogcatManagerImp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Managers as the running app gets them: the real implementation where the build has one, else
 * the no-op fallback, one instance each.
 */
@RunWith(RobolectricTestRunner.class)
public class ManagerClientTest {

    @Test
    public void realImplementationWhereTheBuildHasOneElseTheFallback() {
        FirebaseManager firebase = ManagerClient.getManager(FirebaseManager.class);
        assertTrue(firebase instanceof FirebaseManagerImp);
        // The second lookup must return the very same object, so a manager is never rebuilt per
        // call.
        assertSame(firebase, ManagerClient.getManager(FirebaseManager.class));
        firebase.init(RuntimeEnvironment.getApplication());
        Map<String, Object> params = new HashMap<>();
        // The key goes in as _level, while the expected log text reads level=3, so this check also
        // pins that the leading underscore is dropped on the way into the logged Bundle.
        params.put("_level", 3);
        firebase.onEventMap("level_up", params);
        assertTrue(logged("FirebaseAnalytics", "event level_up Bundle[{level=3}]"));

        FCMManager fcm = ManagerClient.getManager(FCMManager.class);
        // The fallback side is checked through FCMManagerTest, and an empty Bundle must be
        // rejected as an FCM payload.
        assertTrue(fcm instanceof FCMManagerTest);
        assertFalse(fcm.isValidFCMBundle(new Bundle()));
    }

    @Test
    public void touristLoginYieldsAWholeNumberId() {
        LoginManager login = ManagerClient.getManager(LoginManager.class);
        assertTrue(login instanceof LoginManagerTest);
        // The argument is passed as null here, so the tourist path must not need it.
        UserInfo user = login.getCurrentUserInfo(null);
        assertEquals(UserInfo.UserType.TOURIST, user.type);
        // The pattern takes any non-empty prefix, a hyphen, then six digits with no leading zero
        // (100000 to 999999): "a-123456" matches, "a-012345" and "a-12345" do not. The id is the
        // assertion message, so a failure shows it.
        assertTrue(user.userId, user.userId.matches(".+-[1-9][0-9]{5}"));
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void logcatViewIsShownOverTheCurrentActivityAndHiddenAgain() {
        // The tracker is one per process, Robolectric's Application one per test: follow this one.
        Application app = RuntimeEnvironment.getApplication();
        ActivityLifecycleTracker tracker = ActivityLifecycleTracker.getInstance(app);
        // Unregistering first keeps the tracker registered exactly once, even when an earlier step
        // already added it to this Application.
        app.unregisterActivityLifecycleCallbacks(tracker);
        app.registerActivityLifecycleCallbacks(tracker);
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = act.findViewById(android.R.id.content);
        LogcatManager logcat = ManagerClient.getManager(LogcatManager.class);
        assertTrue(logcat instanceof LogcatManagerImp);

        logcat.showLogcatView();
        // Queued main-thread work is drained so that whatever showLogcatView posts is applied
        // before content's first child is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) content.getChildAt(0);
        assertTrue(list.getAdapter() instanceof LogcatAdapter);
        // A separate adapter with one known line is bound against the shown list as parent, so the
        // row colour can be checked without depending on what the live log holds.
        RecyclerView.Adapter rows = new LogcatAdapter(act, Collections.singletonList("12-13 09:43:00.123 E/Game( 1234): boom"));
        RecyclerView.ViewHolder row = rows.createViewHolder(list, 0);
        rows.bindViewHolder(row, 0);
        // A line at E level must be drawn in #FF0006.
        assertEquals(Color.parseColor("#FF0006"), ((TextView) row.itemView).getCurrentTextColor());

        logcat.hideLogcatView();
        shadowOf(Looper.getMainLooper()).idle();
        // Hiding must remove the view, leaving the content root with no children at all.
        assertEquals(0, content.getChildCount());
    }

    /**
     * Returns true at the first captured message under the tag that contains text as a substring,
     * and false when the tag logged nothing or no message matches.
     */
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
