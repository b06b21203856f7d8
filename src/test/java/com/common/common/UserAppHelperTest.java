/*
 * Writes values through UserAppHelper and reads each back: the game debug level, and a start task
 * marked finished before it is prepared, after which all start tasks count as done.
 */
package com.common.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserAppHelperTest {

    /** Values kept under a hidden name are read back under that same name. */
    @Test
    public void hiddenKeysReadBackWhatWasWritten() {
        UserAppHelper.setGameDebug(3);
        assertEquals(3, UserAppHelper.getGameDebug());

        UserAppHelper helper = UserAppHelper.getInstance();
        helper.finishStartTask("first_open", false);
        helper.prepareStartTask("first_open", false);
        assertTrue(helper.areStartTasksDone());
    }
}
