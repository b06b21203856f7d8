/*
 * Singleton that initialises the Pangle SDK and fetches its bidding tokens. buildConfig assembles
 * a PAGConfig from the app id in FIRSTID, a GDPR consent flag, the age-restriction hook, and any
 * user data or adx id set beforehand. initPlatforSDK passes that config to PAGSdk.init and posts
 * the result to the main thread as OnInitSuccess or OnInitFaile. Because the config is built when
 * init is called, setUserData and setAdxId only take effect if they are called before
 * initPlatforSDK.
 */
package com.jh.mediation.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.api.bidding.PAGBiddingRequest;
import com.bytedance.sdk.openadsdk.api.init.PAGBidCallback;
import com.bytedance.sdk.openadsdk.api.init.PAGBidError;
import com.bytedance.sdk.openadsdk.api.init.PAGConfig;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.common.common.UserApp;

import com.jh.utils.AgeRestrictionUtil;
import com.jh.utils.ConsentManager;
import com.jh.utils.GdprManager;
import com.jh.utils.LogUtil;

public class PangleInitManager2 extends ApplovinBaseInitManager {

    /**
     * Created lazily by getInstance; the constructor is private.
     */
    static PangleInitManager2 instance;
    private PangleInitManager2() {
        TAG = "TTInitManager ";
    }

    /**
     * getProhibitedAdzPlatId returns this array itself, so a caller that writes into it changes
     * this instance's list.
     */
    private int[] PROHIBITED_ADZ_PLAT_ID = new int[]{5};
    @Override
    public int[] getProhibitedAdzPlatId() {
        return PROHIBITED_ADZ_PLAT_ID;
    }


    private PAGConfig buildConfig(Context context, String appid) {

        PAGConfig.Builder builder;
        builder = new PAGConfig.Builder().appId(appid).supportMultiProcess(false);

        // Consent defaults to granted (1) when the stable GDPR path is off. When it is on, consent
        // is given only if the user is in the EEA and allows personal ads. For example, a user
        // outside the EEA who allows personal ads gets false and therefore 0.
        boolean hasConsent = true;
        if (isExecuteStableGDPR(context)) {
            boolean locationEea = GdprManager.getInstance().isLocationEea(context);
            boolean allowPersonalAds = GdprManager.getInstance().isAllowPersonalAds(context);
            LogUtil.LogDByDebug("Pangle Adapter 初始化 GDPR是否位于欧盟：" + locationEea
                    + " GDPR是否同意个性化广告：" + allowPersonalAds);
            hasConsent = locationEea && allowPersonalAds;
        }
        LogUtil.LogDByDebug(" TTInitManager UmpDialogUtil setHasUserConsent " + hasConsent + " getGDPRCustom "
                + ConsentManager.getInstance().getGDPRCustom()
                + " isLocationEea " + GdprManager.getInstance().isLocationEea(context));
        builder.setGDPRConsent(hasConsent ? 1 : 0);

        // updatePrivacyStates goes through setChildDirected, which returns the builder unchanged,
        // so no child-directed flag is set here.
        builder = updatePrivacyStates(builder);

        // Null and empty values are both skipped, so the defaults of "" leave the builder
        // untouched.
        if (!TextUtils.isEmpty(userData)) {
            builder.setUserData(userData);
        }

        if (!TextUtils.isEmpty(adxId)) {
            builder.setAdxId(adxId);
        }

        return builder.build();
    }

    @Override
    public void initPlatforSDK(Context context) {

        // buildConfig runs before PAGSdk.init is called, so the consent and user data are fixed at
        // this moment.
        PAGSdk.init(context, buildConfig(context, FIRSTID), new PAGSdk.PAGInitCallback() {
            @Override
            public void success() {
                // Both outcomes are posted to the main looper, so OnInitSuccess and OnInitFaile
                // run on the main thread whatever thread the SDK uses for its callback.
                final Handler handle = new Handler(Looper.getMainLooper());
                handle.post(new Runnable() {
                    @Override
                    public void run() {
                        OnInitSuccess("");
                    }
                });
            }

            @Override
            public void fail(final int code, final String msg) {
                Handler handle = new Handler(Looper.getMainLooper());
                handle.post(new Runnable() {
                    @Override
                    public void run() {
                        // The code and message are joined with no separator; for example, code
                        // 4000 with message "x" gives "4000x".
                        initErrorMsg = code + msg;
                        OnInitFaile(code + msg);
                    }
                });
            }
        });
    }

    /**
     * Ignores childDirected and returns the builder as it was given.
     */
    public PAGConfig.Builder setChildDirected(boolean childDirected, PAGConfig.Builder builder) {
        return builder;
    }

    public static PangleInitManager2 getInstance() {
        if (null == instance) {
            synchronized (PangleInitManager2.class){
                if(instance == null){
                    instance = new PangleInitManager2();
                }
            }
        }

        return instance;
    }

    private String userData = "";
    public void setUserData(String userData) {
        this.userData = userData;
    }

    private String adxId = "";
    public void setAdxId(String adxId) {
        this.adxId = adxId;
    }

    public PAGConfig.Builder updatePrivacyStates(PAGConfig.Builder builder) {
        // The child-directed hook is consulted only when an age can be returned at all.
        if (AgeRestrictionUtil.canReturnAge()) {
            return setChildDirected(AgeRestrictionUtil.isAgeRestrictedUser(), builder);
        }
        return builder;
    }

    public interface BidTokenCallback{
        void onBidtokenSuccess(String token);
        void onBidtokenFail(String msg);
    }

    /**
     * Requests a token using the application from UserApp.curApp and a fixed adx id, independent
     * of the adxId field. Success and failure are forwarded to callback; a null callback drops the
     * result.
     */
    public void getBiddingToken(BidTokenCallback callback){
        PAGBiddingRequest pagBiddingRequest = new PAGBiddingRequest();
        pagBiddingRequest.setAdxId("998");

        PAGSdk.getBiddingToken(UserApp.curApp(), pagBiddingRequest ,new PAGBidCallback() {
            @Override
            public void onBiddingTokenCollected(String bidToken) {
                if(callback != null){
                    callback.onBidtokenSuccess(bidToken);
                }
            }

            @Override
            public void onBiddingTokenFailed(PAGBidError pagBidError) {
                if(callback != null){
                    callback.onBidtokenFail(pagBidError.getMessage());
                }
            }
        });
    }
}
