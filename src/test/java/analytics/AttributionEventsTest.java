/*
 * Checks, under Robolectric, what the analytics code writes to the Android log. Each test makes a
 * reporting call or drives an AppsFlyerProvider2 through its start, then runs the main looper so
 * posted work executes. It then searches the ShadowLog entries for a tag with the two helpers at
 * the bottom. The session check compares against a count taken just before, so lines logged
 * earlier in the same test do not matter.
 */
package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.common.common.UserApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Locale;

import app.analytics.StatisticHelper;

@RunWith(RobolectricTestRunner.class)
public class AttributionEventsTest {

    /** An attribute event for AppsFlyer (3) and Firebase (4) leaves through both SDKs. */
    @Test
    public void attributeEventGoesToAppsFlyerAndFirebase() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("level", 5);
        StatisticHelper.reportEventWithAttribute("level_up", params, true, 3, 4);
        // Runs the tasks posted to the main looper, so the log is read only after the report has
        // been written.
        shadowOf(Looper.getMainLooper()).idle();

        // AppsFlyer lines carry the map's toString and Firebase lines the Bundle's, so the same
        // params appear in two formats.
        assertTrue(logged("AppsFlyer", "event level_up {level=5}"));
        assertTrue(logged("FirebaseAnalytics", "event level_up Bundle[{level=5}]"));
    }

    /**
     * A delayed start in China ends on its own after four minutes: the day's start event held back
     * until then goes out and later events are no longer held back. A start already ended by the
     * game logs its session once.
     */
    @Test
    public void delayedStartEndsAfterFourMinutesInChina() {
        Locale locale = Locale.getDefault();
        // The four-minute end applies to the China locale; the finally block puts the previous
        // default back so later tests keep their locale.
        Locale.setDefault(Locale.CHINA);
        try {
            // An install time of now makes the app count as installed today for the day-start
            // event.
            shadowOf(UserApp.curApp().getPackageManager()).getInternalMutablePackageInfo(UserApp.curApp().getPackageName())
                    .firstInstallTime = System.currentTimeMillis();
            AppsFlyerProvider2 provider = new AppsFlyerProvider2();
            provider.initSDK(UserApp.curApp(), true);
            provider.onEventNextDayStart(UserApp.curApp());
            // Advances the looper clock by four minutes so the delayed end fires; a count of
            // exactly 1 shows the held-back event went out once.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
            assertEquals(1, count("event day_1_start "));
            // The delayed start has ended, so this event is logged at once rather than held.
            provider.onEventOnLineTimeNum(5);
            assertTrue(logged("AppsFlyer", "event af_level_achieved {af_level=5}"));

            int sessions = count("session, customer ");
            // A fresh provider begins a new delayed start that the game ends by hand; idling past
            // four minutes must not add a second session line.
            provider = new AppsFlyerProvider2();
            provider.initSDK(UserApp.curApp(), true);
            provider.manualStartLogSession();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
            assertEquals(sessions + 1, count("session, customer "));
        } finally {
            Locale.setDefault(locale);
        }
    }

    /**
     * Counts AppsFlyer entries whose message starts with prefix; the trailing space in the
     * callers' prefixes keeps longer event names from matching.
     */
    private static int count(String prefix) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppsFlyer")) {
            count += item.msg.startsWith(prefix) ? 1 : 0;
        }
        return count;
    }

    /**
     * Needs an exact message match under the given tag.
     */
    private static boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }
}
