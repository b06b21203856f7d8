/*
 * Contract for GDPR consent. Each query asks about consent state, EEA location or whether UMP is
 * in use, and each dialog shows the consent flow in the launcher or in the app.
 */
package com.common.route.privacy;

import android.content.Context;

/**
 * GDPR consent: implemented by privacy.gdpr.GDPRProviderImpl.
 */
public interface GDPRProvider {
    void init(Context context);

    boolean canCollectDataInEEA(Context context);

    boolean canUsePrivacyDataInEEA(Context context);

    int getGDPRStateCode(Context context);

    boolean isAllowShowPersonalAds(Context context);

    boolean isAlreadyAgreedGDPR();

    boolean isSatisfiedGDPREngagement();

    boolean isShowingGDPRDialog();

    boolean isUseUmp();

    boolean locationInEeaOrUnknown();

    void setUmpResultListener(UmpResultListener listener);

    /**
     * Both show calls report their end through NewGDPRDelegate.onComplete, with a request id, a
     * code and a message.
     */
    void showGDPRInApp(Context context, int orientation, String tag, NewGDPRDelegate delegate);

    void showGDPRInLauncher(Context context, NewGDPRDelegate delegate);
}
