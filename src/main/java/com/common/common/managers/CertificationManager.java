package com.common.common.managers;

import android.content.Context;

public interface CertificationManager {
    /**
     * ManagerClient.getManager hands out one shared instance of this interface.
     */
    void setManualUnderageLimitInfo(boolean isMinor, boolean finishedCertify, int birthYear);

    void startCheckFromPayLimit(Context context);

    void startCheck(Context context);

    void showLimitPayDialog(Context context);

    /**
     * The answer comes back through the callback as two flags, adult and finishedCertify.
     */
    void startCheckForResult(Context context, boolean adult, CertificationResultCallback callback);
}
