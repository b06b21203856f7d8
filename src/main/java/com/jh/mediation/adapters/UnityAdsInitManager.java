/*
 * Sets up Unity Ads through a lazily created singleton: it writes GDPR consent metadata,
 * initialises the SDK with FIRSTID, and keeps the error type and message when a start fails.
 * Privacy updates write the child-directed flag from AgeRestrictionUtil into Unity metadata.
 */
package com.jh.mediation.adapters;

import android.content.Context;

import com.common.common.UserAppHelper;
import com.jh.utils.AgeRestrictionUtil;
import com.jh.utils.ConsentManager;
import com.jh.utils.GdprManager;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

public class UnityAdsInitManager extends ApplovinBaseInitManager {


    static  UnityAdsInitManager       instance;
    private UnityAds.UnityAdsInitializationError mError = null;
    private String mMessage;

    private UnityAdsInitManager() {
        TAG = "UnityInitManager ";
    }

    /**
     * The instance is created once under the class lock, and later calls return the same one.
     */
    public static UnityAdsInitManager getInstance() {
        if (instance == null) {
            synchronized (UnityAdsInitManager.class) {
                if (instance == null) {
                    instance = new UnityAdsInitManager();
                }
            }
        }
        return instance;
    }

    /**
     * Stays null until an initialisation failure is recorded.
     */
    public UnityAds.UnityAdsInitializationError getError() {
        return mError;
    }


    public String getMessage() {
        return mMessage;
    }
    @Override
    public void initPlatforSDK(final Context context) {
        boolean setConsent;
        // On the stable GDPR path, consent metadata is written only for EEA users and follows
        // isAllowPersonalAds; outside the EEA nothing is written and setConsent is false. Off that
        // path, consent true is always written. For example, an EEA user who refused personal ads
        // gets gdpr.consent false.
        if (isExecuteStableGDPR(context)) {
            boolean locationResult = GdprManager.getInstance().isLocationEea(context);
            setConsent = GdprManager.getInstance().isAllowPersonalAds(context);
            if (locationResult) {
                MetaData gdprMetaData = new MetaData(context);
                if (setConsent) {
                    gdprMetaData.set("gdpr.consent", true);
                } else {
                    gdprMetaData.set("gdpr.consent", false);
                    setConsent = false;
                }
                gdprMetaData.commit();

            } else {
                setConsent = false;
            }
        } else {
            MetaData gdprMetaData = new MetaData(context);
            gdprMetaData.set("gdpr.consent", true);
            gdprMetaData.commit();
            setConsent = true;
        }
        log(" UmpDialogUtil setHasUserConsent "+setConsent+" getGDPRCustom "+ ConsentManager.getInstance().getGDPRCustom()+
                " isLocationEea "+ GdprManager.getInstance().isLocationEea(context));
        UnityAds.initialize(context,FIRSTID, new IUnityAdsInitializationListener() {
            @Override
            public void onInitializationComplete() {
                OnInitSuccess("");
            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError initializationError, String initErrorMsg) {
                // The failure is stored both in the base field and here, so getError and
                // getMessage can expose it after OnInitFaile runs.
                UnityAdsInitManager.this.initErrorMsg = initErrorMsg;
                mError = initializationError;
                mMessage = initErrorMsg;
                OnInitFaile(initErrorMsg);
            }
        });
    }


    private static final String CHILD_DIRECTED_DATA_KEY = "user.nonbehavioral";
    public void setChildDirected( boolean childDirected,Context context) {
        // Without a context no metadata can be written, so the call does nothing.
        if(context == null){
            return;
        }
        MetaData unityAdsSettings = new MetaData(context);
        unityAdsSettings.set(CHILD_DIRECTED_DATA_KEY, childDirected );
        unityAdsSettings.commit();
    }

    /**
     * Plat id list handed to the base through getProhibitedAdzPlatId.
     */
    private int[] PROHIBITED_ADZ_PLAT_ID = {6};
    @Override
    public int[] getProhibitedAdzPlatId(){
        return PROHIBITED_ADZ_PLAT_ID;
    }

    @Override
    public void updatePrivacyStates() {
        // The application context is used, so the flag can be written without an Activity.
        setChildDirected(AgeRestrictionUtil.isAgeRestrictedUser(), UserAppHelper.getApplication());
    }

}
