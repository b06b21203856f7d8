/*
 * Loads and shows an ironSource demand-only banner for the banner slot this adapter serves.
 * startRequestAd reads the app key and instance id from the platform config and makes sure the SDK
 * is initialised through IronSourceManager. It then destroys the demand-only banner previously
 * recorded there, records its own instance id, and creates and loads a new banner layout on the UI
 * thread. The SDK reports back through bannerListener, which forwards load, failure, impression
 * and click events to the inherited notify methods. startShowAd attaches the loaded layout to the
 * view, and onFinishClearCache detaches it and releases it.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerLayout;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerListener;
import com.ironsource.mediationsdk.logger.IronSourceError;

import com.jh.utils.LogUtil;

import config.AdConfig3;
import config.AdPlatConfig;
import ads.callback.BiddingTimeoutListener;

public class IronSourceDemandBanner extends BannerAdapterBase {
    public final static int ADPLAT_ID = 647;
    private static final String INSTANCE_ID = "instance_id";

    /**
     * Created in load() on the UI thread. It stays null until then and again after
     * onFinishClearCache, and startShowAd attaches nothing while it is null.
     */
    ISDemandOnlyBannerLayout bannerLayout;
    private String mInstanceID;
    private String appKey;


    public IronSourceDemandBanner(ViewGroup rootContainer, Context context, AdConfig3 adzConfig,
                                  AdPlatConfig adPlatConfig, BiddingTimeoutListener biddingListener) {
        super(rootContainer, context, adzConfig, adPlatConfig, biddingListener);
    }

    private void log(String string) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------" + "Ironsource  Banner " + string);
    }


    /**
     * Each callback logs and then forwards to the matching inherited notify method, except
     * onBannerAdLeftApplication, which only logs.
     */
    ISDemandOnlyBannerListener bannerListener = new ISDemandOnlyBannerListener() {
        @Override
        public void onBannerAdClicked(String instanceId) {
            log("onBannerAdClicked :" + instanceId);
            notifyClickAd();
        }

        @Override
        public void onBannerAdLeftApplication(String instanceId) {
            log("onBannerAdLeftApplication :" + instanceId);
        }

        @Override
        public void onBannerAdLoaded(String instanceId) {
            log("instanceId :" + mInstanceID);
            notifyRequestAdSuccess();

        }

        @Override
        public void onBannerAdLoadFailed(String instanceId, IronSourceError b) {
            // Both the SDK's message and its numeric code are passed on, so the failure keeps the
            // original error code.
            String message = "onBannerAdLoadFailed:" + instanceId + " error:" + b.getErrorMessage() + " ErrorCode：" + b.getErrorCode();

            log(message);
            notifyRequestAdFail(b.getErrorCode(), b.getErrorMessage());

        }

        @Override
        public void onBannerAdShown(String instanceId) {
            log("onBannerAdShown :" + instanceId);
            notifyShowAd();

        }

    };

    @Override
    public boolean canShowOrCacheLoad() {
        return false;
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (bannerListener != null) {
            bannerListener = null;
        }
        // The layout is removed from rootView before its children and listener are cleared, so the
        // container does not keep a detached banner.
        if (bannerLayout != null) {
            if (rootView != null) {
                rootView.removeView(bannerLayout);
            }

            bannerLayout.removeAllViews();
            bannerLayout.setBannerDemandOnlyListener(null);
            bannerLayout = null;
        }
    }

    @Override
    public void onPause() {
        // ctx is cast to Activity here and in the request and show paths; a Context that is not an
        // Activity throws ClassCastException.
        IronSource.onPause((Activity) ctx);
    }

    @Override
    public void onResume() {
        IronSource.onResume((Activity) ctx);
    }

    @Override
    public boolean startRequestAd() {
        // adIdVals is read as "appKey,instanceId". For example, "k,i" gives appKey "k" and
        // instance "i". Because split drops trailing empty strings, "k," yields one part and
        // returns false here, while ",i" passes this check and is rejected by the isEmpty test
        // below.
        String[] vals = adPlatConfig.adIdVals.split(",");
        if (vals.length < 2) {
            return false;
        }

        appKey = vals[0];
        mInstanceID = vals[1];

        log("广告开始 pid : " + mInstanceID + ", appKey : " + appKey);

        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(mInstanceID)) {
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // If the SDK is not initialised yet, this request starts initialisation and reports
        // failure. A later request can go through once isInit returns true.
        if (!IronSourceManager.getInstance().isInit()) {
            IronSourceManager.getInstance().initSDK(ctx, appKey, null);
            return false;
        }

        // Only one demand-only banner may exist at a time, so drop the previous one first
        String instanceId = IronSourceManager.getInstance().getBannerInstanceId();
        if(instanceId != null){
            IronSource.destroyISDemandOnlyBanner(instanceId);
        }

        // The new instance id is recorded so that the next request, from any banner using this
        // manager, destroys this banner first.
        IronSourceManager.getInstance().setBannerInstanceId(mInstanceID);

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                load();
            }
        });

        return true;
    }

    private void load() {
        // If the SDK returns no layout, no listener is attached and no load starts, so this
        // request gets no callback.
        bannerLayout = IronSource.createBannerForDemandOnly((Activity) ctx, ISBannerSize.BANNER);
        if (bannerLayout != null) {
            bannerLayout.setBannerDemandOnlyListener(bannerListener);
            log("开始加载");
            IronSource.loadISDemandOnlyBanner((Activity) ctx, bannerLayout, mInstanceID);
        }
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");

        // Nothing is shown when the Activity is gone or finishing.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bannerLayout != null) {
                    addAdView(bannerLayout);
                }
            }
        });
    }
}
