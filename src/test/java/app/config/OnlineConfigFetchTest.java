package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.common.common.ActivityHelper;
import com.renralin.core.AdsConstant;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.analytics.NDStatisticHelper;
import app.analytics.RequestStatisticHelper;
import app.analytics.StatsServer;

@RunWith(RobolectricTestRunner.class)
public class OnlineConfigFetchTest {

    @BeforeClass
    public static void freshStartReportingToReplacement() throws Exception {
        StatsServer.start();
        // Static flag: the fetch failure is only reported as an event while this is true, so
        // AfterClass turns it off again.
        AdsConstant.isReportOnlineConfigSyncResult = true;
        // this process starts as a new app would: no config manager yet, and a user in the
        // sampled group of the request statistics
        StatsServer.setStatic(ConfigManager.class, "manager", null);
        java.lang.reflect.Field sampled = RequestStatisticHelper.class.getDeclaredField("statisticFilter");
        sampled.setAccessible(true);
        sampled.set(RequestStatisticHelper.getInstance(), true);
    }

    @AfterClass
    public static void stopReplacement() throws Exception {
        AdsConstant.isReportOnlineConfigSyncResult = false;
        StatsServer.stop();
    }

    /**
     * The app's start fetches the config. Its URL joins the config host with a path the code hides,
     * which the decoder stand-in does not give, so Volley refuses the URL: the request statistics
     * report the start and the failure through the request hooks, and the fetch takes the code's failure path
     * (ten tries 5 s apart, then the failure is reported) and no config value is served.
     */
    @Test
    public void startFetchesConfigAndEndsOnTheFailurePath() throws Exception {
        // Flushing is on because the request statistics wait in the queue.
        StatsServer.await("the fetch's request statistics", true, () -> configRequest("fail") != null);
        JSONObject start = configRequest("start");
        assertTrue(start.getString("host").startsWith("https://onlineconfig.example:8608"));
        // The start event's relation_id is its own uuid, and the failure points back to it.
        assertEquals(start.getString("uuid"), start.getString("relation_id"));
        JSONObject failed = configRequest("fail");
        assertEquals(start.getString("uuid"), failed.getString("relation_id"));
        assertTrue(failed.getString("errormsg").contains("Bad URL"));

        // Up to 200 rounds of 1 s looper time cover ten tries 5 s apart, about 50 s. The queue is
        // flushed every tenth round.
        for (int i = 0; i < 200 && !failureReported(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(20);
            if (i % 10 == 0) {
                NDStatisticHelper.flushEvents();
            }
        }
        assertTrue(failureReported());
        // After the failure path nothing is synced, and an unknown key reads as "".
        assertFalse(ConfigManager.getInstance().isSynced());
        assertEquals("", ActivityHelper.getOnlineConfigParams("ad_sounds_muted"));
    }

    /** The first request statistics event of the config fetch with this status (other jobs' requests report too). */
    private static JSONObject configRequest(String status) {
        try {
            for (JSONObject event : StatsServer.events("req_statistic_info")) {
                JSONObject properties = event.getJSONObject("properties");
                // The bizid "remotecfg" marks the config fetch's requests.
                if ("remotecfg".equals(properties.getString("bizid")) && status.equals(properties.getString("request_status"))) {
                    return properties;
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    private static boolean failureReported() {
        try {
            for (JSONObject report : StatsServer.reports()) {
                // Matches on the whole report text, so "result":"failed" anywhere in a report
                // counts.
                if (report.toString().contains("\"result\":\"failed\"")) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }
}
