package com.common.route.upgrade;

import android.app.Activity;

/**
 * Force-update prompt: looked up by ads.tracking.ForceUpdateHelper, implemented by ui.prompt.ForceUpdateProvider2.
 */
public interface ForceUpdateProvider {
    /**
     * Lets the caller learn whether a force-update prompt is up at the moment.
     */
    boolean isShowing();

    void startCheck(Activity activity);
}
