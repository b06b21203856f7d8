package app.analytics;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renralin.core.AdsConstant;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.LocalServer;

/**
 * Test side of the replacement stats server: the app's own NDS test-server settings point at it.
 */
public final class StatsServer {
    public static final String EVENT_PATH = "/EventStatServ/reportByBody.do";
    /**
     * This answer means a report was taken. OnlineConfigRulesTest swaps in a code 500 answer to
     * refuse reports and restores this one afterwards.
     */
    public static final String TAKEN = "{\"code\":\"0\",\"msg\":\"\"}";
    public static LocalServer server;

    public static LocalServer start() throws IOException {
        server = LocalServer.start();
        server.serve(EVENT_PATH, TAKEN);
        // The user-info path answers code "0000", not "0".
        server.serve("/UserStatServ/reportV2", "{\"code\":\"0000\",\"msg\":\"\"}");
        // These are static fields and outlive the class, so stop must reset them, or later classes
        // would send to a closed server.
        AdsConstant.NDS_SEND_TO_TEST_SERVER = true;
        AdsConstant.NDS_EVENT_TEST_SERVER = server.baseUrl();
        AdsConstant.NDS_INFO_TEST_SERVER = server.baseUrl();
        return server;
    }

    public static void stop() throws IOException {
        AdsConstant.NDS_SEND_TO_TEST_SERVER = false;
        AdsConstant.NDS_EVENT_TEST_SERVER = "";
        AdsConstant.NDS_INFO_TEST_SERVER = "";
        server.close();
    }

    /** The decoded report of one event request: the common parameters and "events". */
    public static JSONObject report(LocalServer.Exchange request) throws Exception {
        String data = new JSONObject(request.bodyText()).getString("ENCODE_DATA");
        // The URL-safe decoder is used: the standard one rejects '-' and '_'.
        return new JSONObject(new String(Base64.getUrlDecoder().decode(data), StandardCharsets.UTF_8));
    }

    /** The event reports received so far, in order. */
    public static List<JSONObject> reports() throws Exception {
        List<JSONObject> reports = new ArrayList<>();
        // Exchanges are kept in arrival order, so reports keep that order too.
        for (LocalServer.Exchange e : server.received()) {
            if (EVENT_PATH.equals(e.path)) {
                reports.add(report(e));
            }
        }
        return reports;
    }

    /** All events received so far with this id. */
    public static List<JSONObject> events(String id) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject report : reports()) {
            JSONArray events = report.getJSONArray("events");
            for (int i = 0; i < events.length(); i++) {
                // An event without _event_id makes getString throw, which fails the whole call.
                if (id.equals(events.getJSONObject(i).getString("_event_id"))) {
                    found.add(events.getJSONObject(i));
                }
            }
        }
        return found;
    }

    /** Whether an event with this id has arrived. */
    public static boolean received(String id) {
        try {
            // Read or decode errors, such as a report still arriving, count as "not yet".
            return !events(id).isEmpty();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Runs the main looper until done is true, asking the queue to send (flush) between looks;
     * fails after about 10 s.
     */
    public static void await(String what, boolean flush, BooleanSupplier done) throws InterruptedException {
        // 500 rounds of 20 ms sleep make about 10 s, plus the time each idle takes.
        for (int i = 0; i < 500; i++) {
            // Flushes on the first round and then every 25th, about every half second.
            if (flush && i % 25 == 0) {
                NDStatisticHelper.flushEvents();
            }
            shadowOf(Looper.getMainLooper()).idle();
            // Checked after idling, so work posted to the looper is already done.
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** Sets a static field, e.g. a cache of the process that an earlier test's app filled. */
    public static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        // Needed for private fields. Passing null as the target only works for static fields; a
        // primitive field takes the boxed value.
        field.setAccessible(true);
        field.set(null, value);
    }
}
