/*
 * Starts a local server that receives the HTTPS traffic and answers the attribution path with a
 * fixed body, then checks the request UattConfig sends after init. The request body carries
 * base64url-encoded params and a sign that must equal Base64Utils.sign over the decoded params.
 * The class opens the server once and closes it once at the end.
 */
package attribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.common.common.utils.Base64Utils;
import com.common.common.utils.DevicesUtils;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;

import standin.LocalServer;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class UattConfigTest {
    private static LocalServer server;

    @BeforeClass
    public static void pointHostsAtReplacement() throws Exception {
        server = LocalServer.start();
        server.routeHttps();
        server.serve("/UattServ/getUatt", "answer");
    }

    @AfterClass
    public static void stopReplacement() throws Exception {
        server.close();
    }

    /**
     * 15 s after init the attribution request the code builds (encoded params and their sign)
     * reaches the replacement (its answer's key is a hidden string: the code then asks again).
     */
    @Test
    public void attributionIsRequestedFromTheReplacement() throws Exception {
        UattConfig.setSupportUatt(true);
        UattConfig.init();
        // Advancing the main looper's clock by 15 seconds runs the delayed request at once, and
        // await then waits up to 10000 ms of real time for it to arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        LocalServer.Exchange request = server.await("/UattServ/getUatt", 10000);
        assertNotNull(request);

        JSONObject body = new JSONObject(request.bodyText());
        // The sign is compared with one computed over the decoded JSON text, so the params are
        // decoded before that check, and the device id inside them ties the request to this
        // device.
        String params = new String(Base64.getUrlDecoder().decode(body.getString("encodeData")), StandardCharsets.UTF_8);
        assertEquals(Base64Utils.sign(params), body.getString("sign"));
        assertEquals(DevicesUtils.getDeviceId(), new JSONObject(params).getString("_dev_id"));
    }
}
