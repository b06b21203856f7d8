package analytics;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;

import app.analytics.StatisticHelper;

@RunWith(RobolectricTestRunner.class)
public class AttributionEventsTest {

    /** An attribute event for AppsFlyer (3) and Firebase (4) leaves through both SDKs. */
    @Test
    public void attributeEventGoesToAppsFlyerAndFirebase() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("level", 5);
        StatisticHelper.reportEventWithAttribute("level_up", params, true, 3, 4);
        // Idling the main looper runs the SDK calls posted to it before the logs are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(logged("AppsFlyer", "event level_up {level=5}"));
        assertTrue(logged("FirebaseAnalytics", "event level_up Bundle[{level=5}]"));
    }

    /**
     * Only an exact message under the tag counts; a partial match does not.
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
