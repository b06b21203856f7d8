/*
 * Routes every HTTPS path to a local server, then calls CloudArchiveApi's report, read and delete
 * for one key and waits until all three callbacks have answered. Each answer is flattened into one
 * string, so the failure code, message and key are compared exactly. The server's empty log shows
 * that none of the three calls sent a request.
 */
package cloud.zenvador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.util.concurrent.atomic.AtomicReference;

import app.analytics.StatsServer;
import standin.LocalServer;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CloudArchiveTest {
    private static LocalServer server;

    @BeforeClass
    public static void pointHostsAtReplacement() throws Exception {
        server = LocalServer.start();
        server.routeHttps();
        server.serve("*", "answer");
    }

    @AfterClass
    public static void stopReplacement() throws Exception {
        server.close();
    }

    /**
     * Report, read back and delete: each request's body is encrypted natively (UserAppEnv.jniCall),
     * and the native library is not part of this build, so no request leaves and each call ends on
     * the code's own failure answer instead of a crash.
     */
    @Test
    public void reportReadAndDeleteEndOnTheFailurePath() throws Exception {
        // Each AtomicReference holds one callback's flattened result, so the polling condition
        // below sees a value set from any thread, and null means that call has not answered yet.
        AtomicReference<String> reported = new AtomicReference<>();
        AtomicReference<String> read = new AtomicReference<>();
        AtomicReference<String> deleted = new AtomicReference<>();
        CloudArchiveApi.reportData("slot1", "{\"level\":7}", (code, message, key) -> reported.set(code + " " + message + " " + key));
        CloudArchiveApi.getData("slot1", (code, message, key, value) -> read.set(code + " " + message + " " + key + " " + value));
        CloudArchiveApi.deleteData("slot1", (code, message, key) -> deleted.set(code + " " + message + " " + key));
        StatsServer.await("the three answers", false, () -> reported.get() != null && read.get() != null && deleted.get() != null);

        assertEquals("0 upload cloud archive fail slot1", reported.get());
        // The read callback has an extra value argument, which prints as nothing here, hence the
        // trailing space after the key.
        assertEquals("0 get cloud archive fail, reason：server interface fail slot1 ", read.get());
        assertEquals("0 delete cloud archive fail slot1", deleted.get());
        // An empty received list confirms that all three calls failed before any network request.
        assertTrue(server.received().isEmpty());
    }
}
