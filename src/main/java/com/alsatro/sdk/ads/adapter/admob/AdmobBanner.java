/*
 * Bridges an AdMob mediation banner request to the BlueX SDK. load turns the request's "parameter"
 * server value into an ad config and asks BlueXSdk for a banner. On success it stores the template
 * ad and reports this object to AdMob. The MediationBannerAdCallback that AdMob returns is kept in
 * a field, and the listener attached to the ad forwards clicks, closes and shows to it. getView
 * then serves the stored ad's view. Failures reach the load callback as the SDK's own code, or as
 * -1 after a successful load, -2 for a missing parameter and -3 for any exception in load.
 */
package com.alsatro.sdk.ads.adapter.admob;

import android.content.Context;
import android.os.BaseBundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.alsatro.sdk.ads.BlueXSdk;
import com.alsatro.sdk.ads.config.InternalAdConfig;
import com.alsatro.sdk.ads.interfaces.ad.BXBannerAdListener;
import com.alsatro.sdk.ads.interfaces.ad.BXTemplateAd;
import com.alsatro.sdk.common.core.PlatformSdk;
import com.alsatro.sdk.helper.ErrorFormatter;
import com.alsatro.sdk.helper.ErrorLogger;
import com.alsatro.sdk.util.LogUtil;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;

public class AdmobBanner extends AdmobBase implements MediationBannerAd{

    private final String logTag = "Admob-Banner->";

    /**
     * Assigned from the load callback's onSuccess on the handler thread and null until then, so
     * every forwarding method checks it first.
     */
    private MediationBannerAdCallback callback;
    /**
     * Set on the handler thread just before the load is reported to AdMob; getView reads it.
     */
    private BXTemplateAd templateAd;

    public void load(@NonNull MediationBannerAdConfiguration mediationBannerAdConfiguration, @NonNull MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> mediationAdLoadCallback) {
        try {
            Context context = mediationBannerAdConfiguration.getContext();
            BaseBundle serverParams = mediationBannerAdConfiguration.getServerParameters();
            LogUtil.debug(logTag + "发起请求,serverParams= " + serverParams);
            // Without the key no SDK request is made and code -2 is reported; a null bundle throws
            // here and ends as code -3 through the outer catch.
            if (serverParams.containsKey("parameter")){
                // The value is cast, so a non-String value throws ClassCastException and also ends
                // as code -3.
                String codeId = (String) serverParams.get("parameter");
                LogUtil.debug(logTag + "codeId= " + codeId);
                InternalAdConfig internalAdConfig = InternalAdConfig.create(codeId,"admob");
                BlueXSdk.getInstance().loadBannerAd(context, internalAdConfig, new BXBannerAdListener() {
                    @Override
                    public void onSuccess(BXTemplateAd ad) {
                        if (ad != null) {
                            // Hand the loaded ad over on the platform's handler thread
                            PlatformSdk.MainHandler.get().post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        templateAd = ad;
                                        // Confirms the bid at the ad's own price before AdMob is
                                        // told the load succeeded.
                                        ad.biddingSuccess(ad.getBidPrice());
                                        // The listener is attached before callback is assigned
                                        // below; any event that arrives before that assignment
                                        // finds callback null and is not forwarded.
                                        ad.setTemplateAdListener(new BXTemplateAd.AdListener() {
                                            @Override
                                            public void onAdClick() {
                                                if (callback != null) {
                                                    callback.reportAdClicked();
                                                }
                                            }

                                            @Override
                                            public void onAdClose() {
                                                if (callback != null) {
                                                    callback.onAdClosed();
                                                }
                                            }

                                            @Override
                                            public void onAdShow() {
                                                if (callback != null) {
                                                    // A single show is reported to AdMob as both an open
                                                    // and an impression.
                                                    callback.onAdOpened();
                                                    callback.reportAdImpression();
                                                }
                                            }
                                        });
                                        // onSuccess returns the callback that receives every later
                                        // event for this ad.
                                        callback = mediationAdLoadCallback.onSuccess(AdmobBanner.this);
                                    }catch (Throwable e){
                                        ErrorLogger.log(logTag + "banner->请求成功后处理异常: ", e);
                                        // Routes through the listener's own onFailed, so this
                                        // post-load error reaches AdMob as code -1.
                                        onFailed(-1, ErrorFormatter.format("请求成功后处理异常: ",e));
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        // Receives both SDK load failures, with the SDK's code, and the -1 errors
                        // raised inside the posted runnable.
                        mediationAdLoadCallback.onFailure(createAdError(code,message));
                    }
                });
            }else {
                LogUtil.error(logTag + "banner->广告位为空,不发起广告请求");
                mediationAdLoadCallback.onFailure(createAdError(-2,"Params is null"));
            }
        }catch (Throwable e){
            LogUtil.error(logTag + "requestBannerAd异常 : " + e);
            mediationAdLoadCallback.onFailure(createAdError(-3,"requestBannerAd Exception : " + e));
        }
    }

    @NonNull
    @Override
    public View getView() {
        // Returns null until a successful load has stored an ad.
        return templateAd != null ? templateAd.getTemplateView() : null;
    }

}
