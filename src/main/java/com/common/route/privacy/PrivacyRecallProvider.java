package com.common.route.privacy;

/**
 * Privacy recall screen: looked up by ads.tracking.PrivacyRecallHelper.
 */
public interface PrivacyRecallProvider {
    void openPrivacyRecallAct();

    /**
     * Returns a boolean; openPrivacyRecallAct opens the screen itself.
     */
    boolean showPrivacyRecall();
}
