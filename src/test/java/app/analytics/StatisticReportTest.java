/*
 * Sends two events through StatisticHelper, forces a flush and waits until the replacement stats
 * server has both. It then checks each event's properties. For every request to the event path, it
 * also checks that the request is a POST whose body carries apiVer 3.8, URL-safe Base64
 * ENCODE_DATA, and a sign equal to Base64Utils.sign of the decoded data.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.common.common.utils.Base64Utils;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;

import standin.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class StatisticReportTest {

    @BeforeClass
    public static void pointStatsAtReplacement() throws Exception {
        StatsServer.start();
    }

    @AfterClass
    public static void stopReplacement() throws Exception {
        StatsServer.stop();
    }

    /** Two events reach the stats server in the request the code builds: api 3.8, Base64 data, its MD5 sign. */
    @Test
    public void twoEventsReachTheStatsServer() throws Exception {
        HashMap<String, Object> win = new HashMap<>();
        win.put("level", 3);
        StatisticHelper.reportEvent("level_win", win, 1);
        HashMap<String, Object> buy = new HashMap<>();
        buy.put("item", "sword");
        StatisticHelper.reportEvent("item_buy", buy, 1);
        // The first flush asks the queue to send at once; await flushes again every 25 rounds in
        // case the events go out in a later batch.
        NDStatisticHelper.flushEvents();
        StatsServer.await("both events", true, () -> StatsServer.received("level_win") && StatsServer.received("item_buy"));

        assertEquals(3, StatsServer.events("level_win").get(0).getJSONObject("properties").getInt("level"));
        assertEquals("sword", StatsServer.events("item_buy").get(0).getJSONObject("properties").getString("item"));
        // Every event request is checked, not only the ones holding these two events, so any other
        // report the app sends must follow the same format.
        for (LocalServer.Exchange request : StatsServer.server.received()) {
            if (StatsServer.EVENT_PATH.equals(request.path)) {
                JSONObject body = new JSONObject(request.bodyText());
                assertEquals("POST", request.method);
                assertEquals("3.8", body.getString("apiVer"));
                // This uses the same URL-safe decoder as StatsServer.report. The sign is compared
                // against the decoded text, not against the Base64 string.
                String data = new String(Base64.getUrlDecoder().decode(body.getString("ENCODE_DATA")), StandardCharsets.UTF_8);
                assertEquals(Base64Utils.sign(data), body.getString("sign"));
            }
        }
    }
}
