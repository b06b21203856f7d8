package com.alsatro.sdk.ads.adapter.admob;

import android.app.Activity;
import android.content.Context;
import android.os.BaseBundle;

import androidx.annotation.NonNull;

import com.alsatro.sdk.ads.BlueXSdk;
import com.alsatro.sdk.ads.config.InternalAdConfig;
import com.alsatro.sdk.ads.interfaces.ad.BXInteractionAdListener;
import com.alsatro.sdk.ads.interfaces.ad.BXTemplateAd;
import com.alsatro.sdk.common.core.PlatformSdk;
import com.alsatro.sdk.helper.ErrorFormatter;
import com.alsatro.sdk.helper.ErrorLogger;
import com.alsatro.sdk.util.LogUtil;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;

/**
 * Bridges a BlueX interaction ad into an AdMob mediation interstitial; success is reported only
 * after rendering, not after loading.
 */
public class AdmobInteraction extends AdmobBase implements MediationInterstitialAd {

    private final String logTag = "Admob插屏->";

    private MediationInterstitialAdCallback callback;

    private BXTemplateAd templateAd;

    /**
     * The load context is kept so showAd can display with it when the context passed to showAd
     * is not an Activity.
     */
    private Context context;

    public void load(@NonNull MediationInterstitialAdConfiguration mediationInterstitialAdConfiguration, @NonNull MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> mediationAdLoadCallback) {
        try {
            context = mediationInterstitialAdConfiguration.getContext();
            BaseBundle serverParams = mediationInterstitialAdConfiguration.getServerParameters();
            LogUtil.debug(logTag + "发起请求,serverParams= " + serverParams);
            if (serverParams.containsKey("parameter")){
                String codeId = (String) serverParams.get("parameter");
                InternalAdConfig internalAdConfig = InternalAdConfig.create(codeId,"admob");
                BlueXSdk.getInstance().loadInteractionAd(context, internalAdConfig, new BXInteractionAdListener() {
                    @Override
                    public void onLoadSuccess(BXTemplateAd ad) {
                        //Called when the BlueX SDK successfully loads an interactive ad, For more information, see the interface. BXTemplateAd
                    }

                    @Override
                    public void onLoadFailed(int code, String message) {
                        //Called when the BlueX SDK fails to load an ad, to receive the failed information of the ad, review the interface.
                        mediationAdLoadCallback.onFailure(createAdError(code,message));
                    }

                    @Override
                    public void onRenderSuccess(BXTemplateAd ad) {
                        // A null rendered ad produces no callback, leaving the AdMob load
                        // unresolved.
                        if (ad != null) {
                            // Hand the rendered ad over on the platform's handler thread
                            PlatformSdk.MainHandler.get().post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Listeners are attached before onSuccess so the ad is
                                        // fully wired when AdMob gets the callback; callback stays
                                        // null until then and early events are dropped.
                                        ad.setInteractionAdListener(new BXTemplateAd.InteractionAdListener() {
                                            @Override
                                            public void onAdShow() {
                                                //When the interactive ad is actually displayed, you can use this method to record an ad display request
                                                if (callback != null) {
                                                    callback.onAdOpened();
                                                    callback.reportAdImpression();
                                                }
                                            }

                                            @Override
                                            public void onAdVideoStart() {

                                            }

                                            @Override
                                            public void onAdClose() {
                                                if (callback != null) {
                                                    callback.onAdClosed();
                                                }
                                                if (ad != null) {
                                                    // The ad is destroyed on close, so it cannot be
                                                    // shown a second time.
                                                    ad.destroy();
                                                }
                                            }

                                            @Override
                                            public void onAdClick() {
                                                //If the ad is clicked, you can use this method to log ad click and jump requests
                                                if (callback != null) {
                                                    callback.reportAdClicked();
                                                }
                                            }

                                            @Override
                                            public void onAdVideoEnd() {

                                            }

                                            @Override
                                            public void onVideoError() {
                                                if (callback != null) {
                                                    // A video error is reported as a show failure with
                                                    // code -1, which can come after onAdOpened was
                                                    // already sent.
                                                    callback.onAdFailedToShow(createAdError(-1,"video play error"));
                                                }
                                            }
                                        });
                                        LogUtil.info(logTag + "回调请求成功");
                                        templateAd = ad;
                                        ad.biddingSuccess(ad.getBidPrice());
                                        // Returning this adapter to AdMob gives the interstitial
                                        // callback used by all later show and click events.
                                        callback = mediationAdLoadCallback.onSuccess(AdmobInteraction.this);
                                    }catch (Throwable e){
                                        ErrorLogger.log(logTag + "渲染完成后处理异常: ", e);
                                        // Post-render wiring errors reuse onLoadFailed, so AdMob
                                        // sees a load failure with code -2.
                                        onLoadFailed(-2, ErrorFormatter.format("请求成功后处理异常: ",e));
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onRenderFailed(int code, String message) {
                        //Called when BlueX SDK preloads to render an ad, receives failed information about the ad, review the interface.
                        mediationAdLoadCallback.onFailure(createAdError(code,message));
                    }
                });
            }else {
                LogUtil.error(logTag + "广告位为空,不发起广告请求");
                // A missing "parameter" key fails the load with code -3 without contacting BlueX.
                mediationAdLoadCallback.onFailure(createAdError(-3,"Params is null"));
            }
        }catch (Throwable e){
            LogUtil.error(logTag + "请求广告异常 : " + e);
            mediationAdLoadCallback.onFailure(createAdError(-5,"request Interaction Ad Exception : " + e));
        }
    }

    @Override
    public void showAd(@NonNull Context context) {
        try {
            // Shows only when the passed context or the stored load context is an Activity and the
            // ad is ready; otherwise code -4 is reported, even when the real cause is an ad that is
            // not ready.
            Context showContext = context instanceof Activity ? context : this.context;
            if (showContext instanceof Activity && templateAd != null && templateAd.isReady()) {
                templateAd.showInteractionAd((Activity) showContext);
            }else {
                LogUtil.error(logTag + "播放传入的Context非Activity,展示失败");
                if (callback != null) {
                    callback.onAdFailedToShow(createAdError(-4,"context not instanceof Activity,ad show failed"));
                }
            }
        }catch (Throwable e) {
            // Exceptions during show are only logged, so AdMob receives no failure callback in
            // that case.
            ErrorLogger.log(logTag + "显示异常: ",e);
        }
    }

}
