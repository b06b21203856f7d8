/*
 * Checks two reports of the app's crash and exit handling against the replacement stats server. An
 * exception left uncaught on a worker thread becomes an app_exception event with exception_type 1
 * and the stack. An ANR exit that the shadow ActivityManager lists for an earlier run becomes
 * exactly one app_exit_info event, even when reporting runs twice.
 */
package app.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Context;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;

import app.analytics.StatsServer;

@RunWith(RobolectricTestRunner.class)
public class CrashAndExitReportTest {

    @BeforeClass
    public static void pointStatsAtReplacement() throws Exception {
        StatsServer.start();
    }

    @AfterClass
    public static void stopReplacement() throws Exception {
        StatsServer.stop();
    }

    /** The APM the app starts catches an uncaught exception: its report reaches the stats server. */
    @Test
    public void uncaughtExceptionIsReported() throws Exception {
        // The exception escapes the thread, so it reaches whatever uncaught-exception handler is
        // installed. join makes sure the thread has ended before the server is polled.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom in a worker");
        }, "crashing-worker");
        crashing.start();
        crashing.join();

        StatsServer.await("the crash report", true, () -> StatsServer.received("app_exception"));
        JSONObject crash = StatsServer.events("app_exception").get(0).getJSONObject("properties");
        assertEquals(1, crash.getInt("exception_type"));
        assertTrue(crash.getString("error_stack").contains("IllegalStateException: boom in a worker"));
    }

    /** An exit the system recorded for an earlier run is reported once with its reason. */
    @Test
    public void earlierExitIsReported() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // The record names this app's package as its process and has reason REASON_ANR, which the
        // event is expected to report by the name ANR.
        shadowOf(am).addApplicationExitInfo(ShadowActivityManager.ApplicationExitInfoBuilder.newBuilder()
                .setReason(ApplicationExitInfo.REASON_ANR).setDescription("input dispatching timed out")
                .setPid(4321).setProcessName(app.getPackageName()).setTimestamp(1700000000000L).build());

        // The reporter must already be registered by the app's start. Calling reportExitInfos
        // twice checks that the same exit record is not sent a second time.
        assertTrue(ExitInfoReporter.getInstance().registered);
        ExitInfoReporter.getInstance().reportExitInfos();
        ExitInfoReporter.getInstance().reportExitInfos();

        StatsServer.await("the exit report", true, () -> StatsServer.received("app_exit_info"));
        // Exactly one event proves that the second call sent nothing new.
        assertEquals(1, StatsServer.events("app_exit_info").size());
        JSONObject exit = StatsServer.events("app_exit_info").get(0).getJSONObject("properties");
        assertEquals("ANR", exit.getString("exit_reason_name"));
        assertEquals("input dispatching timed out", exit.getString("exit_description"));
    }
}
