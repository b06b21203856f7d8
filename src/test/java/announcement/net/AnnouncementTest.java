/*
 * Tests the announcement fetch and the image download against a local server started once for the
 * whole class. serve registers an answer for a path, routeHttps sends the code's requests to it,
 * and await returns a recorded request for a path by index. The first test follows the
 * announcement request through to the server and decodes its form body. The second test uses a raw
 * socket that breaks a chunked answer off partway. Callbacks fill AtomicReferences that
 * StatsServer.await polls until they are non-null.
 */
package announcement.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReference;

import app.analytics.StatsServer;
import standin.LocalServer;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AnnouncementTest {
    /**
     * Shared by both tests: created in pointHostsAtReplacement and closed in stopReplacement.
     */
    private static LocalServer server;

    @BeforeClass
    public static void pointHostsAtReplacement() throws Exception {
        server = LocalServer.start();
        server.routeHttps();
        server.serve("/AnnouncementServ/announcement/getInfo", "answer");
        server.serve("/notice/pic.png", "png");
    }

    @AfterClass
    public static void stopReplacement() throws Exception {
        server.close();
    }

    /**
     * The game asks for the announcements: the request the code builds reaches the replacement.
     * The answer's key and the image host are hidden strings, so the answer does not decrypt (the
     * code reports a server error) and the image URL is no URL (the code reports the default name).
     */
    @Test
    public void announcementsAreFetchedAndEndOnTheFailurePathOfTheHiddenKey() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Stays null until a callback runs, which is what the await below polls for; the atomic
        // type lets another thread set it.
        AtomicReference<String> fetchFailure = new AtomicReference<>();
        AnnouncementImageUtil.fetchAnnouncements(activity, new ResultCallback<AnnouncementGetInfoResponse>() {
            @Override
            public void onSuccess(AnnouncementGetInfoResponse data) {
                fetchFailure.set("success");
            }

            @Override
            public void onFailed(String code, String msg) {
                fetchFailure.set(code);
            }
        });
        StatsServer.await("the announcement answer", false, () -> fetchFailure.get() != null);
        assertEquals(ErrorCode.SERVER_ERR.code, fetchFailure.get());
        // Index 0 is the first request recorded on that path; its host shows the code's own host
        // and port reached this server.
        LocalServer.Exchange request = server.await("/AnnouncementServ/announcement/getInfo", 0);
        assertEquals("announcement.example:8629", request.host);
        // The body is a form, so splitting on = and & gives name, value, name, and so on; for
        // "p=abc&q=1" index 1 is "abc". That value is URL-decoded, then Base64url-decoded into
        // JSON.
        String form = URLDecoder.decode(request.bodyText().split("[=&]")[1], "UTF-8");
        JSONObject params = new JSONObject(new String(Base64.getUrlDecoder().decode(form), StandardCharsets.UTF_8));
        assertEquals(2, params.getInt("announcementState"));
        assertEquals("en", params.getString("languageCode"));

        AtomicReference<String> image = new AtomicReference<>();
        // The outcome string comes from imageResult; "-1 notice_default" is the failure code
        // followed by the default name.
        AnnouncementImageUtil.loadImage(activity, server.baseUrl() + "/notice/pic.png", "notice_default", imageResult(image));
        StatsServer.await("the image answer", false, () -> image.get() != null);
        assertEquals("-1 notice_default", image.get());
        // A null answer means no request for the image path was recorded, so the image URL never
        // reached the server.
        assertTrue(server.await("/notice/pic.png", 0) == null);
    }

    /** An image whose download breaks off is reported as failed and leaves no file to load next time. */
    @Test
    public void imageDownloadThatBreaksOffLeavesNoFile() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InetAddress loopback = InetAddress.getLoopbackAddress();
        // Port 0 picks a free port and backlog 1 allows a single waiting connection, on loopback
        // only.
        try (ServerSocket socket = new ServerSocket(0, 1, loopback)) {
            new Thread(() -> {
                try (Socket client = socket.accept()) {
                    client.getInputStream().read(new byte[4096]);
                    OutputStream out = client.getOutputStream();
                    // The chunk header announces 0x400 (1024) bytes but only the three bytes "png"
                    // follow, and closing the socket then ends the body early.
                    out.write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n400\r\npng".getBytes(StandardCharsets.US_ASCII));
                } catch (IOException ignored) {
                    // the test fails on the missing answer
                }
            }).start();
            AtomicReference<String> image = new AtomicReference<>();
            String url = "http://" + loopback.getHostAddress() + ":" + socket.getLocalPort() + "/notice/pic.png";
            // The task is built directly with file name "pic", so a kept file would be pic.png in
            // the external files directory.
            new ImageDownloadTask("image", url, activity, "pic", 0, imageResult(image), "notice_default").execute();
            StatsServer.await("the failure", false, () -> image.get() != null);
            assertEquals("-1 notice_default", image.get());
            // The partly written file must be gone, or a later load would find it.
            assertFalse(new File(activity.getExternalFilesDir(null), "pic.png").exists());
        }
    }

    /** Keeps an image load's result as "loaded name" or "code msg". */
    private static ResultCallback<String> imageResult(AtomicReference<String> image) {
        return new ResultCallback<String>() {
            @Override
            public void onSuccess(String name) {
                image.set("loaded " + name);
            }

            @Override
            public void onFailed(String code, String msg) {
                image.set(code + " " + msg);
            }
        };
    }
}
