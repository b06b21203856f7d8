/*
 * Keeps a single shared AppLovin SDK instance, sets it up, and decides when it may be initialized.
 * Ad unit ids come from two places: addAdUnitId calls and the union-type-3 entries in the ad
 * config. getApplovinSdk applies the settings once, so every id meant to switch off the SDK's own
 * caching must already be registered when it first runs. initPlatforSDK then initializes the SDK
 * with the manifest key and the collected ids, reports start and success events, and sets user
 * consent before OnInitSuccess. A single interstitial dialog sends its click, display and hide
 * callbacks to per-zone listeners stored in mShowIntersMap.
 */
package com.jh.mediation.adapters;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.common.common.ActivityHelper;
import com.common.common.ConstantReflector;
import com.common.common.UserAppHelper;
import com.common.common.utils.LogUtil;
import com.common.common.utils.DevicesUtils;
import com.jh.sdk.AdConfigManager;
import com.jh.utils.AgeRestrictionUtil;
import com.jh.utils.ConsentManager;
import com.jh.utils.GdprManager;
import ads.tracking.AgeHelper;
import app.analytics.StatisticHelper;
import config.AdzConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplovinInitManager extends ApplovinBaseInitManager {

    /**
     * Set once by getInstance using double-checked locking; the field is not volatile.
     */
    static ApplovinInitManager instance;

    /**
     * Synchronized because ids can be added from adapters and read during SDK setup; both add
     * paths check for duplicates first.
     */
    List<String> adUnitIds = Collections.synchronizedList(new ArrayList<String>());//所有广告单元id
    List<String> autoCacheUnitIds = Collections.synchronizedList(new ArrayList<String>());//有自己缓存机制的广告单元id
    String mediationProvider, pluginVersion;
    AppLovinSdk appLovinSdk = null;
    private AppLovinInterstitialAdDialog interstitialAdDialog;
    /**
     * -1 means the max-init config has not been read yet; canInit loads it on first use.
     */
    private int initTime = -1, videoConfig, intersConfig;
    private static final String ATTRIBUTE_INIT_STATE = "action";
    private static final String ATTRIBUTE_INIT_TIME = "duration";
    private static final String EVENT_INIT = "max_init_event";

    /**
     * A plain HashMap keyed by zone id; registering a second listener for the same id replaces the
     * first.
     */
    private Map<String, ApplovinInitManager.AppLovinShowListener> mShowIntersMap = new HashMap<>();//插屏展示过程监听器
    private static final String CACHE_PARAM_KEY = "max_self_cache";

    // max自有插屏缓存机制监听器
    public interface AppLovinShowListener {
        public abstract void adHidden(final AppLovinAd ad);

        public abstract void adDisplayed(final AppLovinAd ad);

        public abstract void adClicked(final AppLovinAd ad);
    }

    public static ApplovinInitManager getInstance() {
        if (instance == null) {
            synchronized (ApplovinInitManager.class) {
                if (instance == null) {
                    instance = new ApplovinInitManager();
                }
            }
        }
        return instance;
    }

    private ApplovinInitManager() {
        // TAG is inherited from the base manager and is used as the log prefix.
        TAG = "ApplovinInitManager ";
    }

    /**
     * Walks every ad config and registers the whole adzUnionIdVals string of each union-type-3
     * entry, skipping empty values and ids already in the list.
     */
    private void addMaxAdUnitId(){
        for(AdzConfig adzConfig : AdConfigManager.getInstance().adzConfigs.values()){
            if(adzConfig.adzUnionType == 3){
                String adUnitId = adzConfig.adzUnionIdVals;
                if (!TextUtils.isEmpty(adUnitId) && !adUnitIds.contains(adUnitId)) {
                    adUnitIds.add(adUnitId);
                }
            }
        }
    }

    public void setMediationProvider(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }

    public void setPluginVersion(String pluginVersion) {
        this.pluginVersion = pluginVersion;
    }

    public void setChildDirected(boolean isChildDirected, Context context) {
    }

    @Override
    public void updatePrivacyStates() {
        // Reads the age-restriction state and passes it to setChildDirected, whose body is empty,
        // so no SDK setting changes here.
        setChildDirected(AgeRestrictionUtil.isAgeRestrictedUser(), UserAppHelper.getApplication());
    }

    /**
     * Registers an id only for the four listed adsType values, and only when the id string
     * contains a comma. Just the part before the first comma is kept, so "abc,def" registers
     * "abc". The id also goes into autoCacheUnitIds only when adsType is 760, adzType is 1 or 4,
     * and customParams has the max_self_cache key.
     */
    public void addAdUnitId(int adsType, String adUnitId, AdzConfig adzConfig) {
        if ((adsType == 760 || adsType == 859 || adsType == 145 || adsType == 242)
                && !TextUtils.isEmpty(adUnitId) && adUnitId.contains(",")) {
            String id1 = adUnitId.split(",")[0];
            if (!adUnitIds.contains(id1)) {
                adUnitIds.add(id1);
            }
            boolean isSelfCache = adzConfig.customParams.containsKey(CACHE_PARAM_KEY);
            if(isSelfCache && adsType==760&&(adzConfig.adzType==4||adzConfig.adzType==1)){
                if(!autoCacheUnitIds.contains(id1)){
                    autoCacheUnitIds.add(id1);
                }
            }
        }
    }

    /**
     * Creates and configures the SDK only on the first call; later calls return the same instance
     * and apply no settings.
     */
    public AppLovinSdk getApplovinSdk(Context context) {
        if (appLovinSdk == null) {
            // Union-type-3 ids are collected here so they are in adUnitIds before initPlatforSDK
            // passes the list to the initialization builder.
            addMaxAdUnitId();
            appLovinSdk = AppLovinSdk.getInstance(context);
            AppLovinSdkSettings settings = appLovinSdk.getSettings();
            settings.setExtraParameter("disable_all_logs", "true");
            settings.setVerboseLogging(false);
            settings.setCreativeDebuggerEnabled(LogUtil.isDebug());

            // The disable_b2b_ad_unit_ids parameter is set only if at least one self-caching id
            // was registered before this first call.
            if (autoCacheUnitIds != null && !autoCacheUnitIds.isEmpty()) {
                disableAutoCache(settings);
            }

              settings.setUserIdentifier(
                            DevicesUtils.getUserId(false)
                            );

            String mute = ActivityHelper.getOnlineConfigParams("ad_sounds_muted");
            // Any non-empty value except "0" mutes ads; a missing or empty parameter, or "0",
            // leaves the SDK default.
            if (!TextUtils.isEmpty(mute) && !"0".equals(mute)) {
                settings.setMuted(true);
            }
        }
        return appLovinSdk;
    }

    public void addShowListener(String adUnitId, ApplovinInitManager.AppLovinShowListener listener) {
        mShowIntersMap.put(adUnitId, listener);
    }

    //插屏缓存机制
    public AppLovinInterstitialAdDialog getDialog(Context activity) {

        if (interstitialAdDialog == null) {

            interstitialAdDialog = AppLovinInterstitialAd.create();

            interstitialAdDialog.setAdClickListener(new AppLovinAdClickListener() {
                @Override
                public void adClicked(AppLovinAd appLovinAd) {
                    String s = appLovinAd.getZoneId();
                    log("adClicked s : " + s);
                    if (mShowIntersMap.containsKey(s)) {
                       if(mShowIntersMap.get(s)!=null)
                       {
                           mShowIntersMap.get(s).adClicked(appLovinAd);
                       }
                    }
                }
            });

            interstitialAdDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd appLovinAd) {
                    String s = appLovinAd.getZoneId();
                    log("adDisplayed s : " + s);
                    if (mShowIntersMap.containsKey(s)) {

                        if(mShowIntersMap.get(s)!=null) {
                            mShowIntersMap.get(s).adDisplayed(appLovinAd);
                        }
                    }

                }

                @Override
                public void adHidden(AppLovinAd appLovinAd) {
                    String s = appLovinAd.getZoneId();
                    log("adHidden s : " + s);
                    if (mShowIntersMap.containsKey(s)) {
                        if(mShowIntersMap.get(s)!=null){
                            mShowIntersMap.get(s).adHidden(appLovinAd);
                        }
                    }
                }
            });
        }

        return interstitialAdDialog;
    }

    /**
     * Start-time check: canInit with type 1.
     */
    public boolean initAtStart(){
        return canInit(1);
    }

    /**
     * Request-time check: canInit with type 2.
     */
    public boolean InitAtRequest(){
        return canInit(2);
    }

    /**
     * Returns true when initTime is anything but 1 or 2. Otherwise the result depends on the age
     * value. "0" allows only request-time init, "2" allows neither, and "3" or "4" allow both when
     * initTime is 1 and neither when it is 2. Any other age value allows init. Example: with
     * initTime 1 and age "0", initAtStart is false and InitAtRequest is true.
     */
    private boolean canInit(int type){
        if(initTime == -1){
            initTime = AgeRestrictionUtil.getMaxInitConfig();
        }
        String ageType = AgeHelper.getAgeValue();
        if(initTime == 1 || initTime == 2){
            switch (ageType){
                case "0" :
                    if(type == 1){
                        return false;
                    }else {
                        return true;
                    }
                case "2" :
                    return false;
                case "3" :
                case "4" :
                    if(initTime == 2){
                        return false;
                    }else {
                        return true;
                    }
            }
        }else {
            return true;
        }
        return true;
    }


    @Override
    public void initPlatforSDK(final Context context) {
        // Called first so appLovinSdk is non-null and configured before initialize is called on it
        // below.
        getApplovinSdk(context);
        String applovinKey = getApplovinKeyMetaData(context);
        log("applovinKeyMetaData " + applovinKey);
        // The key is the applovin.sdk.key meta-data value; when FIRSTID is non-empty and equal to
        // it, the same string is passed.
        AppLovinSdkInitializationConfiguration.Builder builder = AppLovinSdkInitializationConfiguration.builder(
                (!TextUtils.isEmpty(FIRSTID) && FIRSTID.equals(applovinKey)) ? FIRSTID : applovinKey);

        if (!TextUtils.isEmpty(mediationProvider)) {
            builder.setMediationProvider(mediationProvider);
        }
        if (!TextUtils.isEmpty(pluginVersion)) {
            builder.setPluginVersion(pluginVersion);
        }
        // Ids are passed only when at least one was collected; otherwise the builder keeps its
        // default.
        if (null != adUnitIds && adUnitIds.size() > 0) {
            builder.setAdUnitIds(adUnitIds);
        }
        final long startTime = System.currentTimeMillis();
        // Sent with duration 0, so the event carries only the action.
        reportInitEvent("start", 0);
        appLovinSdk.initialize(builder.build(), new AppLovinSdk.SdkInitializationListener() {

            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration config) {
                long endTime = System.currentTimeMillis();
                // Duration is the wall-clock milliseconds from just before initialize to this
                // callback.
                reportInitEvent("success", endTime - startTime);
                // Consent is applied before OnInitSuccess so it is already set when success
                // handling runs.
                setHasUserConsent(context);
                ConstantReflector.getAdsBoolean("AdsFamilyProject", false);
                OnInitSuccess(config);
            }
        });

    }

    /**
     * The duration attribute is added only when time is positive, so a zero elapsed time sends the
     * action alone.
     */
    private void reportInitEvent(String action, long time) {
        HashMap<String, Object> map = new HashMap<>(2);
        map.put(ATTRIBUTE_INIT_STATE, action);
        if (time > 0) {
            map.put(ATTRIBUTE_INIT_TIME, time);
        }
        StatisticHelper.reportEvent(EVENT_INIT, map, 1);
    }

    /**
     * If the GDPR custom value is "1" or the user is in the EEA, users in the EEA get consent
     * equal to isAllowPersonalAds, and non-EEA users with "1" get no SDK call. A value of "2"
     * copies ConsentManager's user consent. Any other value grants consent. setUserConsent is used
     * only for the log line.
     */
    private void setHasUserConsent(Context context){
        boolean setUserConsent = true;
        if (TextUtils.equals("1", ConsentManager.getInstance().getGDPRCustom())
                || GdprManager.getInstance().isLocationEea(context)) {
            boolean isLocationEea = GdprManager.getInstance().isLocationEea(context);
            boolean isLegitimateInterests = GdprManager.getInstance().isAllowPersonalAds(context);
            if (isLocationEea) {
                if (isLegitimateInterests) {
                    AppLovinPrivacySettings.setHasUserConsent(true);
                } else {
                    setUserConsent = false;
                    AppLovinPrivacySettings.setHasUserConsent(false);
                }
            } else {
                setUserConsent = false;
            }
        } else if (TextUtils.equals("2", ConsentManager.getInstance().getGDPRCustom())) {
            setUserConsent = ConsentManager.getInstance().isUserConsent();
            AppLovinPrivacySettings.setHasUserConsent(ConsentManager.getInstance().isUserConsent());
        } else {
            AppLovinPrivacySettings.setHasUserConsent(true);
        }

        log(" UmpDialogUtil setHasUserConsent " + setUserConsent + " getGDPRCustom " + ConsentManager.getInstance().getGDPRCustom()
                + " isLocationEea " + GdprManager.getInstance().isLocationEea(context));
    }

    /**
     * Returns "" when the package lookup throws or there is no meta-data bundle; if the bundle
     * lacks the key, Bundle.getString gives null.
     */
    private String getApplovinKeyMetaData(Context context) {
        String key = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                key = appInfo.metaData.getString("applovin.sdk.key");
            }
        } catch (Exception e) {
        }
        return key;
    }

    /**
     * 将所有开启自缓存的广告单元id以逗号拼接后一次性设置到sdk
     */
    private void disableAutoCache(AppLovinSdkSettings settings){

        StringBuilder buf = new StringBuilder("");
        for(String unitId : autoCacheUnitIds){
            if (autoCacheUnitIds.indexOf(unitId) != 0) {
                buf.append(",");
            }
            buf.append(unitId);

        }
        String disableB2bAdUnitIds =buf.toString();
        if (!TextUtils.isEmpty(disableB2bAdUnitIds)){
            settings.setExtraParameter("disable_b2b_ad_unit_ids",disableB2bAdUnitIds);
        }

    }
}
