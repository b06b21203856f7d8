package com.common.route.certification;

/**
 * Gets the result of CertificationProvider.startCheckForResult.
 */
public interface CertificationResultCallback {
    /**
     * The two flags, z and z2, arrive together in one call.
     */
    void onResult(boolean z, boolean z2);
}
