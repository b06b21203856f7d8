/*
 * Implements AnnouncementManager with a single method that only writes a debug line tagged
 * COM-AnnouncementManager and ignores the context.
 */
package com.common.common.managers;

import android.content.Context;

import androidx.annotation.Keep;

import com.common.common.utils.QuickLog;

@Keep
public class AnnouncementManagerTest implements AnnouncementManager {
    private void log(String s) {
        QuickLog.debug("COM-AnnouncementManager", "test-" + s);
    }

    @Override
    public void initInGameFirstSceneLoadEnd(Context context) {
        log("initInGameFirstSceneLoadEnd");
    }
}
