package com.common.route.upgrade;

/**
 * Gets the upgrade dialog state (see ads.tracking.ForceUpdateHelper).
 */
public interface IUpgradeCallBack {
    /**
     * The meaning of each state code is set by the implementer; none is fixed here.
     */
    void showDialogCallback(int state);
}
