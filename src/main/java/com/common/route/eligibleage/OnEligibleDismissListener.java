package com.common.route.eligibleage;

/**
 * Told when the eligible-age alert is gone.
 */
public interface OnEligibleDismissListener {
    /**
     * No result is passed; only the dismissal itself is reported.
     */
    void onEligibleDismiss();
}
