/*
 * Implements CertificationManager so that every check passes: the setter and the check and dialog
 * methods only log, and startCheckForResult reports success at once.
 */
package com.common.common.managers;

import android.content.Context;

import androidx.annotation.Keep;

import com.common.common.utils.QuickLog;

@Keep
public class CertificationManagerTest implements CertificationManager {
    @Override
    public void setManualUnderageLimitInfo(boolean isMinor, boolean finishedCertify, int birthYear) {
        // The minor flag, certification state and birth year are discarded, not stored.
        QuickLog.debug("COM-CertificationManager", "Test setManualUnderageLimitInfo");

    }

    @Override
    public void startCheckFromPayLimit(Context context) {
        QuickLog.debug("COM-CertificationManager", "Test startCheckFromPayLimit");

    }

    @Override
    public void startCheck(Context context) {
        QuickLog.debug("COM-CertificationManager", "Test startCheck");

    }
    @Override

    public void showLimitPayDialog(Context context) {
        QuickLog.debug("COM-CertificationManager", "Test showLimitPayDialog");

    }

    @Override
    public void startCheckForResult(Context context, boolean adult, CertificationResultCallback callback) {
        QuickLog.debug("COM-CertificationManager", "Test startCheckForResult");
        // Calls onResult(true, true) synchronously whatever adult is, with no null check on
        // callback, so the caller sees the result before the method returns.
        callback.onResult(true,true);

    }
}
