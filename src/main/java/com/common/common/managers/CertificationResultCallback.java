package com.common.common.managers;

/**
 * Answer of CertificationManager.startCheckForResult.
 */
public interface CertificationResultCallback {
    void onResult(boolean adult, boolean finishedCertify);
}
