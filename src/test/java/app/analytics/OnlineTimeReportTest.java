/*
 * Checks that a minute of foreground time makes the app send app_run and app_run_level to the
 * replacement stats server that StatsServer starts and stops around the class. The test writes an
 * app_run_level config whose points reach past the next whole minute of online time. It moves the
 * online-time hub to the background and back and advances the main looper by 60 s. It then reads
 * the level and the duration from the events the server received.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.config.ConfigStore;
import onlinetime.OnlineTimeHub;

@RunWith(RobolectricTestRunner.class)
public class OnlineTimeReportTest {

    @BeforeClass
    public static void pointStatsAtReplacement() throws Exception {
        StatsServer.start();
    }

    @AfterClass
    public static void stopReplacement() throws Exception {
        StatsServer.stop();
    }

    /** A minute in front reports app_run, and app_run_level at the online-time point the config names. */
    @Test
    public void aMinuteInFrontReportsAppRunAndTheLevelReached() throws Exception {
        // This is the minute the run should reach: the stored seconds divided by 60, plus one. For
        // example, 130 s stored gives 2 + 1 = 3.
        int minute = (int) (OnlineTimeStore.getInstance().getOnlineTime() / 60) + 1;
        StringBuilder points = new StringBuilder();
        // This writes the points m:m*10 up to one minute past the target, so target 3 gives
        // "1:10,2:20,3:30,4:40,". The expected level is then minute * 10.
        for (int m = 1; m <= minute + 1; m++) {
            points.append(m).append(':').append(m * 10).append(',');
        }
        ConfigStore.load("{\"app_run_level\":\"" + points + "\"}");
        OnlineTimeHub hub = OnlineTimeHub.getInstance();
        hub.onAppEnterBackground();
        hub.onAppEnterForeground();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));

        StatsServer.await("app_run_level", true, () -> StatsServer.received("app_run_level"));
        assertEquals(minute * 10, StatsServer.events("app_run_level").get(0).getJSONObject("properties").getInt("level"));
        assertEquals(60, StatsServer.events("app_run").get(0).getJSONObject("properties").getInt("_duration"));
    }
}
