/*
 * Drives the age dialog through AgeHelper with Robolectric. Each showAge is answered by typing
 * into the latest AgeDialog's age field and pressing confirm, and the callback's age code and flag
 * are collected. The option listener's values are checked too, and a third showAge after an
 * accepted age must not open a new dialog.
 */
package ui.prompt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.wordpz.word.blocken.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import ads.tracking.AgeHelper;
import dialog.AgeDialog;

@RunWith(RobolectricTestRunner.class)
public class AgeGateTest {

    /**
     * The game asks for the age through AgeHelper: an empty age counts as no answer ("3"), so the
     * gate asks again; an age of 20 is reported as "1" (13 or older) and then the gate stays shut.
     */
    @Test
    public void dialogTakesTheAgeAndAsksAgainAfterAnEmptyOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> answers = new ArrayList<>();
        List<Boolean> options = new ArrayList<>();
        // Collects each value passed to the option listener, one per answered dialog here: false
        // after the empty age and true after 20.
        AgeHelper.setAgeOptionListener(options::add);

        AgeHelper.showAge(activity, "0", (age, above) -> answers.add(age + above));
        answer("");
        assertEquals("3false", answers.get(0));

        AgeHelper.showAge(activity, "0", (age, above) -> answers.add(age + above));
        answer("20");
        assertEquals("1true", answers.get(1));
        assertEquals("1", AgeHelper.getAgeValue());
        assertEquals(false, options.get(0));
        assertEquals(true, options.get(1));

        Dialog last = ShadowDialog.getLatestDialog();
        AgeHelper.showAge(activity, "0", (age, above) -> answers.add(age + above));
        // The same dialog object as before means no new dialog was shown; the callback still
        // answers at once with "1" and false.
        assertSame(last, ShadowDialog.getLatestDialog());
        assertEquals("1false", answers.get(2));
    }

    /**
     * Fills the age field of the dialog now showing and confirms it; the dialog must close on
     * confirm whatever the input.
     */
    private static void answer(String age) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AgeDialog && dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.et_age)).setText(age);
        dialog.findViewById(R.id.btn_age_confirm).performClick();
        assertFalse(dialog.isShowing());
    }
}
