package analytics;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;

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
        StatsServer.start();
    }

    @AfterClass
    public static void stopReplacement() throws Exception {
        StatsServer.stop();
    }

    /**
     * With the online switch on, the game screen's start (attachContext, then ShortcutHelper.init,
     * as MainGameActivity.onCreate runs them) publishes the two shortcuts with their labels; a tap
     * on the retention shortcut that brings the running game screen back (onNewIntent) is reported.
     */
    @Test
    public void shortcutsArePublishedAndATapIsReported() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConfigStore.load("{\"enable_shortcut\":\"1\"}");
        UserAppHelper.getInstance().attachContext(Robolectric.buildActivity(Activity.class).setup().get());

        ads.tracking.ShortcutHelper.init();
        List<String> labels = new ArrayList<>();
        StatsServer.await("the shortcuts", false, () -> {
            labels.clear();
            for (ShortcutInfoCompat s : ShortcutManagerCompat.getDynamicShortcuts(context)) {
                labels.add(s.getId() + ":" + s.getShortLabel());
            }
            Collections.sort(labels);
            return labels.size() == 2;
        });
        assertEquals("[sc_feedback:Feedback, sc_retention:Keep playing]", labels.toString());

        for (ShortcutInfoCompat s : ShortcutManagerCompat.getDynamicShortcuts(context)) {
            if ("sc_retention".equals(s.getId())) {
                ads.tracking.ShortcutHelper.judgeIsGotoFeedback(s.getIntent(), "hot_start");
            }
        }
        StatsServer.await("the tap", true, () -> StatsServer.received("app_shortcut"));
        JSONObject event = StatsServer.events("app_shortcut").get(0).getJSONObject("properties");
        assertEquals("retention", event.getString("action"));
        assertEquals("hot_start", event.getString("type"));
    }
}
