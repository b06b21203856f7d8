/*
 * Initialises the Line (FiveAd) SDK as a singleton and holds the single FiveAdConfig that every
 * caller shares. initPlatforSDK works out a GDPR-related flag for logging, initialises FiveAd with
 * a config built from FIRSTID and the user's age state, and reports success right after that call.
 * getAndNoCreateFiveAdConfig builds the config only on its first call, and it also serves the list
 * of platform ids this platform must not enable.
 */
package com.jh.mediation.adapters;

import android.content.Context;
import android.text.TextUtils;

import com.five_corp.ad.FiveAd;
import com.five_corp.ad.FiveAdConfig;
import com.five_corp.ad.NeedChildDirectedTreatment;
import com.jh.utils.AgeRestrictionUtil;
import com.jh.utils.ConsentManager;
import com.jh.utils.GdprManager;

/**
 * Line的初始化类
 */
public class LineInitManager extends ApplovinBaseInitManager {

    static LineInitManager instance;
    private volatile FiveAdConfig fiveAdConfig;

    /**
     * 禁止开启的广告位
     */
    private int[] PROHIBITED_ADZ_PLAT_ID = new int[]{
            522
    };

    @Override
    public int[] getProhibitedAdzPlatId() {
        // Returns the array itself, so every caller shares the same instance.
        return PROHIBITED_ADZ_PLAT_ID;
    }

    public static LineInitManager getInstance() {
        // Double-checked creation: the class lock is taken only while no instance exists yet.
        if (instance == null) {
            synchronized (LineInitManager.class) {
                if (instance == null) {
                    instance = new LineInitManager();
                }
            }
        }
        return instance;
    }

    private LineInitManager() {
        TAG = "LineInitManager ";
    }

    @Override
    public void initPlatforSDK(final Context context) {
        final boolean canShow;
        // canShow comes from the EEA check when isExecuteStableGDPR holds and is true otherwise;
        // it is used only in the log line below.
        if (isExecuteStableGDPR(context)) {
            canShow = GdprManager.getInstance().isLocationEea(context);
            GdprManager.getInstance().isAllowPersonalAds(context);
        } else {
            canShow = true;
        }
        log(" UmpDialogUtil setHasUserConsent " + canShow + " getGDPRCustom " + ConsentManager.getInstance().getGDPRCustom() + " isLocationEea " + GdprManager.getInstance().isLocationEea(context));
        // The config is created with test mode off and sound on, because isTest and muted are both
        // false.
        FiveAd.initialize(context, getAndNoCreateFiveAdConfig(FIRSTID, false, false, getPrivacyStates()));
        // Success is reported as soon as FiveAd.initialize returns.
        OnInitSuccess("");
    }

    /**
     * Synchronized so that only one config is ever built. The arguments take effect only on the
     * first call and later calls return the same object unchanged. An empty app id falls back to
     * FIRSTID.
     */
    public synchronized FiveAdConfig getAndNoCreateFiveAdConfig(String appIDString, boolean isTest, boolean muted, NeedChildDirectedTreatment needChildDirectedTreatment) {
        if (TextUtils.isEmpty(appIDString)) {
            appIDString = FIRSTID;
        }
        if (fiveAdConfig == null) {
            fiveAdConfig = new FiveAdConfig(appIDString);
            fiveAdConfig.isTest = isTest;
            fiveAdConfig.enableSoundByDefault(!muted);
            // A null treatment leaves the config's own default in place.
            if (needChildDirectedTreatment != null) {
                fiveAdConfig.needChildDirectedTreatment = needChildDirectedTreatment;
            }
        }
        return fiveAdConfig;
    }

    /**
     * Returns TRUE for an age-restricted user and FALSE for any other, and null when the age state
     * cannot be returned.
     */
    public NeedChildDirectedTreatment getPrivacyStates() {
        if (AgeRestrictionUtil.canReturnAge()) {
            boolean isAgeRestrictedUser = AgeRestrictionUtil.isAgeRestrictedUser();
            NeedChildDirectedTreatment state = isAgeRestrictedUser ? NeedChildDirectedTreatment.TRUE : NeedChildDirectedTreatment.FALSE;
            return state;
        }
        return null;
    }

}
