package com.common.route.upgrade;

/**
 * Upgrade check at start: looked up by ads.tracking.UpgradeHelper.
 */
public interface UpgradeProvider {
    /**
     * Called while the welcome screen loads its config.
     */
    void onWelcomeLoadConfig();
}
