package privacy.gdpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.common.game.WelcomeGameAct;
import com.common.route.privacy.GDPRProvider;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.analytics.StatsServer;
import router.ProviderRegistry;

/**
 * Robolectric supplies the Application, the default SharedPreferences and the activity lifecycle
 * that this test drives.
 */
@RunWith(RobolectricTestRunner.class)
public class GdprLauncherTest {

    @BeforeClass
    public static void pointStatsAtReplacement() throws Exception {
        // Started once for the class, so the events the launcher sends, such as gdpr_ump_result,
        // can be awaited and read.
        StatsServer.start();
    }

    @AfterClass
    public static void stopReplacement() throws Exception {
        StatsServer.stop();
    }

    /**
     * The launcher runs the UMP consent flow through the registered provider before its start work:
     * the consent info update answers (consent not required, so no form), the launcher's result is
     * reported, and the launcher goes on once the flow's delegate has its code; the provider then
     * answers its state code and consent state.
     */
    @Test
    public void launcherRunsTheConsentFlowFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WelcomeGameAct welcome = launch(app);
        // The result event may come after setup() returns, so it is awaited before any read.
        StatsServer.await("the launcher's consent result", true, () -> StatsServer.received("gdpr_ump_result"));
        JSONObject result = StatsServer.events("gdpr_ump_result").get(0).getJSONObject("properties");
        assertEquals("launcher", result.getString("name"));
        // Finishing shows the launcher went on past the consent step.
        assertTrue(welcome.isFinishing());

        GDPRProvider gdpr = ProviderRegistry.getInstance().getProvider(GDPRProvider.class);
        assertEquals(-1, gdpr.getGDPRStateCode(welcome));
        assertTrue(gdpr.isAllowShowPersonalAds(welcome));
        assertFalse(gdpr.locationInEeaOrUnknown());

        // A stored answer that refuses every purpose is the user's refusal of personal ads; without
        // it, the next start counts as consent again.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // commit(), not apply(), so the write is on disk before the next launch reads it.
        prefs.edit().putString("IABTCF_PurposeConsents", "0000000000").commit();
        assertFalse(gdpr.isAllowShowPersonalAds(launch(app)));
        // Removing the answer also stops it leaking into later launches in this class.
        prefs.edit().remove("IABTCF_PurposeConsents").commit();
        assertTrue(gdpr.isAllowShowPersonalAds(launch(app)));
    }

    private static WelcomeGameAct launch(Application app) {
        // The package's launch intent resolves to WelcomeGameAct, so the real launcher entry is
        // used; setup() runs create, start and resume.
        return Robolectric.buildActivity(WelcomeGameAct.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
    }
}
