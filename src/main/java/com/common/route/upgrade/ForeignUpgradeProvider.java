package com.common.route.upgrade;

import android.content.Context;

/**
 * Upgrade prompts: looked up by ads.tracking.UpgradeHelper.
 */
public interface ForeignUpgradeProvider {
    /**
     * The caller shows an update entrance only when this returns true.
     */
    boolean checkShowUpdateEntrance();

    void showClickDialog();

    void showConfigDialog(Context context);
}
