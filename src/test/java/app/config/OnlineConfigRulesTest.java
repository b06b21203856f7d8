/*
 * Checks three rules against the replacement stats server. The stored fetch time and server zone
 * carry over into a new OnlineConfig. The nds_event_filter list keeps named events from being
 * sent. The host switch moves failing reports to a backup host and back. After each test the
 * filter is emptied, the event path again gives the taken reply and NDStatisticHelper's hostSwitch
 * cache is cleared. A later test then sees neither this test's config nor its failing server.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonPrimitive;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.analytics.NDStatisticHelper;
import app.analytics.StatisticHelper;
import app.analytics.StatsServer;

@RunWith(RobolectricTestRunner.class)
public class OnlineConfigRulesTest {
    /**
     * These are the two _producer_domain values the reports can name: the main host first, then
     * the backup.
     */
    private static final String PRIMARY = "https://stats.example:8607";
    private static final String BACKUP = "https://stats-backup.example:8707";

    @BeforeClass
    public static void pointStatsAtReplacement() throws Exception {
        StatsServer.start();
    }

    @AfterClass
    public static void stopReplacement() throws Exception {
        StatsServer.stop();
    }

    @After
    public void clearConfig() throws Exception {
        ConfigStore.load("{\"nds_event_filter\":\"\"}");
        StatsServer.server.serve(StatsServer.EVENT_PATH, StatsServer.TAKEN);
        StatsServer.setStatic(NDStatisticHelper.class, "hostSwitch", null);
    }

    /** The fetch time, its clock and the server zone are kept under keys of their own and read back at the next start. */
    @Test
    public void fetchTimeAndZoneAreKeptApartForTheNextStart() {
        OnlineConfig store = new OnlineConfig();
        store.updateFetchTime(new JsonPrimitive(1_700_000_000_000L));
        store.setCachedValue(new JsonPrimitive("GMT+8"));
        // Two seconds of idling advance Robolectric's clock. The next OnlineConfig's age is
        // expected to be the stored time plus those 2000 ms: 1_700_000_000_000 + 2_000 =
        // 1_700_000_002_000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        OnlineConfig next = new OnlineConfig();
        assertEquals(1_700_000_002_000L, next.getConfigAge());
        assertEquals("GMT+8", next.getCachedValue());
    }

    /** Events that the config's nds_event_filter names don't reach the stats server; others do. */
    @Test
    public void theConfigsEventFilterKeepsNamedEventsBack() throws Exception {
        // The filter is a comma-separated list with a space after the comma; tutorial_skip is the
        // first name in it.
        ConfigStore.load("{\"nds_event_filter\":\"tutorial_skip, ad_probe\"}");
        StatisticHelper.reportEvent("tutorial_skip", new HashMap<>(), 1);
        StatisticHelper.reportEvent("tutorial_done", new HashMap<>(), 1);
        // tutorial_skip is reported before tutorial_done, so once the later event has arrived, the
        // filtered one would have arrived too if it had been sent.
        StatsServer.await("the unfiltered event", true, () -> StatsServer.received("tutorial_done"));
        assertTrue(StatsServer.events("tutorial_skip").isEmpty());
    }

    /**
     * With the host switch on, a report that the server does not take is sent again to the main
     * host until the retry count is passed, then to the backup host; a taken report switches back.
     */
    @Test
    public void failedReportsMoveToTheBackupHostAndBack() throws Exception {
        ConfigStore.load("{\"nds_host_switch_android\":\"1\",\"nds_host_retry_count_hz_android\":\"1\"}");
        // Setting the config alone is not enough. The helper's cached switch, retry limit, retry
        // counter and backup flag are reset to these starting values so that the values above are
        // read afresh.
        StatsServer.setStatic(NDStatisticHelper.class, "hostSwitch", null);
        StatsServer.setStatic(NDStatisticHelper.class, "hostRetryCount", -1);
        StatsServer.setStatic(NDStatisticHelper.class, "eventRetryCount", 0);
        StatsServer.setStatic(NDStatisticHelper.class, "useBackupEventHost", false);
        // Answering with code 500 instead of 0 makes the server refuse every report.
        StatsServer.server.serve(StatsServer.EVENT_PATH, "{\"code\":\"500\",\"msg\":\"\"}");
        // Reports that arrived before this point are skipped through domains(before).
        int before = StatsServer.reports().size();

        StatisticHelper.reportEvent("host_probe", new HashMap<>(), 1);
        StatsServer.await("three tries", true, () -> domains(before).size() >= 3);
        // With a retry count of 1, the first report and one retry go to the main host, and the
        // third try goes to the backup host.
        assertEquals(List.of(PRIMARY, PRIMARY, BACKUP), domains(before).subList(0, 3));

        StatsServer.server.serve(StatsServer.EVENT_PATH, StatsServer.TAKEN);
        // Waiting for a fourth report lets a taken report arrive before the next event is sent;
        // the report after that should name the main host again.
        StatsServer.await("a taken report", true, () -> domains(before).size() >= 4);
        StatisticHelper.reportEvent("host_probe_after", new HashMap<>(), 1);
        StatsServer.await("the next report", true, () -> StatsServer.received("host_probe_after"));
        List<String> all = domains(before);
        assertEquals(PRIMARY, all.get(all.size() - 1));
    }

    /**
     * Returns the _producer_domain of each report from index from onward. A parse failure or a
     * list shorter than from ends the scan early, and await simply asks again.
     */
    private static List<String> domains(int from) {
        List<String> domains = new ArrayList<>();
        try {
            List<JSONObject> reports = StatsServer.reports();
            for (JSONObject report : reports.subList(from, reports.size())) {
                domains.add(report.getString("_producer_domain"));
            }
        } catch (Exception e) {
            // not all in yet
        }
        return domains;
    }
}
