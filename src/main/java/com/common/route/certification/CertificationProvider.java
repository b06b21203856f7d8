/*
 * Contract for real-name certification. It forwards configuration changes, starts checks whose
 * outcome comes back through CertificationResultCallback, and handles pay-limit checks and
 * dialogs.
 */
package com.common.route.certification;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Real-name certification: looked up by ads.tracking.CertificationHelper.
 */
public interface CertificationProvider {
    void onConfigurationChanged(Context context, Configuration newConfig);

    void startCheckForResult(Context context, boolean z, CertificationResultCallback resultCallback);

    void startCheckFromPayLimit(Context context);

    void showLimitPayDialog(Context context);
}
