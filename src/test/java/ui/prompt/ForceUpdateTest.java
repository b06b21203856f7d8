/*
 * Tests the forced-update prompt under Robolectric. It calls ForceUpdateHelper.checkForceUpdate on
 * a live activity and feeds it online config through configArrives, which stores the JSON and then
 * fires ConfigManager's private load notification by reflection. Callback values go into a list so
 * the test can count them, and the prompt's button is clicked to check the intent it starts.
 */
package ui.prompt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.wordpz.word.blocken.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import ads.tracking.ForceUpdateHelper;
import app.config.ConfigManager;
import app.config.ConfigStore;
import dialog.UpgradeDialog;

@RunWith(RobolectricTestRunner.class)
public class ForceUpdateTest {

    /**
     * The check waits for the online config: with ForceUpgrade "0" no prompt opens; with "1" the
     * prompt opens, and its button takes the player to the app's store page.
     */
    @Test
    public void promptOpensWhenTheConfigAsksForIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> states = new ArrayList<>();

        // The check starts before any config has arrived, so the "0" delivered next has to be
        // picked up when it comes in.
        ForceUpdateHelper.checkForceUpdate(activity, states::add);
        configArrives("{\"ForceUpgrade\":\"0\"}");
        assertNull(ShadowDialog.getLatestDialog());

        // Here the config is stored before the check runs, the reverse of the first case.
        configArrives("{\"ForceUpgrade\":\"1\"}");
        ForceUpdateHelper.checkForceUpdate(activity, states::add);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpgradeDialog && dialog.isShowing());
        ForceUpdateHelper.checkForceUpdate(activity, states::add);
        // Across the three checks only one callback value, 0, is expected; the third check, made
        // while the prompt is showing, must add none.
        assertEquals("[0]", states.toString());

        dialog.findViewById(R.id.btn_upgrade).performClick();
        // Work started by the click may be posted to the main looper; idling runs it before the
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("id=" + activity.getPackageName()));
    }

    /** As a finished fetch does: the values are stored, then the success listeners are told. */
    private static void configArrives(String json) throws Exception {
        ConfigStore.load(json);
        Field field = ConfigManager.class.getDeclaredField("reporter");
        field.setAccessible(true);
        Object reporter = field.get(ConfigManager.getInstance());
        // The field and method are looked up by name at runtime, so renaming either in
        // ConfigManager fails here with NoSuchFieldException or NoSuchMethodException rather than
        // at compile time.
        Method notify = reporter.getClass().getDeclaredMethod("notifyLoadState", int.class);
        notify.setAccessible(true);
        notify.invoke(reporter, 1);
    }
}
