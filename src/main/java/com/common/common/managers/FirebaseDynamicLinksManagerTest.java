/*
 * Implements FirebaseDynamicLinksManager with logging only. Neither the activity nor the key is
 * used, and getCurDynamicLinks always returns null, as its @Nullable mark allows, so callers must
 * handle a missing link.
 */
package com.common.common.managers;

import android.app.Activity;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.common.common.utils.QuickLog;

@Keep
public class FirebaseDynamicLinksManagerTest implements FirebaseDynamicLinksManager {

    @Override
    public void checkLoadedByDynamicLinks(Activity context) {
        QuickLog.debug("COM-FirebaseDynamicLinksManager", "Test checkLoadedByDynamicLinks");
    }

    @Override
    public void shareDynamicLinks(Activity context, String key) {
        QuickLog.debug("COM-FirebaseDynamicLinksManager", "Test shareDynamicLink");
    }

    @Nullable
    @Override
    public String getCurDynamicLinks() {
        QuickLog.debug("COM-FirebaseDynamicLinksManager", "Test getCurDynamicLinks");
        return null;
    }
}
