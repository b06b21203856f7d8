/*
 * Each test drives the static UserGameHelper callbacks and reads what reached the engine from
 * UnityPlayer.sentMessages. Each message is an array whose second item is the id and whose third
 * is the JSON payload. Before each test the app type is set to C_GAME_APP, a new Host is put on
 * ActDispatcher and the list is cleared. After each test the host is removed. sentOnce demands
 * exactly one message per call, which ties every assertion to the call just made.
 */
package app.callback2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.opengl.GLSurfaceView;

import com.common.common.AppType;
import com.common.common.UserAppHelper;
import com.common.common.act.v2.ActDispatcher;
import com.common.game.MainGameActivity;
import com.common.game.UserGameHelper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The game-facing UserGameHelper statics, called as the game calls them, reach the engine through
 * GameCallbackHelper and the game screen. Host stands for GameAct: it hands each callback to the
 * engine stand-in, and its GL view runs queued events at once as the engine's GL thread would.
 */
@RunWith(RobolectricTestRunner.class)
public class GameCallbacksTest {

    /**
     * Host is built with new in gameScreenUp, not through an activity controller; the tests use it
     * only as the host that ActDispatcher hands callbacks to.
     */
    public static class Host extends MainGameActivity {
        private final GLSurfaceView glView = new GLSurfaceView(RuntimeEnvironment.getApplication()) {
            @Override
            public void queueEvent(Runnable r) {
                // Running the event on the calling thread keeps each callback synchronous, so the
                // message is in sentMessages as soon as the UserGameHelper call returns.
                r.run();
            }
        };

        @Override
        public String commonCallbackByMap(String command, HashMap<String, Object> param) {
            // Gson serialises the map and sends it to the object "Game". The command becomes the
            // message id that sentOnce reads back.
            UnityPlayer.UnitySendMessage("Game", command, new Gson().toJson(param));
            return "";
        }

        @Override
        public String commonCallbackByList(String command, List<Map<String, String>> param) {
            UnityPlayer.UnitySendMessage("Game", command, new Gson().toJson(param));
            return "";
        }

        @Override
        public GLSurfaceView getGameGLSurfaceView() {
            return glView;
        }
    }

    @Before
    public void gameScreenUp() {
        useAppType(AppType.C_GAME_APP);
        ActDispatcher.getInstance().setHost(new Host());
        // The list is cleared after the host is set, so no message from an earlier test counts
        // toward sentOnce's one-message check.
        UnityPlayer.sentMessages().clear();
    }

    @After
    public void tearDown() {
        ActDispatcher.getInstance().setHost(null);
    }

    public static void useAppType(AppType type) {
        // Clearing GameCallbackHelper.instance makes the next getInstance pick the callback class
        // for the new type. Without this, the one made for the earlier type would be kept.
        UserAppHelper.setAppType(type);
        GameCallbackHelper.instance = null;
    }

    /** The one message sent since the last call, as {id, payload}; the payload null when none. */
    private static Object[] sentOnce() {
        List<String[]> sent = UnityPlayer.sentMessages();
        assertEquals(1, sent.size());
        // Removing the message leaves the list empty for the next sentOnce in the same test. A
        // payload of "null", which is what Gson writes for a null argument, becomes a Java null.
        String[] m = sent.remove(0);
        return new Object[]{m[1], "null".equals(m[2]) ? null : JsonParser.parseString(m[2])};
    }

    private static JsonObject sentMap(String id) {
        Object[] m = sentOnce();
        assertEquals(id, m[0]);
        // The cast is unchecked, so a list payload here fails with a ClassCastException instead of
        // an assertion.
        return (JsonObject) m[1];
    }

    @Test
    public void appTypeChoosesThePathAndTheLoginCode() {
        // C_GAME_APP gives GameSdkCallback, which sends code 0 for a -1 login. U3D_GAME_APP gives
        // StubSdkCallback, which passes the code and the user through unchanged.
        assertTrue(GameCallbackHelper.getInstance() instanceof GameSdkCallback);
        UserGameHelper.loginCallback(-1, "u1");
        assertEquals(0, sentMap("11").get("code").getAsInt());

        useAppType(AppType.U3D_GAME_APP);
        assertTrue(GameCallbackHelper.getInstance() instanceof StubSdkCallback);
        UserGameHelper.loginCallback(-1, "u1");
        JsonObject login = sentMap("11");
        assertEquals(-1, login.get("code").getAsInt());
        assertEquals("u1", login.get("userInfo").getAsString());
        // the stub path keeps its own ids for the order stages
        UserGameHelper.startNewOrderCallback("o1");
        assertEquals("o1", sentMap("23").get("orderId").getAsString());
    }

    /** Each game-facing callback sends one message under its own id; only the order stages share 32. */
    @Test
    public void everyCallbackHasItsOwnId() throws Exception {
        Map<String, String> idOf = new HashMap<>();
        // The loop visits every public void method declared on UserGameHelper, so a newly added
        // callback is checked without editing this test.
        for (Method m : UserGameHelper.class.getDeclaredMethods()) {
            if (!Modifier.isPublic(m.getModifiers()) || m.getReturnType() != void.class) {
                continue;
            }
            Class<?>[] types = m.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                // These are dummy arguments by type: 1, 1L, 1.0, true or "s". Any other parameter
                // type gets null.
                args[i] = types[i] == int.class ? 1 : types[i] == long.class ? 1L : types[i] == double.class ? 1.0
                        : types[i] == boolean.class ? true : types[i] == String.class ? "s" : null;
            }
            m.invoke(null, args);
            String id = (String) sentOnce()[0];
            // The value stored is the method name plus its parameter count, so overloads are told
            // apart in the failure message. put returns the earlier holder of the id, and a shared
            // id is allowed only for 32.
            String other = idOf.put(id, m.getName() + types.length);
            assertTrue(id + ": " + other + " and " + m.getName(), other == null || id.equals("32"));
        }
    }

    @Test
    public void loginResultsReachTheGame() {
        UserGameHelper.serverLoginResultCallBack(1);
        JsonObject result = sentMap("1");
        assertEquals(1, result.get("type").getAsInt());
        // serverCode arrives as an empty string when the call supplies none.
        assertEquals("", result.get("serverCode").getAsString());
        UserGameHelper.serverNoUiLoginCallBack("e1");
        assertEquals("e1", sentMap("2").get("state").getAsString());
        UserGameHelper.loginGetUserDataCallback(1, "k", "info");
        JsonObject data = sentMap("14");
        assertEquals("k", data.get("key").getAsString());
        assertEquals("info", data.get("info").getAsString());
    }

    @Test
    public void payResultsReachTheGame() {
        UserGameHelper.startNewOrderCallback("o1");
        JsonObject started = sentMap("32");
        // The order stages share id 32 and are told apart by type: 2 when the order starts, 4 when
        // the payment fails.
        assertEquals(2, started.get("type").getAsInt());
        assertEquals("o1", started.get("orderID").getAsString());
        UserGameHelper.platSucceedCallback("o1", "{}");
        assertEquals("{}", sentMap("32").get("errorMsg").getAsString());
        UserGameHelper.payFailedCallback("o1", "declined");
        JsonObject failed = sentMap("32");
        assertEquals(4, failed.get("type").getAsInt());
        assertFalse(failed.has("errorCode"));
        List<Map<String, String>> restored = Collections.singletonList(Collections.singletonMap("sku", "gold"));
        UserGameHelper.startRestoreStaticCallback(restored);
        // The restore list is sent as a JSON array, so it is read through sentOnce instead of
        // sentMap.
        Object[] list = sentOnce();
        assertEquals("26", list[0]);
        assertEquals("[{\"sku\":\"gold\"}]", list[1].toString());
    }

    @Test
    public void videoResultsReachTheGame() {
        UserGameHelper.afterVideo(1, 1234L);
        JsonObject played = sentMap("67");
        assertEquals(1, played.get("videoFlag").getAsInt());
        // afterVideo(1, 1234) sends result 0 with actionTime 1234 under id 67. A failed video goes
        // out under id 75, and only its flag is checked.
        assertEquals(0, played.get("result").getAsInt());
        assertEquals(1234L, played.get("actionTime").getAsLong());
        UserGameHelper.afterVideoFailed(1);
        assertEquals(1, sentMap("75").get("videoFlag").getAsInt());
    }

    @Test
    public void locationReachesTheGameWithLatitudeUnderLat() {
        UserGameHelper.locationCallback(0, "Main St 1", "DE", "Bavaria", "Munich", 48.1, 11.6);
        JsonObject location = sentMap("63");
        // A delta of 0 demands the exact doubles passed in: latitude arrives under lat and
        // longitude under lng.
        assertEquals(48.1, location.get("lat").getAsDouble(), 0);
        assertEquals(11.6, location.get("lng").getAsDouble(), 0);
        assertEquals("DE", location.get("country").getAsString());
        assertEquals("Bavaria", location.get("state").getAsString());
        assertEquals("Munich", location.get("city").getAsString());
    }

    @Test
    public void shareResultReachesTheGame() {
        UserGameHelper.afterShareApp(2);
        assertEquals(2, sentMap("84").get("platType").getAsInt());
    }

    @Test
    public void beforeTheGameScreenCallbacksAreDroppedAndQueriesAnswerZero() {
        // With no host, the callback sends nothing, and the queries fall back to 0 and an empty
        // string.
        ActDispatcher.getInstance().setHost(null);
        UserGameHelper.loginCallback(1, "u1");
        assertEquals(0, UserGameHelper.getTotalUserGold());
        assertEquals("", UserGameHelper.gameSocket("k", "d", (short) 1));
        assertTrue(UnityPlayer.sentMessages().isEmpty());
    }
}
