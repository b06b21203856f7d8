package com.common.common.managers;

import android.content.Context;

import androidx.annotation.Keep;

import com.common.common.utils.DYB;

@Keep
public class CertificationManagerTest implements CertificationManager {
    @Override
    public void setManualUnderageLimitInfo(boolean isMinor, boolean finishedCertify, int birthYear) {
        DYB.eekXX("COM-CertificationManager", "Test setManualUnderageLimitInfo");

    }

    @Override
    public void startCheckFromPayLimit(Context context) {
        DYB.eekXX("COM-CertificationManager", "Test startCheckFromPayLimit");

    }

    @Override
    public void startCheck(Context context) {
        DYB.eekXX("COM-CertificationManager", "Test startCheck");

    }
    @Override

    public void showLimitPayDialog(Context context) {
        DYB.eekXX("COM-CertificationManager", "Test showLimitPayDialog");

    }

    /**
     * Always reports true, true synchronously without any check. A null callback throws.
     */
    @Override
    public void startCheckForResult(Context context, boolean adult, CertificationResultCallback callback) {
        DYB.eekXX("COM-CertificationManager", "Test startCheckForResult");
        callback.onResult(true,true);

    }
}
