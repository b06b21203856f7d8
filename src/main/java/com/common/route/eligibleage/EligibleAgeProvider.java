package com.common.route.eligibleage;

import android.app.Activity;

/**
 * Eligible-age alert: looked up by ads.tracking.EligibleAgeHelper.
 */
public interface EligibleAgeProvider {
    /**
     * listener is told when the alert is dismissed.
     */
    void showEligibleAgeAlert(Activity activity, OnEligibleDismissListener listener);

    int getUnderAgeLimitLevelStatic();
}
