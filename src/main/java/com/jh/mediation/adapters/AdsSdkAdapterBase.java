package com.jh.mediation.adapters;

import android.app.Application;

/** Starts the SDK of the platform ids it names, at the app's start, for the rows of the ad config. */
public abstract class AdsSdkAdapterBase {
    /**
     * The platform ids of the rows that need this SDK started.
     */
    public abstract int[] getPLAT_IDS();

    public abstract void initAdsSdk(Application application, String appId);

    public void updatePrivacyStates() {
    }

    /** Whether the SDK is started before the splash ad. */
    public boolean splashInitAdvance() {
        return false;
    }
}
