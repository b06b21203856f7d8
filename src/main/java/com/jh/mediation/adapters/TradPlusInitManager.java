/*
 * Sets up the TradPlus SDK for mediation and maps TradPlus ad info to placement keys.
 * initPlatforSDK first sets the GDPR data-collection flag from consent state, registers an init
 * listener that reports success to the base class, turns off global autoload, and then starts the
 * SDK. updatePrivacyStates passes the COPPA age restriction to the SDK using the current app
 * context.
 */
package com.jh.mediation.adapters;

import android.content.Context;

import com.common.common.UserAppHelper;
import com.jh.utils.AgeRestrictionUtil;
import com.jh.utils.ConsentManager;
import com.jh.utils.GdprManager;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.network.TPSettingManager;
import com.tradplus.ads.base.network.response.ConfigResponse;
import com.tradplus.ads.open.TradPlusSdk;

public class TradPlusInitManager extends ApplovinBaseInitManager {
    
    private static TradPlusInitManager instance;


    private TradPlusInitManager() {
        TAG = "TradPlusInitManager ";
    }


    /**
     * Lazy singleton built with double-checked locking on the class. The private constructor sets
     * the log tag.
     */
    public static TradPlusInitManager getInstance() {

        if (instance == null) {
            synchronized (TradPlusInitManager.class) {
                if (instance == null) {
                    instance = new TradPlusInitManager();
                }
            }
        }
        return instance;
    }

    /**
     * Picks the key for a TradPlus ad source by its lower-cased name. For ironsource, verve or
     * applovin, the unit group id is appended to the adSourceId, so "123" with 5 gives "1235".
     * Mintegral uses the config unit id, myTarget uses the slot id, and every other source keeps
     * adSourceId.
     */
    public String getTpPlacementId(TPAdInfo tpAdInfo, int unitgroupId){
        String placementId = tpAdInfo.adSourceId;
        // adSourceName must be non-null, or toLowerCase throws.
        String adSourceName = tpAdInfo.adSourceName.toLowerCase();
        if(adSourceName.contains("ironsource") || adSourceName.contains("verve") || adSourceName.contains("applovin")){
            placementId = tpAdInfo.adSourceId + unitgroupId;
        } else if(adSourceName.toLowerCase().contains("mintegral")){
            ConfigResponse.WaterfallBean.ConfigBean config = tpAdInfo.configBean;
            // The unit id is used only when the placement id is also present. Otherwise adSourceId
            // is kept.
            if(config != null && config.getUnitId()!=null && config.getPlacementId()!=null){
                placementId = config.getUnitId();
            }
        } else if(adSourceName.toLowerCase().contains("mytarget")){
            ConfigResponse.WaterfallBean.ConfigBean config = tpAdInfo.configBean;
            if(config != null && config.getSlot_id()!=null){
                placementId = config.getSlot_id();
            }
        }
        return placementId;
    }

    @Override
    public void initPlatforSDK(Context context) {
        boolean hasUserConsent = false; 
        boolean isExecutige = isExecuteStableGDPR(context);
        // In the stable GDPR path, only EEA users get a flag: 1 when personal ads are refused, 0
        // when allowed. Outside the EEA no flag is set and hasUserConsent stays false. Outside
        // that path, consent is assumed and collection is allowed.
        if(isExecutige){
            boolean isEu = GdprManager.getInstance().isLocationEea(context);
            boolean isAllowPersonalAds = GdprManager.getInstance().isAllowPersonalAds(context);
            if(isEu){
                if(!isAllowPersonalAds){
                    hasUserConsent = false;
                    TradPlusSdk.setGDPRDataCollection(context, 1);
                } else {
                    hasUserConsent = true;
                    TradPlusSdk.setGDPRDataCollection(context, 0);
                }
            }
        } else {
            hasUserConsent = true;
            TradPlusSdk.setGDPRDataCollection(context, 0);
        }
        log(" UmpDialogUtil setHasUserConsent " + hasUserConsent + " getGDPRCustom " + ConsentManager.getInstance().getGDPRCustom() + " isLocationEea " + GdprManager.getInstance().isLocationEea(context));


        // The listener is set before initSdk, so a success that arrives during init still reaches
        // OnInitSuccess.
        TradPlusSdk.setTradPlusInitListener(new TradPlusSdk.TradPlusInitListener() {
            @Override
            public void onInitSuccess() {
                OnInitSuccess("");
            }
        });
        // Autoload is turned off before init, so ads load only when the adapters ask for them.
        TPSettingManager.getInstance().setGlobalCloseAutoload(true);//close autoLoad
        TradPlusSdk.initSdk(context, FIRSTID);
    }

     /**
     * 
     * 设置是否符合Coppa的规范
     * 
     */

    public void setChildDirected(boolean isAgeRestricted, Context mContext){
        // With a null context, the COPPA flag is not sent.
        if(mContext != null) {
            TradPlusSdk.setCOPPAIsAgeRestrictedUser(mContext, isAgeRestricted);
        }
    }

    @Override
    public void updatePrivacyStates() {
        boolean isAgeRestricted = AgeRestrictionUtil.isAgeRestrictedUser();
        Context mContext = UserAppHelper.curApp();
        setChildDirected(isAgeRestricted, mContext);
    }
}
