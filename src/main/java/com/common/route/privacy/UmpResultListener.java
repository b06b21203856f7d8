package com.common.route.privacy;

/**
 * Told when UMP consent info is in for a user in the EEA.
 */
public interface UmpResultListener {
    /**
     * No data is passed; the listener only learns that the info is in.
     */
    void onResult();
}
