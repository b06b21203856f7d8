package privacy.gdpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.common.route.privacy.GDPRProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import router.ProviderRegistry;

@RunWith(RobolectricTestRunner.class)
public class GdprLauncherTest {

    /**
     * The launcher runs the UMP consent flow through the registered provider: the consent info
     * update and the (not required) form end with the delegate's completion, and the provider
     * answers its state code and consent state.
     */
    @Test
    public void launcherFlowCompletesAndAnswersTheStateCodes() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GDPRProvider gdpr = ProviderRegistry.getInstance().getProvider(GDPRProvider.class);
        gdpr.init(activity);
        List<String> completed = new ArrayList<>();

        gdpr.showGDPRInLauncher(activity, (requestId, code, msg) -> completed.add(requestId + "," + code + "," + msg));
        for (int i = 0; i < 250 && completed.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals("[0,0,onConsentFormDismissed]", completed.toString());
        assertEquals(-1, gdpr.getGDPRStateCode(activity));
        assertTrue(gdpr.isAllowShowPersonalAds(activity));
        assertFalse(gdpr.locationInEeaOrUnknown());
    }
}
