package analytics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;

import com.common.activity.FeedbackActivity;
import com.common.common.UserAppHelper;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.analytics.StatsServer;
import app.config.ConfigStore;

@RunWith(RobolectricTestRunner.class)
public class ShortcutTest {

    @BeforeClass
    public static void pointStatsAtReplacement() throws Exception {
        // Points the app's NDS test-server settings at the replacement for the whole class.
        StatsServer.start();
    }

    @AfterClass
    public static void stopReplacement() throws Exception {
        StatsServer.stop();
    }

    /**
     * With the online switch on, the game screen's start (attachContext, then ShortcutHelper.init,
     * as MainGameActivity.onCreate runs them) publishes the two shortcuts with their labels; a tap
     * on the retention shortcut that brings the running game screen back (onNewIntent) is reported;
     * a tap on the feedback shortcut opens the feedback screen, whose opening is reported.
     */
    @Test
    public void shortcutsArePublishedAndATapIsReported() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The online switch is loaded straight into the config store, as a fetched config would
        // set it.
        ConfigStore.load("{\"enable_shortcut\":\"1\"}");
        // A set-up activity stands in for the game screen.
        UserAppHelper.getInstance().attachContext(Robolectric.buildActivity(Activity.class).setup().get());

        ads.tracking.ShortcutHelper.init();
        List<String> labels = new ArrayList<>();
        // Publishing may finish after init returns, so the looper is run until both shortcuts are
        // there. There is no flush because nothing is reported yet.
        StatsServer.await("the shortcuts", false, () -> {
            // Cleared on every look, so a repeated look does not add entries twice.
            labels.clear();
            for (ShortcutInfoCompat s : ShortcutManagerCompat.getDynamicShortcuts(context)) {
                labels.add(s.getId() + ":" + s.getShortLabel());
            }
            // Sorted, so the check does not depend on the order the shortcut manager returns.
            Collections.sort(labels);
            return labels.size() == 2;
        });
        assertEquals("[sc_feedback:Feedback, sc_retention:Keep playing]", labels.toString());

        for (ShortcutInfoCompat s : ShortcutManagerCompat.getDynamicShortcuts(context)) {
            // Every shortcut's intent goes through as a hot start, but only the feedback one
            // starts a screen.
            ads.tracking.ShortcutHelper.judgeIsGotoFeedback(s.getIntent(), "hot_start");
        }
        Intent feedback = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        // Started from the application's context, the screen opens in a task of its own.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, feedback.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // Opening the started screen is what reports the feedback tap.
        Robolectric.buildActivity(FeedbackActivity.class, feedback).setup();
        // Flushing is on because both reports wait in the queue until it sends.
        StatsServer.await("both taps", true, () -> {
            try {
                return StatsServer.events("app_shortcut").size() == 2;
            } catch (Exception e) {
                return false;
            }
        });
        List<String> events = new ArrayList<>();
        for (JSONObject event : StatsServer.events("app_shortcut")) {
            JSONObject properties = event.getJSONObject("properties");
            events.add(properties.getString("action") + ":" + properties.getString("type"));
        }
        // Sorted, because the two taps may arrive in either order.
        Collections.sort(events);
        assertEquals("[feedback:hot_start, retention:hot_start]", events.toString());
    }
}
