/*
 * Loads and shows a Yandex app-open ad as a splash. startRequestAd checks the comma-separated
 * config and that the Activity is alive, then starts SDK init. SplashSdkInitCallback posts
 * loadSplash to the UI thread, and its listener stores the AppOpenAd, attaches the shared
 * adEventListener and reports success or failure. startShowAd clears isShow and shows the ad over
 * the Activity. adEventListener turns SDK events into show, show-error, close and click
 * notifications, and isShow makes sure a show is reported once even though both onAdShown and
 * onAdImpression lead there.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.common.common.UserAppHelper;
import com.jh.utils.LogUtil;
import com.yandex.mobile.ads.appopenad.AppOpenAd;
import com.yandex.mobile.ads.appopenad.AppOpenAdEventListener;
import com.yandex.mobile.ads.appopenad.AppOpenAdLoadListener;
import com.yandex.mobile.ads.appopenad.AppOpenAdLoader;
import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import config.AdConfigBase;
import config.AdPlatConfig;
import ads.callback.BiddingRewardListener;

/**
 * 开屏
 */
@Keep
public class YandexHotSplashAdapter extends BaseSplashAdapter {
    public final static int ADPLAT_ID = 844;
    private static final String TAG = "------Yandex HotSplash ";
    /**
     * The loaded ad, and the only state isLoaded looks at. It is set in onAdLoaded and cleared in
     * onFinishClearCache.
     */
    private AppOpenAd appOpenAd;
    /**
     * Guards notifyShowAd. It is false at the start of each show and is set by whichever of
     * onAdShown or onAdImpression arrives first.
     */
    private boolean isShow;

    public YandexHotSplashAdapter(ViewGroup adContainer, Context context, AdConfigBase adConfig, AdPlatConfig adPlatConfig, BiddingRewardListener adListener) {
        super(adContainer, context, adConfig, adPlatConfig, adListener);
    }

    @Override
    public boolean isLoaded() {
        return appOpenAd != null;
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (appOpenAd != null) {
            // The event listener is removed before the reference is dropped, so events from that
            // ad no longer reach adEventListener.
            appOpenAd.setAdEventListener(null);
            appOpenAd = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        // Unlike the interstitial adapter, a timeout here also calls the base finish().
        finish();
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // Expects "appId,pid". "x,y" passes, "x" and "x," yield one element and fail, and ",y"
        // fails the empty check below.
        String[] adIdVals = adPlatConfig.adIdVals.split(",");
        if (adIdVals.length < 2) {
            return false;
        }

        String appId = adIdVals[0];
        String pidStr = adIdVals[1];
        log("appId: " + appId);
        log("pid: " + pidStr);

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pidStr)) {
            return false;
        }

        // Checked before init because ctx is later cast to Activity and used to show. It must be
        // an Activity, or the cast throws.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // On success SplashSdkInitCallback posts loadSplash(pidStr). appId is only checked and
        // logged.
        YandexInitManager.getInstance().initSDK(ctx, "", new SplashSdkInitCallback(this, pidStr));
        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        // When ctx is null, the Activity is finishing or no ad is loaded, nothing is shown and no
        // callback is sent.
        if (ctx != null && !((Activity) ctx).isFinishing() && appOpenAd != null) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Cleared before show, so the next onAdShown or onAdImpression reports this
                    // show exactly once.
                    isShow = false;
                    appOpenAd.show((Activity) ctx);
                }
            });
        }
    }

    final void loadSplash(String pidStr) {
        log("loadSplash: ");
        // The loader is built on the application object from UserAppHelper rather than on ctx; ctx
        // is only needed later, when the ad is shown.
        AppOpenAdLoader appOpenAdLoader = new AppOpenAdLoader(UserAppHelper.getApplication());
        AdRequestConfiguration adRequestConfiguration = new AdRequestConfiguration.Builder(pidStr).build();
        appOpenAdLoader.setAdLoadListener(new AppOpenAdLoadListener() {
            @Override
            public void onAdFailedToLoad(@NonNull AdRequestError adRequestError) {
                // Results are ignored when ctx is null, the Activity is finishing or the request
                // timed out, and all three cases log the same "timeout" text.
                if (ctx == null || ((Activity) ctx).isFinishing() || isTimeOut) {
                    log("onAdFailedToLoad timeout");
                    return;
                }

                String error = adRequestError.getCode() + ", " + adRequestError.getDescription();
                log("load error: " + error);
                notifyRequestAdFail(adRequestError.getCode(), adRequestError.getDescription());
            }

            @Override
            public void onAdLoaded(@NonNull AppOpenAd appOpenAd) {
                if (ctx == null || ((Activity) ctx).isFinishing() || isTimeOut) {
                    log("onAdLoaded timeout");
                    return;
                }
                log("load success");
                YandexHotSplashAdapter.this.appOpenAd = appOpenAd;
                // Every loaded ad gets the same adEventListener field, so the isShow guard is
                // shared by all of this adapter's ads.
                YandexHotSplashAdapter.this.appOpenAd.setAdEventListener(adEventListener);
                notifyRequestAdSuccess();
            }
        });
        appOpenAdLoader.loadAd(adRequestConfiguration);
    }

    final void log(String s) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + s);
    }

    /**
     * Created once per adapter and reused for every ad it loads.
     */
    private final AppOpenAdEventListener adEventListener = new AppOpenAdEventListener() {
        @Override
        public void onAdShown() {
            // Called when ad is shown.
            log("ad show");
            // Example: onAdShown and then onAdImpression for one show give a single notifyShowAd,
            // because the second call finds isShow true and returns.
            if (isShow) {
                return;
            }
            isShow = true;
            notifyShowAd();
        }

        @Override
        public void onAdFailedToShow(@NonNull AdError adError) {
            // Called when an AppOpenAd failed to show.
            log("ad show fail: " + adError.getDescription());
            // Show failures are reported with code -999 and the SDK's description.
            notifyShowAdError(-999, adError.getDescription());
        }

        @Override
        public void onAdDismissed() {
            // Called when AppOpenAd has been dismissed.
            log("ad dismissed");
            // Only reports the close; the ad reference is released separately through
            // onFinishClearCache.
            notifyCloseAd();
        }

        @Override
        public void onAdClicked() {
            // Called when a click is recorded for an ad.
            log("ad clicked");
            notifyClickAd();
        }

        @Override
        public void onAdImpression(@Nullable ImpressionData impressionData) {
            // Called when an impression is recorded for an ad.
            log("ad impression");
            // The same guard as in onAdShown, covering the case where the impression arrives
            // first.
            if (isShow) {
                return;
            }
            isShow = true;
            notifyShowAd();
        }
    };
}
