/*
 * Initialises the Pangle SDK through a lazily created singleton and builds its config from the
 * state held by the GDPR, consent and age-restriction helpers. initPlatforSDK uses FIRSTID from
 * the base manager as the app ID. It passes success or failure back on the main thread through
 * OnInitSuccess or OnInitFaile. User data takes effect only if setUserData is called before
 * initPlatforSDK builds the config.
 */
package com.jh.mediation.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.api.PAGMInitSuccessModel;
import com.bytedance.sdk.openadsdk.api.init.PAGMConfig;
import com.bytedance.sdk.openadsdk.api.init.PAGMSdk;
import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel;
import com.jh.utils.AgeRestrictionUtil;
import com.jh.utils.ConsentManager;
import com.jh.utils.GdprManager;
import com.jh.utils.LogUtil;

public class PangleInitManager extends ApplovinBaseInitManager {
    static PangleInitManager instance;

    private String userData = "";

    private PangleInitManager() {
        TAG = "PangleJHInitManager ";
    }

    public static PangleInitManager getInstance() {

        // The second null check inside the lock stops two threads that both saw null from each
        // constructing an instance.
        if (instance == null) {
            synchronized (PangleInitManager.class) {
                if (instance == null) {
                    instance = new PangleInitManager();
                }
            }
        }

        return instance;
    }


    @Override
    public void initPlatforSDK(Context context) {
        log("init start appid " + FIRSTID);
        PAGMSdk.init(context, buildConfig(context, FIRSTID), new PAGMSdk.PAGMInitCallback() {
            @Override
            public void success(PAGMInitSuccessModel pagmInitSuccessModel) {

                log("init success");

                // Results are posted to the main looper, so OnInitSuccess and OnInitFaile run on
                // the main thread whichever thread the SDK calls back on.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        OnInitSuccess("");
                    }
                });

            }

            @Override
            public void fail(final PAGErrorModel pagErrorModel) {
                log("init fail " + pagErrorModel.getErrorCode() + " " + pagErrorModel.getErrorMessage());

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The failure message is stored in initErrorMsg before the failure handler
                        // runs.
                        initErrorMsg = pagErrorModel.getErrorMessage();
                        OnInitFaile(pagErrorModel.getErrorMessage());
                    }
                });

            }
        });
    }

    private PAGMConfig buildConfig(Context context, String appId) {

        boolean isHasUserConsent = true;
        PAGMConfig.Builder builder = new PAGMConfig.Builder()
                .appId(appId)
                .debugLog(false)
                .supportMultiProcess(false);

        // GDPR consent is set to 1 inside the EEA when personal ads are allowed and to 0 when they
        // are not. Outside the EEA it is not set at all. When isExecuteStableGDPR is false, it is
        // set to 1.
        if (isExecuteStableGDPR(context)) {
            boolean isLocationEea = GdprManager.getInstance().isLocationEea(context);
            boolean allowPersonalAds = GdprManager.getInstance().isAllowPersonalAds(context);
            LogUtil.LogDByDebug("Pangle Adapter 初始化 GDPR是否位于欧盟："+isLocationEea+" GDPR是否同意个性化广告："+allowPersonalAds);
            if (isLocationEea) {
                if (allowPersonalAds) {
                    builder.setGDPRConsent(1);
                    isHasUserConsent = true;
                } else {
                    builder.setGDPRConsent(0);
                    isHasUserConsent = false;
                }
            } else {
                isHasUserConsent = false;
            }
        }else{
            builder.setGDPRConsent(1);
            isHasUserConsent = true;
        }

        LogUtil.LogDByDebug(" TTInitManager " + "UmpDialogUtil" + " setHasUserConsent " + isHasUserConsent + " getGDPRCustom " + ConsentManager.getInstance().getGDPRCustom() + " isLocationEea " + GdprManager.getInstance().isLocationEea(context));
        // The child-directed setting is applied after the GDPR consent.
        builder = updatePrivacyStates(builder);
        // Empty user data is not passed to the builder.
        if (!TextUtils.isEmpty(userData)) {
            builder.setUserData(userData);
        }
        return builder.build();
    }


    /**
     * 儿童保护法适配
     */
    public PAGMConfig.Builder setChildDirected(boolean isChildDirected, PAGMConfig.Builder builder) {
        // true maps to 1 and false maps to 0.
        builder.setChildDirected(isChildDirected ? 1 : 0);
        return builder;
    }


    public void setUserData(String userData) {
        this.userData = userData;
    }

    public PAGMConfig.Builder updatePrivacyStates(PAGMConfig.Builder builder) {
        // When no age is available, the builder is returned without any child-directed setting.
        if (AgeRestrictionUtil.canReturnAge()) {
            // 设置儿童保护法适配
            builder = setChildDirected(AgeRestrictionUtil.isAgeRestrictedUser(),builder);
        }
        return builder;
    }
}
